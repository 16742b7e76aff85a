/*
 * Wraps android.util.Log for debug, info and verbose output, and prints only when DEBUG is true.
 * The one-argument forms use the tag "doctor".
 */
package com.daldania.doctor.util;

import android.util.Log;

public class MyLog {
	/**
	 * As long as this stays false, every method in the class prints nothing.
	 */
	public static final boolean DEBUG = false;
	private static final String BASE_TAG = "doctor";

	public static void d(String text) {
		d(BASE_TAG, text);
	}

	public static void d(String tag, String text) {
		if (DEBUG) {
			Log.d(tag, text);
		}
	}
	
	public static void i(String text) {
		i(BASE_TAG, text);
	}

	public static void i(String tag, String text) {
		if (DEBUG) {
			Log.i(tag, text);
		}
	}
	
	public static void v(String text) {
		v(BASE_TAG, text);
	}

	public static void v(String tag, String text) {
		if (DEBUG) {
			Log.v(tag, text);
		}
	}
}
