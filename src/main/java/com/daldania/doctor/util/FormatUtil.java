package com.daldania.doctor.util;

/**
 * Format checks and the 1/0 flags the push settings use.
 */
public class FormatUtil {

	/** 11 digits beginning with 1. */
	public static boolean isPhoneNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 1 is on, anything else off. */
	public static boolean intToBoolean(int value) {
		return value == 1;
	}

	public static String booleanToString(boolean value) {
		return value ? "1" : "0";
	}
}
