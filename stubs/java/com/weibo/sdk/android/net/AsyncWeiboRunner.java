// Stand-in for the Sina Weibo SDK, written for this project: performs the HTTP call with
// HttpURLConnection (so the JVM's standard proxy settings apply) on a worker thread, and reports
// there.
package com.weibo.sdk.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

/**
 * Any method other than GET is sent as a form-encoded POST, and onComplete4binary is never called
 * here, unlike the Weibo SDK, whose runner can also upload a picture as multipart data.
 */
public class AsyncWeiboRunner {

	public static void request(final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String query = params == null ? "" : params.encode();
					boolean get = "GET".equalsIgnoreCase(httpMethod);
					String target = get && query.length() > 0
							? url + (url.indexOf('?') < 0 ? "?" : "&") + query : url;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod(get ? "GET" : "POST");
					if (!get) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							body.write(buf, 0, n);
						}
						in.close();
					}
					conn.disconnect();
					String text = body.toString("UTF-8");
					if (code == HttpURLConnection.HTTP_OK) {
						listener.onComplete(text);
					} else {
						listener.onError(new WeiboException("HTTP " + code + ": " + text));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
