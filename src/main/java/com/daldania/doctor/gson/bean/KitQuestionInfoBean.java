/*
 * Holds the questions of one category. The fields of Data are public and only title and addTime
 * have getters, so the other fields are read directly.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 分类下的问题列表
 */
public class KitQuestionInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {

		public String questionId;
		public String title;
		public String content;
		public int replyCount;
		public long addTime;// 秒

		public String getTitle() {
			return title;
		}

		public long getAddTime() {
			return addTime;
		}
	}
}
