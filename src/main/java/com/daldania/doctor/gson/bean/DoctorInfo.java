/*
 * Doctor profile response. Every field is a string as sent, including the question count and the
 * favourable rate, so a caller that needs numbers must parse them.
 */
package com.daldania.doctor.gson.bean;

/**
 * 医生信息
 */
public class DoctorInfo {

	private String result;
	/**
	 * Null when the response carries no data object, so callers must check before reading the
	 * profile.
	 */
	private DoctorContent data;

	public String getResult() {
		return result;
	}

	public DoctorContent getData() {
		return data;
	}

	public static class DoctorContent {

		private String realName;
		private String jobTitle;
		private String hospital;
		private String goodTypeName;
		private String questionCount;// 回答问题数
		private String favorableRate;// 好评率
		private String avatarThumb;

		public String getRealName() {
			return realName;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public String getHospital() {
			return hospital;
		}

		public String getGoodTypeName() {
			return goodTypeName;
		}

		public String getQuestionCount() {
			return questionCount;
		}

		public String getFavorableRate() {
			return favorableRate;
		}

		public String getAvatarThumb() {
			return avatarThumb;
		}
	}
}
