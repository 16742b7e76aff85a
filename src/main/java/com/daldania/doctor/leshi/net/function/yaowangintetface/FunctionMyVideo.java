/*
 * Requests one page of the current user's videos, sending the int page number as a decimal string;
 * userId is read from Constants.userId when addParams runs.
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;
import com.daldania.doctor.util.Constants;

public class FunctionMyVideo extends YWRequestInfo {
	
	private int pageId;

	public FunctionMyVideo(String apiName, Interaction interaction,int pageId) {
		super(apiName, interaction);
		this.pageId = pageId;
	}

	@Override
	protected void addParams() {
		requestParams.addQueryStringParameter("userId", Constants.userId);
		requestParams.addQueryStringParameter("pageId", String.valueOf(pageId));
	}

}
