/*
 * Abstract base for fragments that show video items in a GridView. Subclasses set mVideoGridView
 * and gridViewData, then call initAdapter to build an AdapterForGridView that keeps a
 * back-reference to this fragment.
 */
package com.daldania.doctor.leshi.fragment;

import android.widget.GridView;

import com.daldania.doctor.leshi.adapter.AdapterForGridView;
import com.daldania.doctor.leshi.entity.VideoBean;

import java.util.List;

public abstract class VideoFragment extends BaseFragment {

	protected GridView mVideoGridView;
	protected AdapterForGridView mVideoAdapter;
	protected List<VideoBean> gridViewData;

	/**
	 * Returns null until initAdapter has built an adapter.
	 */
	public AdapterForGridView getAdapter() {
		if (mVideoAdapter != null) {
			return mVideoAdapter;
		}
		return null;
	}

	/**
	 * When gridViewData is null, this leaves mVideoAdapter as it was.
	 */
	protected void initAdapter(boolean isRefresh) {
		if (gridViewData != null) {
			mVideoAdapter = new AdapterForGridView(getActivity(), mVideoGridView, gridViewData);
			mVideoAdapter.fragment = this;
		}
	}
	
	protected void initAdapter() {
		if (gridViewData != null) {
			mVideoAdapter = new AdapterForGridView(getActivity(), mVideoGridView, gridViewData);
			mVideoAdapter.fragment = this;
		}
	}

}
