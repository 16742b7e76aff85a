/*
 * One page of a doctor's replied questions, with paging counters. Each entry carries a question id
 * and a title.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 医生已回复的问题
 */
public class DoctorReply {

	private String result;
	private String description;
	/**
	 * The page numbers are ints, unlike result, which is kept as a string.
	 */
	private int curPage;
	private int totalPage;
	private List<ReplyContent> data;

	public String getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}

	public int getCurPageInt() {
		return curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<ReplyContent> getData() {
		return data;
	}

	public static class ReplyContent {

		private String questionId;
		private String title;

		public String getQuestionId() {
			return questionId;
		}

		public String getTitle() {
			return title;
		}
	}
}
