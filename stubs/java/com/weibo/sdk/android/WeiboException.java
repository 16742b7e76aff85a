// Stand-in for the Sina Weibo SDK, written for this project: an error answer from the Weibo API.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
