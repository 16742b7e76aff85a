package com.daldania.doctor.gson.bean;

import java.io.Serializable;

/**
 * 活动的Bean
 * 
 */
public class ActivityBean implements Serializable {

    /**
     * Leaves every field null; callers fill them in through the setters.
     */
    public ActivityBean() {
    }

    /**
     * All five arguments are Strings, so swapping two of them still compiles. The order is id,
     * name, image, date, url.
     */
    public ActivityBean(String activityId, String activityName, String activityImage, String activityDate, String activityUrl) {
        this.activityId = activityId;
        this.activityName = activityName;
        this.activityImage = activityImage;
        this.activityDate = activityDate;
        this.activityUrl = activityUrl;
    }

    /**
     * Fixed so that serialized copies stay readable after field changes. Changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6775303451780854379L;
    private String activityId;
    private String activityName;
    private String activityImage;
    /**
     * Kept as a String; no date parsing or format check happens here.
     */
    private String activityDate;
    private String activityUrl;

    /**
     * @return the activityName
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * @param activityName
     *            the activityName to set
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * @return the activityImage
     */
    public String getActivityImage() {
        return activityImage;
    }

    /**
     * @param activityImage
     *            the activityImage to set
     */
    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    /**
     * @return the activityDate
     */
    public String getActivityDate() {
        return activityDate;
    }

    /**
     * @param activityDate
     *            the activityDate to set
     */
    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    /**
     * @return the activityUrl
     */
    public String getActivityUrl() {
        return activityUrl;
    }

    /**
     * @param activityUrl
     *            the activityUrl to set
     */
    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    /**
     * @return the activityId
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * @param activityId
     *            the activityId to set
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

}
