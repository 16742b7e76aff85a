// Stand-in for the Sina Weibo SDK, written for this project: an access token with its expiry time.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/** expiresIn: seconds from now, as a decimal string. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
		}
		this.expiresTime = System.currentTimeMillis() + seconds * 1000;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
