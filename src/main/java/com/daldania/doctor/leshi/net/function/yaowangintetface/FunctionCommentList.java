/*
 * Requests one page of a video's comments under a caller-supplied API name, sending videoId and
 * pageId; the int page number becomes its decimal string, so 2 is sent as "2".
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;

/**
 * 评论列表
 * 
 */
public class FunctionCommentList extends YWRequestInfo {
	private String videoId;
	private int pageId;

	public FunctionCommentList(String apiName, Interaction interaction,
			String videoId, int pageId) {
		super(apiName, interaction);
		this.videoId = videoId;
		this.pageId = pageId;
	}

	@Override
	protected void addParams() {
		requestParams.addQueryStringParameter("videoId", videoId);
		requestParams.addQueryStringParameter("pageId", String.valueOf(pageId));
	}

}
