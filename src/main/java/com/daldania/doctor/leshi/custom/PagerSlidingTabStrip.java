package com.daldania.doctor.leshi.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the video screens; the same strip as
 * {@link com.daldania.doctor.view.PagerSlidingTabStrip}.
 */
public class PagerSlidingTabStrip extends com.daldania.doctor.view.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
