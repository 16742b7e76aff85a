package com.daldania.doctor.leshi.pulllibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daldania.doctor.R;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Pulling down
 * while the view is at its start shows the header; releasing it once fully shown refreshes
 * (onRefresh / onPullDownToRefresh). Pulling up at the end does the same with the footer
 * (onPullUpToRefresh). The mode says which of the two pulls are allowed.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** A pull of n pixels shows n / FRICTION pixels of the header or footer. */
	private static final float FRICTION = 2.0f;

	/** The pulls allowed. The attribute ptrMode holds the ordinal. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private Mode mMode;
	/** The side of the current pull or refresh. */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mShowViewWhileRefreshing = true;
	private boolean mScrollingWhileRefreshingEnabled;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		mScrollingWhileRefreshingEnabled = a.getBoolean(
				R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
		a.recycle();

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setLayoutHeight(mHeaderLayout, 0);
		setLayoutHeight(mFooterLayout, 0);
	}

	/** The view that is refreshed; built from the same attributes as this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/**
	 * The labels of the header (includeStart), the footer (includeEnd) or both.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setLastUpdatedLabel(label);
				if (includeEnd) mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) mHeaderLayout.setPullLabel(pullLabel);
				if (includeEnd) mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) mHeaderLayout.setRefreshingLabel(refreshingLabel);
				if (includeEnd) mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) mHeaderLayout.setReleaseLabel(releaseLabel);
				if (includeEnd) mFooterLayout.setReleaseLabel(releaseLabel);
			}
		};
	}

	/** This layout draws no pull indicator; the header and footer are the only feedback. */
	public void setShowIndicator(boolean showIndicator) {
	}

	/** Pulls start only from touch drags here, never from the refreshable view's over-scroll. */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	/** Whether the header or footer stays shown while refreshing. */
	public final void setShowViewWhileRefreshing(boolean showView) {
		mShowViewWhileRefreshing = showView;
	}

	/** When true, touches reach the refreshable view only while no refresh runs. */
	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = !disableScrollingWhileRefreshing;
	}

	/**
	 * Starts a refresh as a pull would, on the start side (the end side when only pulls from the
	 * end are allowed), and calls the listener.
	 */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
			setState(State.MANUAL_REFRESHING);
		}
	}

	/** Ends a refresh and hides the header and footer. Does nothing when no refresh runs. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void setState(State state) {
		mState = state;
		if (state == State.RESET) {
			mHeaderLayout.showState(state);
			mFooterLayout.showState(state);
			setLayoutHeight(mHeaderLayout, 0);
			setLayoutHeight(mFooterLayout, 0);
		} else {
			currentLayout().showState(state);
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		}
		if (isRefreshing()) {
			setLayoutHeight(currentLayout(), mShowViewWhileRefreshing ? LayoutParams.WRAP_CONTENT : 0);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (mCurrentMode == Mode.PULL_FROM_START) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else if (mCurrentMode == Mode.PULL_FROM_END) {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
		}
	}

	/** 0 hides the view, WRAP_CONTENT shows all of it, other values show that many pixels. */
	private static void setLayoutHeight(View view, int height) {
		view.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
		if (height != 0) {
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	/** Begins a pull when the move from the touch-down point goes past the slop on an allowed side. */
	private void checkStartDrag(float y) {
		if (isRefreshing()) {
			return;
		}
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mIsBeingDragged = true;
		// The pull is measured from where the move passed the slop.
		mInitialY += dy > 0 ? mTouchSlop : -mTouchSlop;
		pullTo(y);
	}

	private void pullTo(float y) {
		float dy = (y - mInitialY) / FRICTION;
		int distance = Math.max(0, Math.round(mCurrentMode == Mode.PULL_FROM_START ? dy : -dy));
		LoadingLayout layout = currentLayout();
		setLayoutHeight(layout, distance);
		State state = distance >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (state != mState) {
			setState(state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event.getY());
			}
			break;
		default:
			break;
		}
		if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
			return true;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				pullTo(event.getY());
			} else {
				checkStartDrag(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
			}
			return true;
		default:
			return false;
		}
	}
}
