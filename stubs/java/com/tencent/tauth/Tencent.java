// Stand-in for the Tencent QQ Connect SDK, written for this project: sign-in answers as the service
// would for a user who agrees, on the main thread, with a token made from the request. Nothing is
// checked and no service is reached.
package com.tencent.tauth;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	static final String EXPIRES_IN = "7776000";

	private final QQToken token;
	private final String packageName;

	private Tencent(String appId, Context context) {
		this.token = new QQToken(appId);
		this.packageName = context.getPackageName();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public int login(Activity activity, final String scope, final IUiListener listener) {
		final String openId = hex(token.getAppId() + "/" + packageName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = new JSONObject();
					answer.put("openid", openId);
					answer.put("access_token", hex(openId + "/" + scope));
					answer.put("expires_in", EXPIRES_IN);
					listener.onComplete(answer);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
		return 0;
	}

	/** Shares to QQ zone as the service would for a user who confirms: done when a target url is given. */
	public void shareToQzone(Activity activity, final android.os.Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String url = params.getString("targetUrl");
				if (url == null || url.isEmpty()) {
					listener.onError(new UiError(-6, "targetUrl is empty"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
				}
			}
		});
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, null);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	static String hex(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
	}
}
