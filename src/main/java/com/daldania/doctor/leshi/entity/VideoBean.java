/*
 * Serializable video record with id, owner, name, image path, description, comment count, class
 * ids, status flags and creation time. The same type also acts as a response wrapper. data can
 * hold one nested VideoBean, while videoList and recommendedVideoList hold lists of them.
 * VideoHomeListAdapter reads getVideoId from the entries in these lists. Each constructor fills
 * one of these roles: the full field constructor, an empty bean, a wrapper for a single item, or a
 * wrapper for two lists.
 */
package com.daldania.doctor.leshi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频Bean
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 4584527433104295776L;

    private String videoId;
    private String userId;
    private String letId;
    private String videoName;
    private String letvUnique;
    private String imgPath;
    private String videoDesc;
    private int discussCount;
    private String classIds;
    private int status;
    private int canDiscuss;
    private String videoClass;

    private int favorite;

    /**
     * The parameter order differs from the field order. After classIds come videoClass,
     * createTime, status, canDiscuss and favorite, so positional callers must follow this order.
     */
    public VideoBean(String videoId, String userId, String letId,
                     String videoName, String letvUnique, String imgPath,
                     String videoDesc, int discussCount, String classIds,
                     String videoClass, long createTime, int status, int canDiscuss, int favorite) {
        this.videoId = videoId;
        this.userId = userId;
        this.letId = letId;
        this.videoName = videoName;
        this.letvUnique = letvUnique;
        this.imgPath = imgPath;
        this.videoDesc = videoDesc;
        this.discussCount = discussCount;
        this.classIds = classIds;
        this.videoClass = videoClass;
        this.createTime = createTime;
        this.status = status;
        this.canDiscuss = canDiscuss;
        this.favorite = favorite;
    }

    /**
     * Declared after the constructor, but like every field initializer it runs before any
     * constructor body. So createTime is still set by the full constructor.
     */
    private long createTime;
    /**
     * Both lists start empty for every constructor, and only the list constructor or the setters
     * replace them.
     */
    private List<VideoBean> videoList = new ArrayList<VideoBean>();
    private List<VideoBean> recommendedVideoList = new ArrayList<VideoBean>();
    /**
     * Stays null unless the wrapper constructor or setData supplies a nested bean.
     */
    private VideoBean data;


    public VideoBean() {
    }

    /**
     * Sets only data, so all the other fields keep their defaults.
     */
    public VideoBean(VideoBean data) {
        this.data = data;
    }

    /**
     * Stores the given list references directly, and either may be null.
     */
    public VideoBean(List<VideoBean> videoList, List<VideoBean> recommendedVideoList) {
        this.videoList = videoList;
        this.recommendedVideoList = recommendedVideoList;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLetId() {
        return letId;
    }

    public void setLetId(String letId) {
        this.letId = letId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getLetvUnique() {
        return letvUnique;
    }

    public void setLetvUnique(String letvUnique) {
        this.letvUnique = letvUnique;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean.
     */
    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoBean> videoList) {
        this.videoList = videoList;
    }

    public List<VideoBean> getRecommendedVideoList() {
        return recommendedVideoList;
    }

    public void setRecommendedVideoList(List<VideoBean> recommendedVideoList) {
        this.recommendedVideoList = recommendedVideoList;
    }

    public int getCanDiscuss() {
        return canDiscuss;
    }

    public void setCanDiscuss(int canDiscuss) {
        this.canDiscuss = canDiscuss;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public VideoBean getData() {
        return data;
    }

    public void setData(VideoBean data) {
        this.data = data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
