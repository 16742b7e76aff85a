package com.daldania.doctor.leshi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be turned off (setTouchMove(false)); pages can
 * still be changed from code.
 */
public class TouchViewPager extends ViewPager {

	private boolean mTouchMove = true;

	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchMove(boolean touchMove) {
		mTouchMove = touchMove;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchMove && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mTouchMove && super.onTouchEvent(ev);
	}
}
