/*
 * Screen listing the user's own videos. It uses the same two-slot layout as the upload screen,
 * with the add-video fragment above and MyVideoFragment below. The title bar's extra button opens
 * MyUploadVideoActivity, and entering this screen logs an analytics event.
 */
package com.daldania.doctor.leshi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.fragment.MyUploadAddVideoFragment;
import com.daldania.doctor.leshi.fragment.MyVideoFragment;

/**
 * 我的乐视视频Activity
 */
public class MyVideoActivity extends VideoUploadActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.upload_gri_layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleHelper.setTitleTvString("我的视频");
		// The button logs its own analytics event as it switches screens.
		mTitleHelper.setOtherBtnText("我的上传",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(MyUploadVideoActivity.class);
				MobclickAgent.onEvent(MyVideoActivity.this,"myVideoMyUpload");
				// Finishing after the upload screen opens means Back from there does not come back
				// here.
				finish();
			}
		});
		MobclickAgent.onEvent(MyVideoActivity.this,"myVideoEnter");
	}
	
	
	@Override
	protected void setFragment() {
		FragmentTransaction fragmentTran = getSupportFragmentManager().beginTransaction();
		fragmentTran.replace(R.id.upload_layout_part_above, new MyUploadAddVideoFragment());
		fragmentTran.replace(R.id.upload_layout_part_below, new MyVideoFragment());			
		fragmentTran.commit();
	}

}
