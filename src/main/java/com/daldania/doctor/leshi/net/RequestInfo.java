/*
 * Builds the query parameters for one API call and hands them to an Interaction. execute and
 * executeYWAPI fill parameters in a fixed order: api name, subclass fields from addParams, common
 * fields, and last the signature. They then call request or requestYW.
 */
package com.daldania.doctor.leshi.net;

import com.lidroid.xutils.util.LogUtils;
import com.daldania.doctor.leshi.utils.Sign;

/**
 * Data request Info
 * 
 */
public abstract class RequestInfo {

	protected URLEnCodeRequestParams requestParams;
	
	protected String ApiName;
	
	protected Interaction interaction;
	
	private static final String TAG = "RequestInfo";
	
	public RequestInfo(String api, Interaction handler) {
		this.ApiName = api;
		this.interaction = handler;
		this.requestParams = new URLEnCodeRequestParams();
		// interfaceName lets HttpInteraction choose the endpoint and the response parser.
		this.requestParams.interfaceName = api;
	}
	
	protected void createApiNameParams() {
		requestParams.addQueryStringParameter("api", ApiName);
	}

	/**
	 * Request
	 */
	public void execute() {
		params();
		interaction.request(requestParams);
		
		LogUtils.i("requestParams = " + requestParams);
	}

	/**
	 * Request to the app's own video API (Const.YW_URL and the API name)
	 */
	public void executeYWAPI() {
		params();
		interaction.requestYW(requestParams);
	}

	private void params() {
		createApiNameParams();
		addParams();
		addPublicParams();
	}

	protected void addPublicParams() {
		requestParams.addQueryStringParameter("user_unique", "YOUR_USER_UNIQUE");
		requestParams.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		requestParams.addQueryStringParameter("format", "json");
		requestParams.addQueryStringParameter("ver", "2.0");
		// Computed last so the signature covers every parameter added before it, including the
		// timestamp.
		requestParams.addQueryStringParameter("sign", Sign.signature(requestParams));
	}

	protected abstract void addParams();

}
