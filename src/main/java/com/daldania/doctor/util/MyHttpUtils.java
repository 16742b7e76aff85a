/*
 * Extends xUtils' HttpUtils so that requests get a 10-second timeout and a User-Agent describing
 * the device and app version. Each of the three send methods logs the URL and the URL-decoded
 * request body before delegating to HttpUtils. The two short send overloads always use POST, while
 * the four-argument override keeps the caller's method.
 */
package com.daldania.doctor.util;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class MyHttpUtils extends HttpUtils {

	public MyHttpUtils(Context context) {
		mContext = context;
		
		// 10 * 1000 = 10,000 ms.
		configTimeout(10 * 1000);
		configUserAgent(getHeaderInfo());
	}

	private Context mContext;

	public HttpHandler<String> send(String url, RequestCallBack<String> callBack) {
		log(url, null);
		return super.send(HttpRequest.HttpMethod.POST, url, callBack);
	}
	
	public HttpHandler<String> send(String url, RequestParams params, RequestCallBack<String> callBack) {
		log(url, params);
		return super.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	@Override
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		log(url, params);
		return super.send(method, url, params, callBack);
	}
	
	/**
	 * Produces "Android <release>|<manufacturer> <model>|ASK <app version name>", joining the
	 * fields with '|'.
	 */
	private String getHeaderInfo() {
		String headerInfo = "";
		headerInfo += "Android " + Build.VERSION.RELEASE;
		headerInfo += "|" + Build.MANUFACTURER + " " + Build.MODEL;
		headerInfo += "|ASK " + PhoneUtils.getVersionName(mContext);
		return headerInfo;
	}
	
	private void log(String url, RequestParams params) {
		LogUtils.i(url);
		LogUtils.i(getRequestBody(params));
	}
	
	/**
	 * Returns the URL-decoded request body for logging, or the body as read when it is not valid
	 * URL encoding. Null params give "", and read errors give whatever was read so far.
	 */
	private String getRequestBody(RequestParams params) {
		if (null == params) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			try {
				InputStream is = params.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String inputLine;
				// readLine strips line breaks, so a multi-line body is logged as one joined
				// string.
				while ((inputLine = reader.readLine()) != null) {
					sb.append(inputLine);
				}
				reader.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// The single-argument decode turns '+' into a space and throws
				// IllegalArgumentException on a malformed escape such as "a%zz", which falls back
				// to the raw text.
				return URLDecoder.decode(sb.toString());
			} catch (IllegalArgumentException e) {
				return sb.toString();
			}
		}
	}
}
