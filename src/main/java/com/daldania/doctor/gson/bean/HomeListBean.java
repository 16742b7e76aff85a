/*
 * Holds one page of the home list: a result string, a description string, the total page count and
 * a list of HomeListContent items. Each item carries a title, a tag, page and image URLs, several
 * content ids, a publish time and a view count. A flag together with dayTitle lets the list mix
 * date header rows with content rows. All members are plain fields with accessors, so values
 * arrive only through setters or through a reflection-based mapper matching the field names.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 首页列表
 * 
 */
public class HomeListBean {
    private String result;
    private String description;
    private List<HomeListContent> data;
    /**
     * Primitive int, so a reply that lacks it leaves 0.
     */
    private int totalPage;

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

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<HomeListContent> getData() {
        return data;
    }

    public void setData(List<HomeListContent> data) {
        this.data = data;
    }

    /**
     * Being static nested, items can be created without an enclosing HomeListBean.
     */
    public static class HomeListContent {
        private int listPageTagId;
        private String listPageTag;
        private String title;
        private String pageUrl;
        /**
         * Unlike ADBean's long ids, videoId, bbsId, healthReportId and questionId are ints here,
         * so they cannot hold values beyond the int range, and absent ids read as 0.
         */
        private int videoId;
        private int bbsId;
        private int healthReportId;
        private int questionId;
        /**
         * Stored as a raw long; this class applies no unit or formatting.
         */
        private long publishTime;
        private String tdkTitle;
        private int views;
        /**
         * Used together with the isDateTitleItem flag below, but nothing here ties their values
         * together, so code that builds header rows must set both.
         */
        private String dayTitle;
        // true表示是日期，false表示不是日期
        private boolean isDateTitleItem;
        private String smallImageUrl;
        private int healthReportTypeId;
        private long periods;
        // 医生id
        private long doctorId;

        /**
         * Both accessors name the bean property dateTitleItem while the field is isDateTitleItem.
         * A field-based mapper such as Gson therefore uses the key isDateTitleItem, and a
         * property-based one uses dateTitleItem.
         */
        public boolean isDateTitleItem() {
            return isDateTitleItem;
        }

        public void setDateTitleItem(boolean isDateTitleItem) {
            this.isDateTitleItem = isDateTitleItem;
        }

        /**
         * periods and doctorId are longs, as in ADBean, and default to 0 when not supplied.
         */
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

        public int getListPageTagId() {
            return listPageTagId;
        }

        public void setListPageTagId(int listPageTagId) {
            this.listPageTagId = listPageTagId;
        }

        public String getListPageTag() {
            return listPageTag;
        }

        public void setListPageTag(String listPageTag) {
            this.listPageTag = listPageTag;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public int getBbsId() {
            return bbsId;
        }

        public void setBbsId(int bbsId) {
            this.bbsId = bbsId;
        }

        public int getHealthReportId() {
            return healthReportId;
        }

        public void setHealthReportId(int healthReportId) {
            this.healthReportId = healthReportId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getSmallImageUrl() {
            return smallImageUrl;
        }

        public void setSmallImageUrl(String smallImageUrl) {
            this.smallImageUrl = smallImageUrl;
        }

        public String getTdkTitle() {
            return tdkTitle;
        }

        public void setTdkTitle(String tdkTitle) {
            this.tdkTitle = tdkTitle;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getHealthReportTypeId() {
            return healthReportTypeId;
        }

        public void setHealthReportTypeId(int healthReportTypeId) {
            this.healthReportTypeId = healthReportTypeId;
        }

        /**
         * An int count that reads 0 when absent.
         */
        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public String getDayTitle() {
            return dayTitle;
        }

        public void setDayTitle(String dayTitle) {
            this.dayTitle = dayTitle;
        }

    }

}
