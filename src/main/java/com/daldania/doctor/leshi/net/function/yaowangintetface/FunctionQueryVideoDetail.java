/*
 * Requests one video's details under a caller-supplied API name; the only own query parameter is
 * videoId, stored by the constructor and sent by addParams.
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;

/**
 * 视频详情
 * 
 */
public class FunctionQueryVideoDetail extends YWRequestInfo {
	private String videoId;

	public FunctionQueryVideoDetail(String apiName, Interaction interaction,
			String videoId) {
		super(apiName, interaction);
		this.videoId = videoId;
	}

	@Override
	protected void addParams() {
		requestParams.addQueryStringParameter("videoId", videoId);
	}
}
