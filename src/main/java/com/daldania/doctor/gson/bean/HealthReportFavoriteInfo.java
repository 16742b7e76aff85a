/*
 * Reads the flag through getData().getStatus(). data may be null, and an absent status reads as 0.
 */
package com.daldania.doctor.gson.bean;

/**
 * 收藏状态，status 1：已收藏 0：未收藏
 */
public class HealthReportFavoriteInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private Status data;

	public Status getData() {
		return data;
	}

	public static class Status {

		private int status;

		public int getStatus() {
			return status;
		}
	}
}
