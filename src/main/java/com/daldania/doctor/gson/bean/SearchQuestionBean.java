/*
 * Search hits are held in a public list of the lower-case nested type data. They are read field by
 * field, since there are no getters.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 问题搜索结果
 */
public class SearchQuestionBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public List<data> data;

	public static class data {
		public String questionId;
		public String title;
		public int replyCount;
		public long addTime;// 秒
	}
}
