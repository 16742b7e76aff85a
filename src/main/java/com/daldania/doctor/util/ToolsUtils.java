package com.daldania.doctor.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Last-refresh times of the lists, kept in their own preferences file under the list's key (the
 * same keys also name cached responses).
 */
public class ToolsUtils {
	private static final String FILE_NAME = "refresh_time";

	/** e.g. "03-08 14:05" */
	public static String getCurrentTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	public static void savaTime(Context context, String key, String time) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, time).apply();
	}

	/** The time saved last under the key; "" before the first save. */
	public static String getLastFreshTime(Context context, String key) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
