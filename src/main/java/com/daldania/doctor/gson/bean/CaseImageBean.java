/*
 * Upload response for case pictures, with one address string per picture in data.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 病历图片上传的返回，data为图片地址
 */
public class CaseImageBean {

	private String result;
	private List<String> data;

	public String getResult() {
		return result;
	}

	public List<String> getData() {
		return data;
	}
}
