/*
 * Hosts a single ChooserVideoFragment inside the chooser layout's frame container; the view and
 * event hooks do nothing here.
 */
package com.daldania.doctor.leshi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.fragment.ChooserVideoFragment;

public class VideoChooserActivity extends VideoBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooser_video_layout);
		// initView is called by hand after setContentView, since the container it fills only
		// exists once the layout is set.
		initView();
	}

	@Override
	protected void findViewId() {

	}

	@Override
	protected void findEvent() {

	}
	
	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace rather than add, so a second call swaps the fragment instead of stacking another
		// one on top.
		ft.replace(R.id.chooser_video_framelayout_id, new ChooserVideoFragment());
		ft.commit();
	}

}
