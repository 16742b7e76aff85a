/*
 * Holds the linked account's token, ids and nickname. It is Serializable, and its fields are all
 * strings, so it can be written out together with the user data.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

/**
 * 广网（药网）用户信息，登录时随用户信息返回
 */
public class GuangWangUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String token;
	private String ecUserId;
	private String id;// 用户名，可能经过URL编码
	private String nickName;

	public String getToken() {
		return token;
	}

	public String getEcUserId() {
		return ecUserId;
	}

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}
}
