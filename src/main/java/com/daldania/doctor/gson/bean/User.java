/*
 * Holds a user's id, name, a new-reply flag (0 for none, 1 for new), and two nested objects:
 * GuangWangUser data and PushInfo notification settings. The no-argument constructor leaves every
 * field non-null: empty strings, flag 0 and fresh default nested objects. The full constructor and
 * the setters store whatever they are given, including null.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

	private static final long serialVersionUID = 8025022891011808010L;
	
	private String userId = "";
	private String userName = "";
	private int isNewReply = 0; //0:无新回复  1：有新回复
	private GuangWangUser guanWangData = new GuangWangUser();  //广网用户信息
	private PushInfo umengDeviceInfo = new PushInfo();  //友盟的推送信息
	
	public User() {
		
	}
	
	/**
	 * Assigns each argument as given. Passing null for a nested object leaves that field null,
	 * unlike the no-argument constructor.
	 */
	public User(String userId, String userName,int isNewReply, GuangWangUser guanWangData, PushInfo umengDeviceInfo) {
		this.userId = userId;
		this.userName = userName;
		this.isNewReply = isNewReply;
		this.umengDeviceInfo = umengDeviceInfo;
		this.guanWangData = guanWangData;
	}


	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the held PushInfo itself, so any change made through it also changes this User.
	 */
	public PushInfo getUmengDeviceInfo() {
		return umengDeviceInfo;
	}

	public void setUmengDeviceInfo(PushInfo umengDeviceInfo) {
		this.umengDeviceInfo = umengDeviceInfo;
	}

	public GuangWangUser getGuanWangData() {
		return guanWangData;
	}

	public void setGuanWangData(GuangWangUser guanWangData) {
		this.guanWangData = guanWangData;
	}

	public int getIsNewReply() {
		return isNewReply;
	}

	public void setIsNewReply(int isNewReply) {
		this.isNewReply = isNewReply;
	}

}
