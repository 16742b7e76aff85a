/*
 * Holds the discovery page response as nested read-only types. The outer object carries one
 * EduData, and EduData groups four lists, one per section, each with its own item type. No field
 * is set anywhere in this file, so each getter returns whatever the fields were filled with. A
 * list or string that was absent reads as null, and an absent int or long reads as 0. ExpertBean
 * is the one item type that can be serialized, and Expert.ExpertContent.getExpertContent copies
 * its fields into the fuller expert type.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发现页列表：易诊精选、健康视频、专家在线、健康圈子
 */
public class EducationBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * May be null when the response has no data object, so check it before reading any of the four
	 * lists.
	 */
	private EduData data;

	public EduData getData() {
		return data;
	}

	/**
	 * The four lists are independent of each other; a section with no items may come back as null
	 * rather than as an empty list.
	 */
	public static class EduData {

		private List<HealthBean> health;// 易诊精选
		private List<VideoBean> video;// 健康视频
		private List<ExpertBean> zjzx;// 专家在线
		private List<BBSBean> bbs;// 健康圈子

		public List<HealthBean> getHealth() {
			return health;
		}

		public List<VideoBean> getVideo() {
			return video;
		}

		public List<ExpertBean> getZjzx() {
			return zjzx;
		}

		public List<BBSBean> getBbs() {
			return bbs;
		}

		/**
		 * Holds one featured article. Its ids, tag id and views are ints that read 0 when the
		 * payload leaves them out.
		 */
		public static class HealthBean {

			private int healthReportId;
			private int healthReportTypeId;
			private String pageUrl;
			private String smallImageUrl;
			private String title;
			private int questionId;
			private String listPageTag;
			private int listPageTagId;
			private int views;
			private String tdkTitle;

			public int getHealthReportId() {
				return healthReportId;
			}

			public int getHealthReportTypeId() {
				return healthReportTypeId;
			}

			public String getPageUrl() {
				return pageUrl;
			}

			public String getSmallImageUrl() {
				return smallImageUrl;
			}

			public String getTitle() {
				return title;
			}

			public int getQuestionId() {
				return questionId;
			}

			public String getListPageTag() {
				return listPageTag;
			}

			public int getListPageTagId() {
				return listPageTagId;
			}

			public int getViews() {
				return views;
			}

			public String getTdkTitle() {
				return tdkTitle;
			}
		}

		public static class VideoBean {

			private int videoId;
			private String videoImage;
			private String videoName;
			private int views;

			public int getVideoId() {
				return videoId;
			}

			public String getVideoImage() {
				return videoImage;
			}

			public String getVideoName() {
				return videoName;
			}

			public int getViews() {
				return views;
			}
		}

		/**
		 * This is the only item type in this file that implements Serializable. Its fields are all
		 * primitives or strings, so default serialization covers every one of them.
		 */
		public static class ExpertBean implements Serializable {

			private static final long serialVersionUID = 1L;
			private long periods;// 期数
			private long doctorId;
			private int isOverdue;// 1：抢答 2：在线 0：往期
			private String subject;
			private String realName;
			private String jobTitle;
			private String hospital;
			private String goodTypeId;
			private String imageUrl;
			/**
			 * beginTime and endTime are copied unchanged into Expert.ExpertContent, so both types
			 * must keep these values in the same unit.
			 */
			private long beginTime;
			private long endTime;

			public long getPeriods() {
				return periods;
			}

			public long getDoctorId() {
				return doctorId;
			}

			public int getIsOverdue() {
				return isOverdue;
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

			public String getGoodTypeId() {
				return goodTypeId;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public long getBeginTime() {
				return beginTime;
			}

			public long getEndTime() {
				return endTime;
			}
		}

		/**
		 * views and replies read 0 when absent, so a post with no counts shows zero rather than
		 * failing.
		 */
		public static class BBSBean {

			private int bbsId;
			private String pageUrl;
			private String smallImageUrl;
			private String title;
			private String tag;
			private int views;
			private int replies;

			public int getBbsId() {
				return bbsId;
			}

			public String getPageUrl() {
				return pageUrl;
			}

			public String getSmallImageUrl() {
				return smallImageUrl;
			}

			public String getTitle() {
				return title;
			}

			public String getTag() {
				return tag;
			}

			public int getViews() {
				return views;
			}

			public int getReplies() {
				return replies;
			}
		}
	}
}
