/*
 * The new question's id is read as getData().getQuestionId(). data may be null, so check it first.
 */
package com.daldania.doctor.gson.bean;

/**
 * 提交问题的返回
 */
public class SubmitQuestionInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private QuestionData data;

	public QuestionData getData() {
		return data;
	}

	public static class QuestionData {

		private String questionId;

		public String getQuestionId() {
			return questionId;
		}
	}
}
