/*
 * Case detail response. It holds a result string and one CaseDetailContent with the case title,
 * text, sex, age and its unit, and the attached pictures. Each picture has an address and an id.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 病历详情
 */
public class CaseDetailBean {

	private String result;
	private CaseDetailContent data;

	public String getResult() {
		return result;
	}

	public CaseDetailContent getData() {
		return data;
	}

	public static class CaseDetailContent {

		private String caseId;
		private String jobTitle;// 病历名称
		private String content;
		private int sex;// 1：女
		/**
		 * age stays a string whose unit depends on ageType. For example, age "6" with ageType 2
		 * means six months.
		 */
		private int ageType;// 1：岁 其他：月
		private String age;
		/**
		 * Null when the JSON has no pic_arr, so callers must check before iterating.
		 */
		private List<CasePictrueBean> pic_arr;

		public String getCaseId() {
			return caseId;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public String getContent() {
			return content;
		}

		public int getSex() {
			return sex;
		}

		public int getAgeType() {
			return ageType;
		}

		public String getAge() {
			return age;
		}

		public List<CasePictrueBean> getPic_arr() {
			return pic_arr;
		}

		public static class CasePictrueBean {

			private String attachment;// 图片地址
			private int pictureId;

			public String getAttachment() {
				return attachment;
			}

			public int getPictureId() {
				return pictureId;
			}
		}
	}
}
