package com.daldania.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.user.activity.LoginActivity;

/**
 * The login gate.
 */
public class UIAction {

	/** Whether a user is logged in, without any action. */
	public static boolean isLoginOrNot(Context context) {
		return StringUtil.isNotEmpty(TempConstants.userId);
	}

	/**
	 * Whether a user is logged in. When not, LoginActivity is opened with the extra "from" set to
	 * the simple class name of the caller's screen, and false is returned.
	 */
	public static boolean isLogin(Context context) {
		if (isLoginOrNot(context)) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("from", context.getClass().getSimpleName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}
}
