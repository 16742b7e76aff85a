/*
 * Hides the soft keyboard for the window the token belongs to, such as the value
 * View.getWindowToken() returns.
 */
package com.daldania.doctor.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {

	public static void hideSoftKeyboard(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}
}
