/*
 * A VideoFragment that uses a grid chooser layout and tracks whether that grid is flinging.
 * findView binds the grid and then calls initAdapter. Scroll-state changes on that grid set or
 * clear the flag.
 */
package com.daldania.doctor.leshi.fragment;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.daldania.doctor.R;

/**
 * @Description 多媒体选择器VideoFragment
 */
public class ChooserVideoFragment extends VideoFragment implements
		OnScrollListener {

	/**
	 * @Fields scrolling : 滚动状态
	 */
	private boolean mIsScrolling = false;
	private static final String MEDIA_DATA = "_data";

	public ChooserVideoFragment() {
		// Keeps this fragment instance across activity re-creation, so its fields survive a
		// configuration change.
		setRetainInstance(true);
	}

	@Override
	public int onCreateViewByLayoutId() {
		return R.layout.view_grid_layout_media_chooser;
	}

	@Override
	public void findView() {
		mVideoGridView = (GridView) currentView
				.findViewById(R.id.gridViewFromMediaChooser);
		initAdapter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Events from any other list are ignored.
		if (view == mVideoGridView) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
				mVideoAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


}
