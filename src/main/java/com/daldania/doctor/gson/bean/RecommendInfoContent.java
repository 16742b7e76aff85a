/*
 * One recommended item. It carries both a healthReportId and a questionId, and the type id tells
 * which of the two applies. Every value is a string, so the type id must be compared as text, for
 * example "3".
 */
package com.daldania.doctor.gson.bean;

/**
 * 推荐列表的一项
 */
public class RecommendInfoContent {

	private String title;
	private String tag;
	private String smallImageUrl;
	private String jumpUrl;
	private String healthReportId;
	private String healthReportTypeId;// 3：问题
	private String questionId;
	private String addTime;

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getHealthReportId() {
		return healthReportId;
	}

	public String getHealthReportTypeId() {
		return healthReportTypeId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getAddTime() {
		return addTime;
	}
}
