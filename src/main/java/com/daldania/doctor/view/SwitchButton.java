/*
 * Draws an on/off switch as a rounded track with a white round knob, both sized from the current
 * width and height. mIsRight is its only state. A tap reaches performClick, which flips the state,
 * redraws and then notifies the listener. setSwitch changes the state without any notification.
 * The preferred size is 52 x 30 dp.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track with the knob on the right when on. A tap flips it and tells the
 * listener; setSwitch sets it without telling.
 */
public class SwitchButton extends View {

	public interface OnSwitchListener {
		/** isRight: the switch is now on. The result is not used. */
		boolean onSwitch(SwitchButton v, boolean isRight);
	}

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mIsRight;
	private OnSwitchListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, View's touch handling would never end in performClick, and a tap would not
		// flip the switch.
		setClickable(true);
	}

	public void setSwitch(boolean isRight) {
		mIsRight = isRight;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener is called, so the listener sees the new value.
		// super.performClick then runs any OnClickListener that was set.
		mIsRight = !mIsRight;
		invalidate();
		if (mListener != null) {
			mListener.onSwitch(this, mIsRight);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the preferred size unless the spec overrides it. With EXACTLY the spec
		// wins, and with AT_MOST it caps the size. At density 2 the preferred size is 104 x 60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		mRect.set(0, 0, w, h);
		mPaint.setColor(mIsRight ? COLOR_ON : COLOR_OFF);
		// A corner radius of half the height turns both ends into semicircles.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		float radius = h / 2 - 2;
		// The knob's centre sits half a height from the left end (off) or the right end (on), and
		// its radius is 2 px less than that. On a 104 x 60 view the radius is 28, centred at x =
		// 30 when off or x = 74 when on.
		canvas.drawCircle(mIsRight ? w - h / 2 : h / 2, h / 2, radius, mPaint);
	}
}
