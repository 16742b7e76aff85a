package com.daldania.doctor.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login data (user id, auto login) kept in the "app_data" preferences file.
 */
public class APPDataPrefrences {
	private final SharedPreferences mPreferences;

	public APPDataPrefrences(Context context) {
		mPreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
	}

	public String getStrValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putStrValue(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public void putBooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
