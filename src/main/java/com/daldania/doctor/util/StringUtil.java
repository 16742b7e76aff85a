package com.daldania.doctor.util;

import android.util.Patterns;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Null-safe comparison: two nulls are equal. */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** True when the text holds at least min characters. */
	public static boolean isEnough(String str, int min) {
		return str != null && str.length() >= min;
	}

	public static boolean isValidURL(String url) {
		return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
	}

	/** Substring that clips end to the length, so a short text comes back whole. */
	public static String substring(String str, int start, int end) {
		if (str == null) {
			return "";
		}
		end = Math.min(end, str.length());
		return start >= end ? "" : str.substring(start, end);
	}
}
