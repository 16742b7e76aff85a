/*
 * Gson bean for one user comment on a drug, holding ids, text, status, time, user name, source and
 * the anonymous value as received. The useful count comes from the key "useful" and the user's own
 * mark from "isMyUserFul". Only those two fields have setters, so they are the ones a caller can
 * change after loading.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;

public class MedicineComment {
	private String id;
	private String userId;
	private String drugId;
	private String content;
	private int status;
	private String addTime;
	private String userName;
	@SerializedName("useful")
	private int goodCount;
	@SerializedName("isMyUserFul")
	private int good;
	private String source;
	private String anonymous;
	
	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getContent() {
		return content;
	}

	public String getDrugId() {
		return drugId;
	}

	public String getAddTime() {
		return addTime;
	}

	public int getStatus() {
		return status;
	}

	public String getUserName() {
		return userName;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public int getGood() {
		return good;
	}

	public String getSource() {
		return source;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public void setGood(int good) {
		this.good = good;
	}
}
