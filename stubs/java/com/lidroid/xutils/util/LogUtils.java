// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.util;

import android.util.Log;

/** Info logging that the app can switch off, tagged with the calling class. */
public final class LogUtils {

    public static boolean allowI = true;

    private LogUtils() {
    }

    public static void i(String msg) {
        if (allowI) {
            String caller = new Throwable().getStackTrace()[1].getClassName();
            Log.i(caller.substring(caller.lastIndexOf('.') + 1), msg);
        }
    }
}
