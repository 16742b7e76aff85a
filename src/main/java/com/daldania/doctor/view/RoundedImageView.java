/*
 * Clips the picture to a rounded rectangle or an oval that spans the whole view, then strokes an
 * optional border over it. The shape and border come from the view's attributes, read once in the
 * constructor. onDraw rebuilds the clip path from the current width and height on every draw, so a
 * change of size needs no extra handling.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldania.doctor.R;

/**
 * ImageView drawn inside rounded corners (corner_radius) or an oval (oval), with an optional
 * border (border_width, border_color).
 */
public class RoundedImageView extends ImageView {

	private final Path mClip = new Path();
	private final RectF mRect = new RectF();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * In pixels, read from the corner_radius dimension. The default 0 gives square corners. The
	 * clip and the border share it, and both ignore it when mOval is set.
	 */
	private final float mCornerRadius;
	private final float mBorderWidth;
	private final boolean mOval;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		mCornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		mBorderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, 0xFF000000));
		mOval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		// The path object is reused on every draw, so it must be reset; otherwise each frame would
		// add another shape to the old ones.
		mClip.reset();
		if (mOval) {
			mClip.addOval(mRect, Path.Direction.CW);
		} else {
			mClip.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		}
		// The clip is saved and then restored, so it limits only ImageView's own drawing. The
		// border below is drawn after the restore, without the clip.
		int saveCount = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so insetting by half the width keeps the whole
			// border inside the view. For example, a 4 px border on a 100 x 100 view uses the rect
			// 2..98, and its stroke covers 0..100.
			mRect.inset(mBorderWidth / 2, mBorderWidth / 2);
			if (mOval) {
				canvas.drawOval(mRect, mBorderPaint);
			} else {
				canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
			}
		}
	}
}
