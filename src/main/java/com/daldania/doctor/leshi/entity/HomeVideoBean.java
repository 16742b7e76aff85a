/*
 * Read-only view of the video home page: an outer instance carries only classList, and each
 * category in that list carries its id, its title and a list of VideoBean entries.
 */
package com.daldania.doctor.leshi.entity;

import java.util.List;

/**
 * 视频首页的分类：作为返回的data时classList为分类列表，每个分类带几条视频
 */
public class HomeVideoBean {

    private List<HomeVideoBean> classList;

    private String classId;
    private String title;
    private List<VideoBean> videoList;

    public List<HomeVideoBean> getClassList() {
        return classList;
    }

    public String getClassId() {
        return classId;
    }

    public String getTitle() {
        return title;
    }

    public List<VideoBean> getVideoList() {
        return videoList;
    }
}
