package com.daldania.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daldania.doctor.R;

/**
 * Lays its children out left to right, wrapping to a new line when one does not fit
 * (horizontalSpacing and verticalSpacing between them). Lines past maxLines are not shown.
 */
public class WordWrapView extends ViewGroup {

	private final int mHorizontalSpacing;
	private final int mVerticalSpacing;
	private final int mMaxLines;
	/** Right edge of the widest line, with padding, from the last place(). */
	private int mContentWidth;

	public WordWrapView(Context context) {
		this(context, null);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int defaultSpacing = (int) (8 * getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wordWrapView);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.wordWrapView_horizontalSpacing, defaultSpacing);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.wordWrapView_verticalSpacing, defaultSpacing);
		mMaxLines = a.getInt(R.styleable.wordWrapView_maxLines, Integer.MAX_VALUE);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int width = unbounded ? Integer.MAX_VALUE >> 2 : MeasureSpec.getSize(widthMeasureSpec);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(unbounded ? unspecified : MeasureSpec.makeMeasureSpec(
				Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST), unspecified);
		int height = place(width, false);
		setMeasuredDimension(unbounded ? mContentWidth : width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** Runs the line breaking for the width; lays the children out when layout is true. Returns the height. */
	private int place(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int lines = 1;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				lines++;
				if (lines <= mMaxLines) {
					x = getPaddingLeft();
					y += lineHeight + mVerticalSpacing;
					lineHeight = 0;
				}
			}
			if (lines > mMaxLines) {
				if (layout) {
					child.layout(0, 0, 0, 0);
				}
				continue;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			mContentWidth = Math.max(mContentWidth, x + w + getPaddingRight());
			x += w + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
		return y + lineHeight + getPaddingBottom();
	}
}
