/*
 * Microblog helpers: builds the code-for-token form, saves and restores the token in the private
 * preferences "sina_weibo", and posts a status with a picture; the body from getUPdateImageParams
 * is meant for sinaShareImage.
 */
package com.daldania.doctor.leshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 新浪微博：授权参数、令牌保存和图片分享
 */
public class SinaTools {
	private static final String PREF = "sina_weibo";

	/** 用授权码换取令牌的参数 */
	public static ArrayList<BasicNameValuePair> getTokenParams(String code) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("client_id", "YOUR_WEIBO_APP_KEY"));
		params.add(new BasicNameValuePair("client_secret", "YOUR_WEIBO_APP_SECRET"));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		// code is the one-time authorization code from the authorize step.
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("redirect_uri", "http://e.weibo.com/exampleapp"));
		return params;
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// Stores the absolute expiry in milliseconds, so the value stays right however long the
		// app is closed.
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// Turns the saved expiry back into seconds left for the token constructor: an expiry
		// 90,000 ms ahead gives "90"; with nothing saved, expiresTime 0 gives a large negative
		// count and the token is "".
		long left = (pref.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(pref.getString("token", ""), String.valueOf(left));
	}

	/** 带图片的微博参数 */
	public static RequestParams getUPdateImageParams(Context context, String token, String status, InputStream pic) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("access_token", token);
		params.addBodyParameter("status", status);
		try {
			// available() serves as the length; if it throws, the params are returned without
			// "pic".
			params.addBodyParameter("pic", pic, pic.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return params;
	}

	public static void sinaShareImage(RequestParams params, RequestCallBack<String> callBack) {
		// Sent asynchronously; results reach callBack only.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.weibo.com/2/statuses/upload.json", params, callBack);
	}
}
