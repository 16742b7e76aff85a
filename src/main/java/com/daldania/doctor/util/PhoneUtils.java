/*
 * Reads app version, device maker and model, screen width and telephony ids. Any lookup that fails
 * or throws gives "" for text or 0 for numbers, so callers never need to handle an exception or a
 * null. The device UUID is not computed here; it is read back from the settings file under "uuid".
 */
package com.daldania.doctor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and app facts. Values the system withholds come back as "".
 */
public class PhoneUtils {

	/**
	 * Shared by getVersionName and getVersionCode; null when the package lookup throws, which
	 * those two map to "" and 0.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The device id (IMEI/ESN). */
	public static String getEsn(Context context) {
		// A missing telephony service, a denied permission or a null id all end in "", so callers
		// can send the value without checking it.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The UUID DoctorApplication stores under "uuid" on first start. */
	public static String getDeviceUUID(Context context) {
		return (String) SharedPreferencesUtils.getParam(context, "uuid", "");
	}
}
