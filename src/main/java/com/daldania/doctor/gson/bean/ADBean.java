/*
 * Holds one carousel response: a result string, a description string and a list of ADContent
 * entries, each giving image and page URLs, a type number, a difference value, several numeric ids
 * and a title. No method does more than read or write one field, so these classes carry no checks
 * and no defaults beyond Java's own. When a reflection-based mapper such as Gson fills them, the
 * field names act as the input keys, so renaming a field silently stops it from being filled.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 首页 焦点图
 * 
 */
public class ADBean {

    private String result;
    private String description;
    /**
     * Stays null until set, so callers reading getData must handle null as well as an empty list.
     */
    private List<ADContent> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ADContent> getData() {
        return data;
    }

    public void setData(List<ADContent> data) {
        this.data = data;
    }

    /**
     * Being static nested, it can be created by a mapper or a caller without an enclosing ADBean
     * instance.
     */
    public static class ADContent {

        private int carouselPicturesId;
        private int type;
        private String imageUrl;
        private String pageUrl;
        private int difference;
        /**
         * The ids and periods are primitive longs, so a value missing from the input reads as 0
         * rather than null, and absence shows up only as 0.
         */
        private long questionId;
        private long videoId;
        private long bbsId;
        private long periods;
        // 医生id
        private long doctorId;
        // tdk标题
        private String tdkTitle;

        public int getCarouselPicturesId() {
            return carouselPicturesId;
        }

        public void setCarouselPicturesId(int carouselPicturesId) {
            this.carouselPicturesId = carouselPicturesId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public int getDifference() {
            return difference;
        }

        public void setDifference(int difference) {
            this.difference = difference;
        }

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public long getVideoId() {
            return videoId;
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }

        public long getBbsId() {
            return bbsId;
        }

        public void setBbsId(long bbsId) {
            this.bbsId = bbsId;
        }

        public long getPeriods() {
            return periods;
        }

        public void setPeriods(long periods) {
            this.periods = periods;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(long doctorId) {
            this.doctorId = doctorId;
        }

        public String getTdkTitle() {
            return tdkTitle;
        }

        public void setTdkTitle(String tdkTitle) {
            this.tdkTitle = tdkTitle;
        }

    }

}
