package com.daldania.doctor.leshi.pulllibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull to refresh around a list or grid: ready to pull down when the first row shows in full,
 * and to pull up when the last row does (or when there are no rows).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	/**
	 * Implemented by the refreshable views: their setEmptyView comes back to this layout, which
	 * puts the empty view over the list and then hands it to the list through this method.
	 */
	interface EmptyViewMethodAccessor {
		void setEmptyViewInternal(View emptyView);
	}

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the view built from this layout's attributes its own id and full visibility. */
	static <V extends View> V asRefreshableView(V view) {
		view.setId(android.R.id.list);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/**
	 * Shows the view over the list, filling it, whenever the adapter is empty. The view gets
	 * FrameLayout.LayoutParams.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = mRefreshableView.getChildAt(0);
		return first == null || first.getTop() >= mRefreshableView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = mRefreshableView.getCount() - 1;
		if (mRefreshableView.getLastVisiblePosition() < last) {
			return false;
		}
		View lastView = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
		return lastView == null
				|| lastView.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getListPaddingBottom();
	}
}
