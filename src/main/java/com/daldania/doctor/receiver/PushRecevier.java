/*
 * Receives broadcasts for either of two push-setting actions and posts the current reply and news
 * notification toggles, held in static CustomerSettting fields, to the server along with the user
 * id and device token from TempConstants. The request runs asynchronously through xUtils. If the
 * JSON reply has a code of 1, the same four toggles are written as 1 or 0 into the cached user's
 * device info, and the user is saved as JSON in shared preferences. Any other code, or a failed
 * request, shows a failure toast instead.
 */
package com.daldania.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.user.activity.CustomerSettting;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.ToastUtils;

public class PushRecevier extends BroadcastReceiver {
	
	/**
	 * Kept in a field so the asynchronous callbacks can still show toasts and write preferences
	 * after onReceive has returned.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		String action = intent.getAction();
		// Only these two action strings start a request. Both send the full set of four flags,
		// whichever setting changed.
		if (action.equals("change reply push settings")
				|| action.equals("change news push settings")) {
			requestPushChange();
		}
	}

	private void requestPushChange() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", TempConstants.userId);
		params.addBodyParameter("device_tokens", TempConstants.device_token);
		params.addBodyParameter("system_type", "1");
		params.addBodyParameter("app", "2");
		// The sound, shake and push flags come from the reply settings, and is_remind_push comes
		// from the news setting. The same mapping is applied to the local copy on success.
		params.addBodyParameter("is_sound", FormatUtil
				.booleanToString(CustomerSettting.isOpenReplySound));
		params.addBodyParameter("is_shake", FormatUtil
				.booleanToString(CustomerSettting.isOpenReplyVibrate));
		params.addBodyParameter("is_push", FormatUtil
				.booleanToString(CustomerSettting.isOpenReplyNotify));
		params.addBodyParameter("is_remind_push", FormatUtil
				.booleanToString(CustomerSettting.isOpenNewsNotify));

		http.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/yao/index.php/app/setUmengDeviceInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errmsg) {
						LogUtils.i("设置系统信息：" + errmsg);
						ToastUtils.show(context, "设置修改失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						LogUtils.i("设置返回结果：" + result);
						int code = (Integer) JSONHelper.getField(result,
								"code", 1);
						// The local copy is updated only after the server accepts the change, so
						// it never runs ahead of the server.
						if (code == 1) {
							if (CustomerSettting.isOpenNewsNotify) {
								TempConstants.user.getUmengDeviceInfo()
										.setIsRemindPush(1);
							} else {
								TempConstants.user.getUmengDeviceInfo()
										.setIsRemindPush(0);
							}
							if (CustomerSettting.isOpenReplyNotify) {
								TempConstants.user.getUmengDeviceInfo()
										.setIsPush(1);
							} else {
								TempConstants.user.getUmengDeviceInfo()
										.setIsPush(0);
							}
							if (CustomerSettting.isOpenReplySound) {
								TempConstants.user.getUmengDeviceInfo()
										.setIsSound(1);
							} else {
								TempConstants.user.getUmengDeviceInfo()
										.setIsSound(0);
							}
							if (CustomerSettting.isOpenReplyVibrate) {
								TempConstants.user.getUmengDeviceInfo()
										.setIsShake(1);
							} else {
								TempConstants.user.getUmengDeviceInfo()
										.setIsShake(0);
							}
							// The whole user object is re-serialized and stored, so the saved
							// "user_info" matches the flags just sent.
							String data = new Gson()
									.toJson(TempConstants.user);
							SharedPreferencesUtils.setParam(context,
									"user_info", data);
						} else {
							ToastUtils.show(context, "设置修改失败");
						}
					}
				});

	}

}
