/*
 * Describes one picture by a number, local, compressed and network paths and a picture id. It also
 * offers nextNo, which picks a number that no listed picture uses.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片实体
 * 
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = -5305292930880478826L;
    private int no;
    private String compressPath;
    private String moiblePath;
    private String netPath;
    private int picId;

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getMoiblePath() {
        return moiblePath;
    }

    public void setMoiblePath(String moiblePath) {
        this.moiblePath = moiblePath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    /**
     * Sets only the number and two paths; compressPath stays null and picId stays 0.
     */
    public ImageInfo(int no, String moiblePath, String netPath) {
        super();
        this.no = no;
        this.moiblePath = moiblePath;
        this.netPath = netPath;
    }

    public ImageInfo() {

    }

    /**
     * 取得未被使用的图片编号
     */
    public static int nextNo(List<ImageInfo> imageInfos) {
        // Returns one more than the largest number in the list, or 0 if the list is empty or holds
        // only negative numbers. For example, numbers 0, 3, 1 give 1 after the first, 4 after the
        // second, and the result stays 4 because 1 is below 4. A null list throws
        // NullPointerException.
        int no = 0;
        for (ImageInfo ii : imageInfos) {
            if (ii.getNo() >= no) {
                no = ii.getNo() + 1;
            }
        }
        return no;
    }
}
