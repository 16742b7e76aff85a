/*
 * Holds the top banner list. Each entry gives an image, a target page and a report id, all kept as
 * strings, so a missing id reads as null.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 顶部广告
 */
public class HomeAD {

	private List<HomeADContent> data;

	public List<HomeADContent> getData() {
		return data;
	}

	public static class HomeADContent {

		private String imageUrl;
		private String pageUrl;
		private String healthReportId;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public String getHealthReportId() {
			return healthReportId;
		}
	}
}
