/*
 * A paged recommendation list. result, description and totalPage stay strings, so callers must
 * parse totalPage, which is null when absent.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 推荐列表
 */
public class RecommendInfo {

	private String result;
	private String description;
	private String totalPage;
	private List<RecommendInfoContent> data;

	public String getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public List<RecommendInfoContent> getData() {
		return data;
	}
}
