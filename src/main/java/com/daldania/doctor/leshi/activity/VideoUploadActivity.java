/*
 * Screen for picking a video to upload, with an image fragment above and a description fragment
 * below. When a picked video comes back, onActivityResult resolves its file path and fills the
 * name and description fields with the file name minus its extension. It does this only where
 * those fields are still empty, then shows a preview image and a play button. path, videoUri and
 * bitmap are public fields that hold the latest pick. setFragment must have committed first,
 * because onActivityResult reads views from both fragments.
 */
package com.daldania.doctor.leshi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.fragment.UploadDescFragment;
import com.daldania.doctor.leshi.fragment.UploadImgFragment;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.util.ToastUtils;

public class VideoUploadActivity extends VideoBaseActivity {
	public  String path;
	public  Uri videoUri;
	public Bitmap bitmap;

	private UploadImgFragment imgFragment;
	private UploadDescFragment descFragment;
	
	protected int getLayoutId() {
		return R.layout.upload_layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's setup runs with this layout
		// in place, and mTitleHelper is used only after it.
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
		mTitleHelper.setVisibility(View.VISIBLE);
		mTitleHelper.setTitleTvString("上传视频");
		setFragment();
		MobclickAgent.onEvent(this, "videoUpload");
	}
	
	protected void setFragment(){
		imgFragment = new UploadImgFragment();
		descFragment = new UploadDescFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.upload_layout_part_above, imgFragment);
		fragmentTransaction.replace(R.id.upload_layout_part_below, descFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void findViewId() {
		
	}

	@Override
	protected void findEvent() {
		
	}
	
	/**
	 * A file URI yields its path directly, and a content URI yields the MediaStore DATA column of
	 * the first row; a null URI or any other scheme returns "".
	 */
	private String getRealPathFromURI(Uri contentUri) { 
		String path = "";
		String scheme = "";
		if (contentUri != null) {
			scheme = contentUri.getScheme();
		}
		if (scheme.equals("file")) {
			path = contentUri.getPath();
		} else if (scheme.equals("content")) {
			String[] proj = { MediaStore.Video.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		}
		return path;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			videoUri = data != null ? data.getData() : null;
			// 272: the uri already holds a file path
			if (requestCode == 272) {
				path = videoUri != null ? videoUri.getPath() : null;
			} else {
				path = getRealPathFromURI(videoUri);
			}
			// An empty path leaves the fields untouched and asks the user to choose again.
			if(TextUtils.isEmpty(path)){
				ToastUtils.show(this, "加载视频失败，请重新选择");
			}else {
				String name = Utils.getVideoName(path);
				// lastIndexOf strips only the last extension, so "clip.v1.mp4" becomes "clip.v1".
				if (name.indexOf(".") != -1) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				// Text the user has already typed is kept; only empty fields get the file name.
				if (TextUtils.isEmpty(descFragment.videoName.getText())) {
					descFragment.videoName.setText(name);
				}
				if (TextUtils.isEmpty(descFragment.videoDesc.getText())) {
					descFragment.videoDesc.setText(name);
				}
				// The preview bitmap returned for the image view is kept in the public bitmap
				// field.
				bitmap = Utils.setScreenImg(imgFragment.getImageView(), path);
				imgFragment.playBtn.setVisibility(View.VISIBLE);
			}
		}
	};
	
}
