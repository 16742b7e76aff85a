/*
 * Grid fragment for the upload list that replaces the base adapter with an AdapterForUpload and
 * forwards each tapped position to the UploadManager singleton's queueDispatcher. The grid must be
 * found before initAdapter and setListener run, since both dereference it.
 */
package com.daldania.doctor.leshi.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.adapter.AdapterForUpload;
import com.daldania.doctor.leshi.net.UploadManager;

public class VideoFragmentNoneRefresh extends VideoFragment {

	@Override
	protected int onCreateViewByLayoutId() {
		return R.layout.layout_video_index_fragment;
	}

	@Override
	public void findView() {
		mVideoGridView = (GridView) currentView.findViewById(R.id.video_index_fragment_id);
		initAdapter();
		setListener();
	}
	
	@Override
	protected void initAdapter() {
		// The adapter is a local variable, so mVideoAdapter stays unset and the inherited
		// getAdapter returns null for this fragment.
		AdapterForUpload mVideoAdapter1 = new AdapterForUpload(getActivity());
		mVideoGridView.setAdapter(mVideoAdapter1);
		mVideoAdapter1.notifyDataSetChanged();
	}
	
	protected void setListener() {
		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> viewGroup, View view, int position, long id) {
				// Only the position is passed; the manager resolves which queued upload it refers
				// to.
				UploadManager.getInstance().queueDispatcher(position);
			}
		});
	}

}
