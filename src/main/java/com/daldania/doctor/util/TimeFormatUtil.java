package com.daldania.doctor.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. Times given as numbers may be seconds or milliseconds: values below
 * 100000000000 are read as seconds.
 */
public class TimeFormatUtil {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date toDate(long time) {
		return new Date(time < 100000000000L ? time * 1000L : time);
	}

	/** e.g. "03-08 14:05:09" */
	public static String formatToMDHMS(Date date) {
		return format("MM-dd HH:mm:ss", date);
	}

	/** e.g. "03-08 14:05" */
	public static String formatToMDKM(long time) {
		return format("MM-dd HH:mm", toDate(time));
	}

	/** e.g. "2015-03-08 14:05" */
	public static String formatToStringYMDHM(long time) {
		return format("yyyy-MM-dd HH:mm", toDate(time));
	}

	/** e.g. "2015-03-08 14:05:09" */
	public static String formatToYMDKMS(Context context, Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	/** e.g. "2015-03-08"; the time is in milliseconds. */
	public static String getCurYYYY_MM_DD(long millis) {
		return format("yyyy-MM-dd", new Date(millis));
	}

	/** e.g. "2015-03-08 14:05" */
	public static String formatMillisInDetail(long time) {
		return formatToStringYMDHM(time);
	}

	/**
	 * Week day and date, separated by one space, e.g. "星期日 03月08日". The input is an epoch time
	 * or a date beginning "yyyy-MM-dd"; anything else is returned as it is.
	 */
	public static String getWeekDate(String dateText) {
		Date date;
		try {
			if (dateText.matches("\\d+")) {
				date = toDate(Long.parseLong(dateText));
			} else {
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateText);
			}
		} catch (Exception e) {
			return dateText;
		}
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(java.util.Calendar.DAY_OF_WEEK) - 1] + " " + format("MM月dd日", date);
	}
}
