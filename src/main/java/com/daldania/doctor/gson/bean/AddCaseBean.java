/*
 * Response to adding or editing a case; it holds only the result string.
 */
package com.daldania.doctor.gson.bean;

/**
 * 添加/修改病历的返回
 */
public class AddCaseBean {

	private String result;

	public String getResult() {
		return result;
	}
}
