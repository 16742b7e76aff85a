package com.daldania.doctor.leshi.utils;

import android.content.res.Resources;
import android.os.Environment;

import com.daldania.doctor.constant.ChannelConstants;

/**
 * Video module constants: its folders, and the client values every own video API call carries.
 */
public class Const {

	/** The manifest's versionName. */
	private static final String VERSION = "1.0";
	/** The video API version the client speaks. */
	private static final String SERVER_VERSION = "1";
	/** Address of the app's own video API; the API name (interfaces/….action) follows it. */
	public static final String YW_URL = "http://api.videoapp.example/";

	public static class Path {
		public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/doctor/";
		public static final String VIDEO_DIR = APP_DIR + "video/";
		public static final String TEMP_VIDEO_DIR = APP_DIR + "temp/";
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getChannelId() {
		return ChannelConstants.USER_CHANNEL_ID;
	}

	public static String getSerVersion() {
		return SERVER_VERSION;
	}

	public static String getScreenWidth() {
		return String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
	}

	public static String getScreenHeight() {
		return String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
	}
}
