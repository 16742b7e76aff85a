/*
 * Holds the key strings for lists stored in SharedPreferences.
 */
package com.daldania.doctor.util;

public class SharedPreConstants {
	/**
	 * SharedPreferences中科室列表key
	 */
	public static String FAMILY_LIST = "family_list";
	
	/**
	 * 热门病种列表
	 */
	public static String POPULAR_DISEASE_LIST = "popular_disease_list";
}
