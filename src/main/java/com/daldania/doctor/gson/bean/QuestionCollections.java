/*
 * Has the same shape as MyQuestionBean: one page of QuestionBean rows together with the total page
 * count.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 一页问题及总页数
 */
public class QuestionCollections {

	private int totalPage;
	private List<QuestionBean> list;

	public int getTotalPage() {
		return totalPage;
	}

	public List<QuestionBean> getList() {
		return list;
	}
}
