package com.daldania.doctor.gson.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 图片
 * 
 */
public class AddImages implements Serializable {

    /**
     * Fixed so that serialized copies keep matching this class; change it only on purpose.
     */
    private static final long serialVersionUID = -347113080588008905L;
    private String imagePath;
    private transient Bitmap bm;
    /**
     * Both flags start false until a setter changes them.
     */
    private boolean hasadd;
    /**
     * Stays null until set. An image whose URL has not been set has no postUrl.
     */
    private String postUrl;
    private boolean isLoading;

    /**
     * @return the isLoading
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * @param isLoading
     *            the isLoading to set
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * @return the postUrl
     */
    public String getPostUrl() {
        return postUrl;
    }

    /**
     * @param postUrl
     *            the postUrl to set
     */
    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /**
     * @return the bm
     */
    public Bitmap getBm() {
        return bm;
    }

    /**
     * @param bm
     *            the bm to set
     */
    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    /**
     * @return the hasadd
     */
    public boolean isHasadd() {
        return hasadd;
    }

    /**
     * @param hasadd
     *            the hasadd to set
     */
    public void setHasadd(boolean hasadd) {
        this.hasadd = hasadd;
    }

    /**
     * @return the imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * @param imagePath
     *            the imagePath to set
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
