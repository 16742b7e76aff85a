/*
 * Plain mutable holder for one discovery list row, filled through its setters. infoType carries
 * the row kind, and the other fields hold the row's text, counts and ids.
 */
package com.daldania.doctor.gson.bean;

/**
 * 发现页列表的一行：infoType 0 分组标题，1 易诊精选，2 健康视频，3 专家在线，4 健康圈子
 */
public class EduInfoBean {

	private int infoType;
	private String title;
	private String imgUrl;
	private String tag;
	/**
	 * Counts are ints and stay 0 when the JSON leaves them out.
	 */
	private int readingNum;
	private int replyNum;
	private String pagerUrl;
	/**
	 * The only long id. Its meaning changes with infoType, so code reading it must check the row
	 * kind first; for example, 12 on an expert row is an issue number, not an item id.
	 */
	private long id1;// 精选、视频、圈子的id，专家的期数
	private int id2;// healthReportTypeId
	private int id3;// listPageTagId
	private int id4;// questionId
	private String shareTitle;
	private String expertName;
	private String expertJob;
	private String hosName;
	private String goodJob;
	/**
	 * An int flag rather than a boolean; it stays 0 when absent.
	 */
	private int isOverdue;
	/**
	 * Kept as the string received, so no date parsing or formatting happens here.
	 */
	private String onlineTime;

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getReadingNum() {
		return readingNum;
	}

	public void setReadingNum(int readingNum) {
		this.readingNum = readingNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public String getPagerUrl() {
		return pagerUrl;
	}

	public void setPagerUrl(String pagerUrl) {
		this.pagerUrl = pagerUrl;
	}

	public long getId1() {
		return id1;
	}

	public void setId1(long id1) {
		this.id1 = id1;
	}

	public int getId2() {
		return id2;
	}

	public void setId2(int id2) {
		this.id2 = id2;
	}

	public int getId3() {
		return id3;
	}

	public void setId3(int id3) {
		this.id3 = id3;
	}

	public void setId4(int id4) {
		this.id4 = id4;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertJob() {
		return expertJob;
	}

	public void setExpertJob(String expertJob) {
		this.expertJob = expertJob;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getGoodJob() {
		return goodJob;
	}

	public void setGoodJob(String goodJob) {
		this.goodJob = goodJob;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}
}
