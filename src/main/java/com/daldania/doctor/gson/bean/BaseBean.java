package com.daldania.doctor.gson.bean;

import com.daldania.doctor.util.JSONHelper;

import java.io.Serializable;

/**
 * 接口返回的公共部分：result为1000时成功，description为提示信息。
 * medicine.bean.BaseBean extends this class, and its callers read the two fields directly.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int result;
	public String description;

	public int getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}

	public static BaseBean fromJson(String json) {
		return JSONHelper.getObject(json, BaseBean.class);
	}

	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}
}
