package com.daldania.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.daldania.doctor.R;

/**
 * A top view (dtlTopView, else the first child) above a content view (dtlDragContentView, else
 * the second). Dragging the content up slides the top view away until dtlCollapseOffset of it
 * is left; dragging down brings it back. On release the content goes to the nearer end.
 * While touch mode is off the content's own scrolling gets the drags.
 */
public class DragTopLayout extends FrameLayout {

	private final int mTouchSlop;
	private final int mCollapseOffset;
	private final int mTopViewId;
	private final int mContentViewId;
	private boolean mOverDrag;
	private boolean mCaptureTop;
	private boolean mShouldIntercept = true;
	private boolean mOpen;
	private boolean mDragging;
	/** The touch began on the top view while it may not start drags. */
	private boolean mIgnoreTouch;
	private float mInitialY;
	private float mLastY;
	/** Top edge of the content while dragging. */
	private int mContentTop;
	private View mTopView;
	private View mContentView;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragTopLayout);
		mCollapseOffset = a.getDimensionPixelSize(R.styleable.DragTopLayout_dtlCollapseOffset, 0);
		mOverDrag = a.getBoolean(R.styleable.DragTopLayout_dtlOverDrag, true);
		mOpen = a.getBoolean(R.styleable.DragTopLayout_dtlOpen, true);
		mTopViewId = a.getResourceId(R.styleable.DragTopLayout_dtlTopView, View.NO_ID);
		mContentViewId = a.getResourceId(R.styleable.DragTopLayout_dtlDragContentView, View.NO_ID);
		mCaptureTop = a.getBoolean(R.styleable.DragTopLayout_dtlCaptureTop, true);
		a.recycle();
	}

	/** Whether the content may be dragged below the top view's full height. */
	public void setOverDrag(boolean overDrag) {
		mOverDrag = overDrag;
	}

	/** Whether a drag may begin on the top view. */
	public void setCaptureTop(boolean captureTop) {
		mCaptureTop = captureTop;
	}

	/** Whether this layout takes vertical drags (true when the content is scrolled to its top). */
	public void setTouchMode(boolean shouldIntercept) {
		mShouldIntercept = shouldIntercept;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTopView = mTopViewId != View.NO_ID ? findViewById(mTopViewId) : getChildAt(0);
		mContentView = mContentViewId != View.NO_ID ? findViewById(mContentViewId) : getChildAt(1);
	}

	private int openTop() {
		return mTopView.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - mCollapseOffset), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (!mDragging) {
			mContentTop = mOpen ? openTop() : mCollapseOffset;
		}
		int width = right - left;
		mTopView.layout(0, mContentTop - openTop(), width, mContentTop);
		mContentView.layout(0, mContentTop, width, mContentTop + mContentView.getMeasuredHeight());
	}

	/** Begins a drag once the move passes the slop toward an end the content is not at. */
	private void checkStartDrag(float y) {
		float dy = y - mInitialY;
		if (mShouldIntercept && !mIgnoreTouch && Math.abs(dy) > mTouchSlop
				&& (dy > 0 ? mContentTop < openTop() || mOverDrag : mContentTop > mCollapseOffset)) {
			mDragging = true;
			mLastY = y;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragging = false;
			mIgnoreTouch = !mCaptureTop && ev.getY() < mContentTop;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev.getY());
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev.getY());
			} else {
				int maxTop = mOverDrag ? getHeight() : openTop();
				mContentTop = Math.max(mCollapseOffset, Math.min(maxTop, mContentTop + (int) (ev.getY() - mLastY)));
				mLastY = ev.getY();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mOpen = mContentTop > (openTop() + mCollapseOffset) / 2;
				requestLayout();
			}
			return true;
		default:
			return false;
		}
	}
}
