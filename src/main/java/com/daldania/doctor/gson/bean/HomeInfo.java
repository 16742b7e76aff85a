/*
 * The outer class has no fields of its own. It only groups HomeInfoContent, which is one news item
 * with a title, body, tag and thumbnail.
 */
package com.daldania.doctor.gson.bean;

/**
 * 首页资讯
 */
public class HomeInfo {

	public static class HomeInfoContent {

		private String title;
		private String content;
		private String tag;
		private String smallImageUrl;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getTag() {
			return tag;
		}

		public String getSmallImageUrl() {
			return smallImageUrl;
		}
	}
}
