/*
 * Holds two independent lists, prizes and activities; either one may be null when it is absent.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 我的奖品和活动
 */
public class PrizeList {

	private List<PrizeBean> prize;
	private List<ActivityBean> activity;

	public List<PrizeBean> getPrize() {
		return prize;
	}

	public List<ActivityBean> getActivity() {
		return activity;
	}
}
