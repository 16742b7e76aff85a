// Stand-in for the Sina Weibo SDK, written for this project: request parameters, url-encoded in order.
package com.weibo.sdk.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {
	private final List<String[]> params = new ArrayList<String[]>();

	public void add(String key, String value) {
		params.add(new String[] { key, value });
	}

	/** The parameters as key=value pairs joined by '&', UTF-8 url-encoded. */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
