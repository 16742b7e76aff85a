/*
 * Read-only view of video comments: the same type nests in itself, so an outer instance carries
 * only the list, and each item in it carries a user name, a time and a text.
 */
package com.daldania.doctor.leshi.entity;

import java.util.List;

/**
 * 视频评论：作为返回的data时discussList为评论列表，列表中的每一项为一条评论
 */
public class DiscussBean {

    private List<DiscussBean> discussList;

    private String userName;
    private long createTime;// 秒
    private String discussDesc;

    public List<DiscussBean> getDiscussList() {
        return discussList;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDiscussDesc() {
        return discussDesc;
    }
}
