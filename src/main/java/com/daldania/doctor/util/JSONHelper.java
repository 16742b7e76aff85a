package com.daldania.doctor.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers for the response envelope {"result":…, "description":…, "data":…}.
 */
public class JSONHelper {
	private static final Gson GSON = new Gson();

	/**
	 * Reads one top-level field. type 0 gives a String (objects and arrays as their JSON text, ""
	 * when absent or null), type 1 an Integer (0 when absent or not a number).
	 */
	public static Object getField(String json, String key, int type) {
		try {
			JSONObject obj = new JSONObject(json);
			if (type == 1) {
				return Integer.valueOf(obj.optInt(key));
			}
			return obj.isNull(key) ? "" : obj.optString(key);
		} catch (Exception e) {
			return type == 1 ? (Object) Integer.valueOf(0) : "";
		}
	}

	/** Gson parse; null when the text is empty or does not fit the class. */
	public static <T> T getObject(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/** Parses a JSON array into a list; null when the text is empty or not an array. */
	public static <T> List<T> getList(String json, Class<T> clazz) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			List<T> list = new ArrayList<T>();
			for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
				list.add(GSON.fromJson(e, clazz));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getStringFromObject(Object obj) {
		return GSON.toJson(obj);
	}
}
