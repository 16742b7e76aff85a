package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.util.AttributeSet;

import com.daldania.doctor.view.MyGridView;

/**
 * The grid of the pop-up menus; the same grid as {@link MyGridView}.
 */
public class ExtendGridView extends MyGridView {

	public ExtendGridView(Context context) {
		super(context);
	}

	public ExtendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
