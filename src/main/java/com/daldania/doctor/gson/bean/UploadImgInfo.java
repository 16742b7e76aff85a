/*
 * The uploaded images' addresses as a list of strings; the list may be null when it is absent.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 图片上传的返回，data为图片地址
 */
public class UploadImgInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
