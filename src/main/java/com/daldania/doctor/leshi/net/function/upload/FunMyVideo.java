/*
 * Requests one page of the current user's videos under a caller-supplied API name. userId is read
 * from the shared Constants.userId when addParams runs, and pageId is sent exactly as given.
 */
package com.daldania.doctor.leshi.net.function.upload;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;
import com.daldania.doctor.util.Constants;

/**
 * 我的视频列表
 * 
 */
public class FunMyVideo extends YWRequestInfo {
	private String pageId;

	public FunMyVideo(String apiName, Interaction interaction, String pageId) {
		super(apiName, interaction);
		this.pageId = pageId;
	}

	@Override
	protected void addParams() {
		requestParams.addQueryStringParameter("userId", Constants.userId);
		requestParams.addQueryStringParameter("pageId", pageId);
	}
}
