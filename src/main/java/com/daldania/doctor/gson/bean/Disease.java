/*
 * Disease detail response. It is a list of sections, each with a title and HTML content, in the
 * order the JSON gives them.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 疾病详情：按标题分段的介绍
 */
public class Disease {

	private String result;
	private List<DiseaseIntroduction> data;

	public String getResult() {
		return result;
	}

	public List<DiseaseIntroduction> getData() {
		return data;
	}

	public static class DiseaseIntroduction {

		private String title;
		private String content;// html

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
