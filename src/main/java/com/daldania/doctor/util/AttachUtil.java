/*
 * Static checks that report whether a list, scroll view or web view is at its top. Each treats a
 * null view as being at the top, so callers can pass any of them without checking for null first.
 */
package com.daldania.doctor.util;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 测试 AdapterView, ScrollView 辅助类
 */
public class AttachUtil {
	/**
	 * 测试 AdapterView 是否滚动到顶
	 */
	public static boolean isAdapterViewAttach(AbsListView l) {
		if (l == null) {
			return true;
		}
		
		// An empty list counts as at the top. So does a list whose first visible child starts at
		// or below its top edge; this test does not look at which adapter position that child
		// holds.
		if (l.getChildCount() <= 0
				|| l.getChildAt(0).getTop() >= 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 测试 ScrollView 是否滚动到顶
	 */
	public static boolean isScrollViewAttach(ScrollView sv) {
		if (sv == null) {
			return true;
		}
		
		if (sv.getScrollY() <= 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 测试 WebView 是否滚动到顶
	 */
	public static boolean isWebViewAttach(WebView sv) {
		if (sv == null) {
			return true;
		}
		
		if (sv.getScrollY() <= 0) {
			return true;
		}
		
		return false;
	}
}
