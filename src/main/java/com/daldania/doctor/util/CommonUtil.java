package com.daldania.doctor.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.daldania.doctor.constant.Constants;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.constant.UrlConstants;
import com.daldania.doctor.gson.bean.PushInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 通用工具
 */
public class CommonUtil {

	/**
	 * The request token: an MD5 digest (lower-case hex) of the user id followed by
	 * Constants.USER_KEY. An empty id gives the token of a guest.
	 */
	public static String getUserToken(String userId) {
		return PassportEncryption.md5((userId == null ? "" : userId) + Constants.USER_KEY);
	}

	/** The token of a guest. */
	public static String getUserToken() {
		return getUserToken("");
	}

	/** The id of the logged-in user; "" when logged out. */
	public static String getUserId(Context context) {
		return TempConstants.userId == null ? "" : TempConstants.userId;
	}

	/** Whether the gesture lock is switched on (saved under "gusture_key"). */
	public static boolean isOpenGusture(Context context) {
		return (Boolean) SharedPreferencesUtils.getParam(context, "gusture_key", false);
	}

	/** The saved gesture pattern (under "lock_key"); "" when none. */
	public static String getPatternString(Context context) {
		return (String) SharedPreferencesUtils.getParam(context, "lock_key", "");
	}

	public static boolean isPhone(String text) {
		return FormatUtil.isPhoneNumber(text);
	}

	/**
	 * Adds the news push tag when the user's news push setting (isRemindPush) is on, and removes it
	 * otherwise.
	 */
	public static void setPushTag() {
		PushInfo info = TempConstants.user == null ? null : TempConstants.user.getUmengDeviceInfo();
		boolean on = info == null || info.getIsRemindPush() == 1;
		new TagTaskManager(on ? 2 : 3).execute();
	}

	/** Opens the app's page in an app market; a toast when no market is installed. */
	public static void startToMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(context, "没有找到应用市场");
		}
	}

	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/** The first IPv4 address of this device that is not loopback; "" when there is none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The text with every occurrence of key drawn in the colour given. */
	public static CharSequence highLightText(Context context, String text, String key, int color) {
		if (text == null) {
			return "";
		}
		SpannableString span = new SpannableString(text);
		if (StringUtil.isNotEmpty(key)) {
			int index = text.indexOf(key);
			while (index >= 0) {
				span.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index = text.indexOf(key, index + key.length());
			}
		}
		return span;
	}

	/** Sizes the list to show at most maxCount rows of the adapter. */
	public static void setListViewHeight(ListView listView, ListAdapter adapter, int maxCount) {
		int count = Math.min(adapter.getCount(), maxCount);
		int height = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = height + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Reports how long a page was read: type 1 article, 2 video, 3 question; seconds is the time
	 * spent. The answer is not used.
	 */
	public static void requestReadTime(Context context, int type, String id, long seconds) {
		if (context == null) {
			return;
		}
		String userId = getUserId(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", getUserToken(userId));
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("id", id);
		params.addBodyParameter("time", String.valueOf(seconds));
		new MyHttpUtils(context).send(UrlConstants.RECORD_READ_TIME, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
