package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the video lists; the same grid as {@link MyGridView}.
 */
public class ItemGridView extends MyGridView {

	public ItemGridView(Context context) {
		super(context);
	}

	public ItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
