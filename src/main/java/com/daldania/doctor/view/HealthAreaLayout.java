/*
 * Places the first four children in a fixed pattern: a tall tile on the left taking 1 − 0.618 of
 * the content width, a wide tile to its right, and two equal tiles below that, with 1-pixel gaps.
 * onFinishInflate rejects fewer than four children, while onMeasure and onLayout fall back to
 * doing nothing special in that case. Children after the fourth are neither measured nor laid out.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HealthAreaLayout extends ViewGroup
{
	/**
	 * Gap in pixels between tiles, both across and down.
	 */
	private static final int SPACING = 1;
	private static final double VIEW0_SCALE = 1.25;
	private static final double SCALE = 0.618;
	
	public HealthAreaLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public HealthAreaLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HealthAreaLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		if(getChildCount() < 4) 
			throw new RuntimeException("Content view must contains four child views");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(getChildCount() < 4){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		
		int childWidthMode = MeasureSpec.EXACTLY;
		int childHeightMode = MeasureSpec.EXACTLY;
		
		int acualWith = sizeWidth - getPaddingLeft() - getPaddingRight();
		int paddingTopBottom = getPaddingTop() + getPaddingBottom();
		
		View view0 = getChildAt(0);
		// Example: content width 400 gives tile 0 as 152 by 190, tile 1 as 247 by 94 ((190 − 1) /
		// 2), and tiles 2 and 3 as 123 by 94 ((247 − 1) / 2).
		int view0_width = (int) (acualWith * (1 - SCALE));
		int view0_height = (int) (VIEW0_SCALE * view0_width);
		view0.measure(MeasureSpec.makeMeasureSpec(view0_width, childWidthMode), MeasureSpec.makeMeasureSpec(view0_height, childHeightMode));
		
		View view1 = getChildAt(1);
		int view1_width = acualWith - SPACING - view0_width;
		int view1_height = (view0_height - SPACING) /2 ;
		view1.measure(MeasureSpec.makeMeasureSpec(view1_width, childWidthMode), MeasureSpec.makeMeasureSpec(view1_height, childHeightMode));
		
		int view2_width = (view1_width - SPACING) / 2;
		int view2_height = view1_height;
		
		View view2 = getChildAt(2);
		view2.measure(MeasureSpec.makeMeasureSpec(view2_width, childWidthMode), MeasureSpec.makeMeasureSpec(view2_height, childHeightMode));
		View view3 = getChildAt(3);
		view3.measure(MeasureSpec.makeMeasureSpec(view2_width, childWidthMode), MeasureSpec.makeMeasureSpec(view2_height, childHeightMode));

		// Width always takes the spec size; unless the height is EXACTLY, height is tile 0 plus
		// vertical padding plus 2, which covers the 1-pixel top offset in onLayout and leaves one
		// pixel below.
		setMeasuredDimension(sizeWidth, heightMode == MeasureSpec.EXACTLY ? size : (view0_height + paddingTopBottom + 2));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if(getChildCount() < 4){
			return;
		}
		
		// Tiles start one pixel below the top padding.
		int top = getPaddingTop() + 1;
		int left = getPaddingLeft();
		int right = getMeasuredWidth() - getPaddingRight();
		
		View view0 = getChildAt(0);
		int rightFor0 = left + view0.getMeasuredWidth();
		int bottomFor0 = top + view0.getMeasuredHeight();
		view0.layout(left, top, rightFor0, bottomFor0);
		
		View view1 = getChildAt(1);
		left = rightFor0 + SPACING;
		int bottomFor1 = top + view1.getMeasuredHeight();
		// Tile 1's right edge is pinned to the content edge rather than its measured width, so any
		// rounding leftover goes to it.
		view1.layout(left, top, right, bottomFor1);
		
		View view2 = getChildAt(2);
		// The lower tiles stretch down to tile 0's bottom: with zero padding and the numbers
		// above, they span 96 to 191, one pixel taller than measured.
		top = bottomFor1 + SPACING;
		int rightFor2 = left + view2.getMeasuredWidth();
		view2.layout(left, top, rightFor2, bottomFor0);
		
		View view3 = getChildAt(3);
		left = rightFor2 + SPACING;
		// Continuing the example, tile 2 spans 153 to 276 and tile 3 spans 277 to 400.
		view3.layout(left, top, left + view3.getMeasuredWidth(), bottomFor0);
		
	}
}
