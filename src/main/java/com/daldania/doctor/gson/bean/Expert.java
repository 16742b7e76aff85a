/*
 * Holds a paged list of expert sessions, plus the previous replies of each session. result,
 * description and totalPage are kept as strings, so callers must parse totalPage themselves.
 * ExpertContent carries more fields than the discovery page's ExpertBean. getExpertContent builds
 * one from an ExpertBean, so code that takes an ExpertContent can also be given discovery-page
 * data. setIsOverdue is the only setter, so the session state is the one field that can change
 * after loading.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专家在线
 */
public class Expert {

	private String result;
	private String description;
	/**
	 * Kept as a string, not an int: a missing value is null rather than 0, and callers must parse
	 * it.
	 */
	private String totalPage;
	private List<ExpertContent> data;

	public String getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public List<ExpertContent> getData() {
		return data;
	}

	/**
	 * 一期专家在线
	 */
	public static class ExpertContent implements Serializable {

		private static final long serialVersionUID = 1L;
		private long periods;// 期数
		private long doctorId;
		private int typeId;
		private String goodTypeId;// 二级科室
		private int isOverdue;// 1：抢答 2：在线 0：往期
		private String subject;
		private String realName;
		private String jobTitle;
		private String hospital;
		private String description;// 简介
		private String imageUrl;
		private String wapPic;// 封面图
		private String pageUrl;// 分享地址
		private String tdkTitle;
		private long beginTime;
		private long endTime;
		/**
		 * This list is part of the serialized form, so WonderfulReviewBean must stay Serializable
		 * too; otherwise serializing an ExpertContent that holds reviews fails.
		 */
		private List<WonderfulReviewBean> wonderfulReview;

		/**
		 * 由发现页的专家数据生成，发现页没有的字段保持默认值
		 */
		public static ExpertContent getExpertContent(EducationBean.EduData.ExpertBean eb) {
			// Builds a new object instead of wrapping eb, so later setIsOverdue calls do not reach
			// the ExpertBean. A null eb throws NullPointerException at the first getter.
			ExpertContent content = new ExpertContent();
			// Example: an ExpertBean with periods 12 and isOverdue 2 gives periods 12 and
			// isOverdue 2 here. typeId, description, wapPic, pageUrl, tdkTitle and wonderfulReview
			// keep their defaults, which are 0 for typeId and null for the rest.
			content.periods = eb.getPeriods();
			content.doctorId = eb.getDoctorId();
			content.isOverdue = eb.getIsOverdue();
			content.subject = eb.getSubject();
			content.realName = eb.getRealName();
			content.jobTitle = eb.getJobTitle();
			content.hospital = eb.getHospital();
			content.goodTypeId = eb.getGoodTypeId();
			content.imageUrl = eb.getImageUrl();
			content.beginTime = eb.getBeginTime();
			content.endTime = eb.getEndTime();
			return content;
		}

		public long getPeriods() {
			return periods;
		}

		public long getDoctorId() {
			return doctorId;
		}

		public int getTypeId() {
			return typeId;
		}

		public String getGoodTypeId() {
			return goodTypeId;
		}

		public int getIsOverdue() {
			return isOverdue;
		}

		/**
		 * This is the only setter, so it changes the session state in place on the already loaded
		 * object.
		 */
		public void setIsOverdue(int isOverdue) {
			this.isOverdue = isOverdue;
		}

		public String getSubject() {
			return subject;
		}

		public String getRealName() {
			return realName;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public String getHospital() {
			return hospital;
		}

		public String getDescription() {
			return description;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getWapPic() {
			return wapPic;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public String getTdkTitle() {
			return tdkTitle;
		}

		public long getBeginTime() {
			return beginTime;
		}

		public long getEndTime() {
			return endTime;
		}

		/**
		 * getExpertContent never sets this list, so it is null for any object built from
		 * discovery-page data.
		 */
		public List<WonderfulReviewBean> getWonderfulReview() {
			return wonderfulReview;
		}
	}

	/**
	 * 往期精彩回复
	 */
	public static class WonderfulReviewBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private int questionId;
		private String title;
		private String content;

		public int getQuestionId() {
			return questionId;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
