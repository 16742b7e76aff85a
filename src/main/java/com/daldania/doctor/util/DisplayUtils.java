/*
 * Converts between dip and pixels using the screen density, rounding to nearest: 3dip at density
 * 1.5 gives 5px.
 */
package com.daldania.doctor.util;

import android.content.Context;

public class DisplayUtils {

	public static int dipTopx(float dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxTodip(float px, Context context) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
