/*
 * Draws a position indicator for a paged view, either as a filled segment of a horizontal bar or
 * as a centered row of dots. setViewFlow supplies the view whose width becomes the drawing width.
 * onScrolled then feeds a 1-based current position and a total count, hides the indicator when the
 * count is zero, and requests a redraw. onDraw reads only the state those two calls set, plus the
 * paints set up at construction from XML attributes or defaults. setViewFlow must run before
 * onScrolled, because onScrolled rereads the width from that view.
 */
package com.daldania.doctor.leshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.daldania.doctor.R;

public class HomeFlowIndicator extends View implements Animation.AnimationListener {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;
	/**
	 * Codes for indicatorType; in onDraw any value other than INDICATOR_STYLE_RANGE draws dots.
	 */
	private static final int INDICATOR_STYLE_RANGE = 1;
	private static final int INDICATOR_STYLE_CIRCLE = 2;
	private int indicatorStyle = INDICATOR_STYLE_RANGE;
	private float radius = 4;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * State set by setViewFlow and onScrolled: the source view, the 1-based current position, the
	 * item count and the source view's width in pixels.
	 */
	private View galler = null;
	private int currentScroll = 0;
	private int mtotalCount = 0 ;
	private int flowWidth = 0 ;
	public Animation.AnimationListener animationListener = this;



	public HomeFlowIndicator(Context context) {
		super(context);
		initColors(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
	}

	public HomeFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleFlowIndicator);
		// Attributes are read from the CircleFlowIndicator styleable; the defaults apply when an
		// attribute is unset.
		int active_type = typedArray.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int active_color = typedArray.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE);
		int inactive_type = typedArray.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int inactive_color = typedArray.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44ffffff);
		radius = typedArray.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		indicatorStyle = typedArray.getInt(R.styleable.CircleFlowIndicator_indicatorType, INDICATOR_STYLE_RANGE);
		typedArray.recycle();
		initColors(active_color, inactive_color, active_type, inactive_type);
	}

	/**
	 * Unknown type codes fall back to stroke for the inactive paint and fill for the active paint.
	 */
	private void initColors(int active_color, int inactive_color,
			int active_type, int inactive_type) {
		switch (inactive_type) {
		case STYLE_FILL:
			mPaintInactive.setStyle(Paint.Style.FILL);
			break;
		case STYLE_STROKE:
		default:
			mPaintInactive.setStyle(Paint.Style.STROKE);
			break;
		}
		mPaintInactive.setColor(inactive_color);
		switch (active_type) {
		case STYLE_STROKE:
			mPaintActive.setStyle(Paint.Style.STROKE);
			break;
		case STYLE_FILL:
		default:
			mPaintActive.setStyle(Paint.Style.FILL);
			break;
		}
		mPaintActive.setColor(active_color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicatorStyle == INDICATOR_STYLE_RANGE) {
			double width = 0;
			// The bar is split into equal slots; with no items the slot width stays 0, so the
			// active rectangle collapses.
			if(mtotalCount > 0){
				width = flowWidth*1.0 / mtotalCount;
			}
			canvas.drawRoundRect(new RectF(0, 0, flowWidth, getHeight()), 0, 0,
					mPaintInactive);
			float currentWidth = flowWidth==0?0:currentScroll;
			// Slot h spans from width*(h-1) to width*h; for example, a 300px bar with 3 items and
			// h of 2 fills 100 to 200, while h of 0 places the rectangle left of the view.
			canvas.drawRoundRect(new RectF((float)(width*(currentWidth-1))+0, 0,
							(float)(width*currentWidth), getHeight()), 0, 0, mPaintActive);

		} else {
			if(mtotalCount > 0){
				// Each dot is 2*radius wide with a gap of one radius, so centers sit 3*radius
				// apart and the row is centered; for width 100, radius 4 and 3 items the centers
				// are 38, 50 and 62.
				float mLeft = (float) ((flowWidth*1.0-radius*1.0*2*mtotalCount-radius*1.0*(mtotalCount-1))/2+ radius);
				float mTop = (float) (getHeight()*1.0/2);
				for (int i = 0; i < mtotalCount; i++) {
					float left = ((float) (mLeft + 2 * radius * i + i * radius*1.0));
					canvas.drawCircle(left , mTop, radius, mPaintInactive);
				}
				// Positions are 1-based here, so 0 leaves every dot inactive.
				if (currentScroll > 0) {
					float left = (float) (mLeft + 2 * radius * (currentScroll - 1) + (currentScroll - 1) * radius*1.0);
					canvas.drawCircle(left, mTop, radius, mPaintActive);
				}
			}
		}
	}

	public void onSwitched(View view, int position) {

	}

	public void setViewFlow(View view) {
		galler = view ;
		flowWidth = galler.getWidth() ;
		this.invalidate();
	}

	/**
	 * h is stored as the current position and totalCount as the number of slots or dots; the other
	 * offsets are ignored.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv,int totalCount) {
		if(totalCount > 0){
			setVisibility(VISIBLE);
		}else{
			setVisibility(GONE);
		}
		currentScroll = h ;
		mtotalCount = totalCount ;
		// The width is reread here because getWidth returns 0 until the source view has been laid
		// out, which may happen after setViewFlow.
		flowWidth = galler.getWidth() ;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = specSize;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact size, the height is the dot diameter plus vertical padding plus one
			// pixel, for example 9 for radius 4 and no padding, capped by any AT_MOST limit.
			float textHeight = ( 2 * radius) + getPaddingTop()
					+ getPaddingBottom() + 1;
			result = (int) (textHeight);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mPaintInactive.setColor(color);
		invalidate();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
