package com.daldania.doctor.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Checks the result code of a response. Only 1000 is success; any other code shows the
 * description, or a message for the code when there is none.
 */
public class ErrorUtil {
	private static final int SUCCESS = 1000;

	public static boolean validateResult(Context context, String json) {
		int code = -1;
		String description = "";
		try {
			String text = json == null ? "" : json.trim();
			if (text.matches("-?\\d+")) {
				code = Integer.parseInt(text);
			} else {
				JSONObject obj = new JSONObject(text);
				code = obj.optInt("result", -1);
				description = obj.optString("description");
			}
		} catch (Exception e) {
			code = -1;
		}
		if (code == SUCCESS) {
			return true;
		}
		ToastUtils.show(context, StringUtil.isNotEmpty(description) ? description
				: eorrorInfo(context, String.valueOf(code)));
		return false;
	}

	public static boolean validateResult(Context context, int code) {
		if (code == SUCCESS) {
			return true;
		}
		ToastUtils.show(context, eorrorInfo(context, String.valueOf(code)));
		return false;
	}

	/** Message for a result code that came without a description. */
	public static String eorrorInfo(Context context, String code) {
		if ("-1".equals(code)) {
			return "数据获取失败，请稍后重试";
		}
		return "请求失败（错误码：" + code + "）";
	}
}
