/*
 * A generic envelope: the caller picks T to match the payload's data shape. totalPage reads 0 when
 * it is absent.
 */
package com.daldania.doctor.gson.bean;

/**
 * 我的提问：专家提问时data直接为问题列表、totalPage在外层；普通提问时data为MyQuestionBean
 */
public class MyQuestionBase<T> {

	private int totalPage;
	private T data;

	public int getTotalPage() {
		return totalPage;
	}

	public T getData() {
		return data;
	}
}
