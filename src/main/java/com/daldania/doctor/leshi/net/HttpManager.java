/*
 * Static helper that POSTs through one shared HttpUtils (30 s timeout, UTF-8 responses) and
 * reports results only as Messages on the caller's handler. Ordinary requests send what 0 with the
 * ResponseInfo or what 1 with a BException. Uploads send -1 on start, -4 on progress, -2 on
 * success with server code 0, 1 with a BException for any other code, and -3 with the error text
 * on transport failure, while writing code, message and byte counts into UploadManager's
 * CURRENT_UPLOAD. The latest upload's handle is kept in httpHandler for cancelling.
 */
package com.daldania.doctor.leshi.net;

import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.exception.LetvException;
import com.daldania.doctor.leshi.manager.HandlerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpManager {
	
	private final static HttpUtils HTTP_UTILS;
	
	/**
	 * Milliseconds, so 30000 is 30 seconds.
	 */
	public static final int SET_CONNECTION_TIMEOUT = 30000;
	
	static {
		HTTP_UTILS = new HttpUtils(SET_CONNECTION_TIMEOUT);
		HTTP_UTILS.configResponseTextCharset("UTF-8");
	}
	
	/**
	 * Holds only the most recent upload's handle; each videoUpload call replaces it.
	 */
	public static HttpHandler httpHandler;
	
	/**
	 * Overload that posts to the default open API endpoint.
	 */
	public static void request(RequestParams params, final HandlerManager.DocHandler handler) {
		request("http://api.letvcloud.com/open.php", params, handler);
	}

	public static void request(String url, RequestParams params, final HandlerManager.DocHandler handler) {
		HTTP_UTILS.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			// One Message is taken when the callback is created and filled only on success.
			Message msg = handler.obtainMessage();

			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				msg.what = 0;
				msg.obj = stringResponseInfo;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException httpException, String s) {
				sendError(handler, s, httpException);
			}
		});
	}

	public static void videoUpload(RequestParams params, final HandlerManager.DocHandler handler) {

		// CURRENT_UPLOAD must be set before this call, since its uploadURL is read here.
		httpHandler = HTTP_UTILS.send(HttpRequest.HttpMethod.POST, UploadManager.getInstance().CURRENT_UPLOAD.uploadURL,
				params, new RequestCallBack<Object>() {

					// Keeps the upload object current at start, so the callbacks update it even if
					// CURRENT_UPLOAD is replaced later.
					private BUpload currentUpload = UploadManager.getInstance().CURRENT_UPLOAD;

					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						// A null response or result sends no message at all.
						if (objectResponseInfo != null && objectResponseInfo.result != null) {
							try {

								JSONObject json = new JSONObject(objectResponseInfo.result.toString());
								currentUpload.code = json.optInt("code");
								currentUpload.message = json.optString("message");

								if (currentUpload.code == 0) {
									handler.sendEmptyMessage(-2);
								} else {
									BException exception = new BException();
									exception.errorCode = currentUpload.code;
									try {
										// The server message is URL-decoded; if decoding throws,
										// errorInfo stays null.
										exception.errorInfo = URLDecoder.decode(currentUpload.message, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									exception.currentExceptoin = new LetvException(exception.errorInfo);
									// Sent as what 1, so HttpInteraction handles it like any
									// request failure.
									sendMessage(1, exception, handler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendError(handler, e.getMessage(), new HttpException(e));
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						sendMessage(-3, s, handler);
					}

					@Override
					public void onStart() {
						handler.sendEmptyMessage(-1);
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Progress is skipped when current exceeds total, total is unknown (-1) or
						// the transfer is not uploading; otherwise, e.g., resumeSize 5000000 from
						// an earlier session plus current 200000 gives currentSize 5200000.
						if (current > total || total == -1 || !isUploading) {
							return;
						}
						// 已经上传的字节数 = 上次已经上传 + 本次已经上传
						currentUpload.currentSize = currentUpload.resumeSize + current;

						// 正在上传
						handler.sendEmptyMessage(-4);
					}
				});
	}

	private static void sendError(HandlerManager.DocHandler handler, String errorInfo, HttpException e) {
		BException tipContent = new BException();
		tipContent.currentExceptoin = e;
		// The error code comes from the HttpException.
		tipContent.errorCode = e.getExceptionCode();
		tipContent.errorInfo = errorInfo;
		sendMessage(1, tipContent, handler);
	}

	private static void sendMessage(int what, Object msg, HandlerManager.DocHandler handler) {
		// A fresh Message for each send, since a Message cannot be queued twice.
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = msg;
		handler.sendMessage(message);
	}
}
