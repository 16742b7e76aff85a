/*
 * Upload screen that reuses the shared two-slot layout. It sets the title and a white background,
 * then fills the upper slot with the add-video fragment and the lower slot with a video list that
 * has no pull-to-refresh.
 */
package com.daldania.doctor.leshi.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.fragment.MyUploadAddVideoFragment;
import com.daldania.doctor.leshi.fragment.VideoFragmentNoneRefresh;

/**
 * 我的乐视上传视频Activity
 */
public class MyUploadVideoActivity extends VideoUploadActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.upload_gri_layout;
	}
	
	@Override
	protected void setFragment() {
		mTitleHelper.setTitleTvString("我的上传");
		findViewById(R.id.upload_layout_view).setBackgroundColor(Color.WHITE);
		// Both replacements are made in one transaction, so the two fragments appear together on
		// commit.
		FragmentTransaction fragmentTran = getSupportFragmentManager().beginTransaction();
		fragmentTran.replace(R.id.upload_layout_part_above, new MyUploadAddVideoFragment());
		fragmentTran.replace(R.id.upload_layout_part_below, new VideoFragmentNoneRefresh());			
		fragmentTran.commit();
	}
}
