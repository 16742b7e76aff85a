/*
 * A paged list of topic banners, with the same envelope as RecommendInfo, so totalPage is a
 * string. Each item gives a large image, a page address and a report id, all as strings that read
 * null when absent.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 策划专题列表
 */
public class Topics {

	private String result;
	private String description;
	private String totalPage;
	private List<TopicsContent> data;

	public String getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public List<TopicsContent> getData() {
		return data;
	}

	public static class TopicsContent {

		private String bigImageUrl;
		private String pageUrl;
		private String healthReportId;

		public String getBigImageUrl() {
			return bigImageUrl;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public String getHealthReportId() {
			return healthReportId;
		}
	}
}
