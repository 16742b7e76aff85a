/*
 * Fragment for the video upload screen that binds a screenshot image, a play button and two choice
 * areas, then routes their clicks through one onClick switch. The play button plays the host
 * activity's videoUri locally, and the choose area opens a system chooser for video content. If no
 * app can handle the chooser, a toast says so. findView must run before any click arrives, because
 * it is what wires the listeners.
 */
package com.daldania.doctor.leshi.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.activity.VideoUploadActivity;
import com.daldania.doctor.leshi.utils.Utils;

public class UploadImgFragment extends BaseFragment {

	private RelativeLayout chooseVideo;// 选择已有视频
	private RelativeLayout shootVideo;// 点击拍摄短视频
	
	public ImageView imageView;//截图
	public View playBtn;
	
    /**
     * Gives the host access to the screenshot view after findView has bound it.
     */
    public ImageView getImageView(){
    	return imageView;
    }

	@Override
	public int onCreateViewByLayoutId() {
		return R.layout.upload_img_fragment_layout;
	}

	@Override
	public void findView() {
		imageView = (ImageView) currentView.findViewById(R.id.upload_screenimg_iv_id);
		chooseVideo = (RelativeLayout) currentView.findViewById(R.id.upload_fragment_btn_start_uploap);
		shootVideo = (RelativeLayout) currentView.findViewById(R.id.upload_fragment_btn_start_shoot);
		playBtn = currentView.findViewById(R.id.upload_play_button_bt_id);
		// Must come after the lookups above, because setEvent dereferences all three views.
		setEvent();
	}

	private void setEvent() {
		chooseVideo.setOnClickListener(this);
		shootVideo.setOnClickListener(this);
		playBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.upload_play_button_bt_id:
				// The cast assumes the host is a VideoUploadActivity, and any other host throws
				// ClassCastException here.
				VideoUploadActivity context = (VideoUploadActivity)getActivity();
				Utils.playLocalVideo(context, context.videoUri);
				break;
			case R.id.upload_fragment_btn_start_uploap:
				showFileChooser();
				break;
			case R.id.upload_fragment_btn_start_shoot:
				shootVideo();
				break;
			default:
				break;
		}
	}

	private void showFileChooser() {
		// 视频类型等
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");
		try {
			// The picked item comes back to this fragment's onActivityResult with request code
			// 4373.
			startActivityForResult(Intent.createChooser(intent, "请选择要上传的视频文件"), 4373);
		} catch (ActivityNotFoundException ex) {
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(getActivity(), "请安装文件管理器", 0).show();
		}
	}

}
