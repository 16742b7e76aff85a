package com.daldania.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings (setParam/getParam/getSaveParam) and cached response texts (saveJson/getSavedJson) are
 * kept in two preferences files, under the keys the callers give.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";
	private static final String JSON_FILE_NAME = "json_cache";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** Stores the value under its own type (String, Integer, Boolean, Float or Long). */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.apply();
	}

	/** Reads the value with the type of the default given; the default when absent. */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	/** A String saved with setParam; "" when absent. */
	public static String getSaveParam(Context context, String key) {
		return (String) getParam(context, key, "");
	}

	/** Caches a response text. */
	public static void saveJson(Context context, String key, String json) {
		context.getSharedPreferences(JSON_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, json).apply();
	}

	/** A text cached with saveJson; "" when absent. */
	public static String getSavedJson(Context context, String key) {
		return context.getSharedPreferences(JSON_FILE_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}
}
