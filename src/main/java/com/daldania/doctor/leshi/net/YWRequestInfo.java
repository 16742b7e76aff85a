/*
 * Abstract base for requests that share five query parameters: client version, channel, server
 * version, screen width and screen height, all read from Const. Subclasses add their own
 * parameters in addParams.
 */
package com.daldania.doctor.leshi.net;

import com.daldania.doctor.leshi.utils.Const;

public abstract class YWRequestInfo extends RequestInfo {

	public YWRequestInfo(String apiName, Interaction interaction) {
		super(apiName, interaction);
	}

	/**
	 * Delegates to UploadManager.encoder; subclasses apply it twice to free-text values.
	 */
	protected static String encoder(String s) {
		return UploadManager.encoder(s);
	}

	@Override
	protected void addPublicParams() {
		requestParams.addQueryStringParameter("version", Const.getVersion());
		requestParams.addQueryStringParameter("channel", Const.getChannelId());
		requestParams.addQueryStringParameter("serverVersion", Const.getSerVersion());
		requestParams.addQueryStringParameter("screenWidth", Const.getScreenWidth());
		requestParams.addQueryStringParameter("screenHeight", Const.getScreenHeight());
	}

}
