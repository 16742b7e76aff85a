/*
 * A WebView subclass that adds only the XML-inflation constructor, which passes both arguments to
 * WebView.
 */
package com.daldania.doctor.leshi.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Browser extends WebView {

	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
