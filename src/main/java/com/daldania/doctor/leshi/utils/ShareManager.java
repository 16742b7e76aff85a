/*
 * Sends web-page shares to WeChat chats or Moments and to QQ Zone, and records shares both as a
 * Umeng event and as a post to the server. The QQ Zone path posts that record itself once the
 * share completes.
 */
package com.daldania.doctor.leshi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享：微信、朋友圈、QQ空间，以及分享统计。渠道：1 QQ，2 朋友圈，3 微信，4 新浪
 */
public class ShareManager {
	/**
	 * Created on first use from the application context and then reused, so the handle does not
	 * keep an activity alive.
	 */
	private static IWXAPI iwxapi;

	public static IWXAPI getIWXAPI(Context context) {
		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID");
		}
		return iwxapi;
	}

	/** 网页分享到微信好友，toCircle 为 true 时分享到朋友圈 */
	public static void weixinShare(Context context, boolean toCircle, String content, String url, Bitmap thumb) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = content;
		msg.description = content;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix plus the current time gives each request its own transaction tag.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// When toCircle is false, the share goes to a chat session.
		req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		getIWXAPI(context).sendReq(req);
	}

	/** 分享到QQ空间，成功后记录分享 */
	public static void qqZoneShareApp(final Context context, String content, final int shareType, String url, String picUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		ArrayList<String> images = new ArrayList<String>();
		// An empty picUrl leaves the image list empty rather than holding a blank entry.
		if (StringUtil.isNotEmpty(picUrl)) {
			images.add(picUrl);
		}
		params.putStringArrayList("imageUrl", images);
		// The context must be an Activity, since the share call takes one; any other Context fails
		// the cast.
		Tencent.createInstance("YOUR_QQ_APP_ID", context).shareToQzone((Activity) context, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// Records channel 1 with the caller's shareType. A failure only shows a toast and
				// a cancel does nothing, so neither is recorded.
				shareNetLog(context, shareType, 1);
			}

			@Override
			public void onError(UiError error) {
				ToastUtils.show(context, "分享失败");
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** 友盟统计分享渠道和内容类型 */
	public static void shareByUmeng(Context context, int channel, int shareType) {
		// Both values go into the event map as strings. The argument order here is channel, then
		// shareType, which is the reverse of shareNetLog.
		Map<String, String> map = new HashMap<String, String>();
		map.put("channel", String.valueOf(channel));
		map.put("type", String.valueOf(shareType));
		MobclickAgent.onEvent(context, "shareChannel", map);
	}

	/** 向服务器记录一次分享 */
	public static void shareNetLog(Context context, int shareType, int channel) {
		RequestParams params = new RequestParams();
		// The user token is looked up for the current user id held in TempConstants.
		params.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
		params.addBodyParameter("userId", TempConstants.userId);
		params.addBodyParameter("shareType", String.valueOf(shareType));
		params.addBodyParameter("channel", String.valueOf(channel));
		// The reply and any failure are ignored, so the caller never learns whether the record
		// arrived.
		new MyHttpUtils(context).send("http://api.example/Api/Ask19/Share/shareLog", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException e, String msg) {
			}
		});
	}
}
