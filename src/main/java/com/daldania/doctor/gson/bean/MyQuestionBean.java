/*
 * One page of the user's questions. Here totalPage is the count held inside the data object rather
 * than in the envelope.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 我的提问的一页
 */
public class MyQuestionBean {

	private int totalPage;
	private List<QuestionBean> list;

	public int getTotalPage() {
		return totalPage;
	}

	public List<QuestionBean> getList() {
		return list;
	}
}
