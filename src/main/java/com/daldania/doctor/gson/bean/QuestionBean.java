/*
 * One row of a question list, with public fields of which only some have getters. setIsReaded is
 * the only setter, so the read state is the one value changed after loading. addTime and
 * replyCount are strings and must be parsed before doing arithmetic on them.
 */
package com.daldania.doctor.gson.bean;

/**
 * 问题列表的一项
 */
public class QuestionBean {

	public String questionId;
	public String title;
	public String content;
	public String addTime;// 秒
	public int status;// 2、3：已删除
	public int questionType;// 0：未回复 1：已回复未评价 2：已评价 3：已过期 4：已删除
	public String replyCount;
	public int isNewReply;// 1：有新回复
	public String isReaded;// 1：未读

	public String getQuestionId() {
		return questionId;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}
}
