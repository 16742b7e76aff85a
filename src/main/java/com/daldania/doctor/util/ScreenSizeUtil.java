/*
 * Reads the current screen width and height in pixels from the display metrics of the context's
 * resources.
 */
package com.daldania.doctor.util;

import android.content.Context;

public class ScreenSizeUtil {

	public static int getMobileWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getMobileHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
