/*
 * Public-field record for one saved item. Its data list starts empty and nests further entries,
 * and totalPage and type are ints that read 0 when absent.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class MyCollectionsBean implements Serializable {
    public MyCollectionsBean() {
    }

    private static final long serialVersionUID = 6000329422245191527L;
    
    public String userId;
    public String imgPath;
    public String pageUrl;
    public String faviconsId;
    public String title;
    public String faviconsAddTime;
    public int type;
    public List<MyCollectionsBean> data = new ArrayList<MyCollectionsBean>();
    public String doctorId;
    public int totalPage;
    public String sourceId;
}
