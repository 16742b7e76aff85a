/*
 * Shows device JPEG and PNG images in a grid and lets the user pick images, with a limit of nine
 * that also counts images the caller had already chosen (the SELECT_NUM extra). The media query
 * runs on a background thread, and a Handler builds the ChildAdapter on the main thread once it
 * finishes. Selection state is kept in step across three places: the adapter's position-to-boolean
 * map, selectList (whose entry numbers are grid positions), and checkNum. Preview opens
 * ScanPictureActivity with request code 100 and unselects any images it reports as deleted.
 * Confirm returns selectList to the caller.
 */
package com.daldania.doctor.select_image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.ScanPictureActivity;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.view.HeadBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择界面
 * 
 */
public class ShowImageActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, ChildAdapter.ChangedListener {
	/**
	 * Message code that the scan thread sends once allImageList is filled.
	 */
	private static final int SCAN_OK = 1; // 扫描图片状态

	/**
	 * Written only by the scan thread, before SCAN_OK is sent. After that the adapter reads it by
	 * grid position.
	 */
	private List<ImageInfo> allImageList = new ArrayList<ImageInfo>(); // 所有图片
	/**
	 * Each entry's number is its grid position. Deselecting and the preview result use it to find
	 * the matching entry.
	 */
	private List<ImageInfo> selectList = new ArrayList<ImageInfo>(); // 选中图片的存放集合

	private GridView mGridView; // 显示图片
	private ProgressDialog mProgressDialog; // 扫描图片的进度条
	private HeadBar headBar; // 头部标题栏

	private ChildAdapter adapter;
	private Button preBtn, confirmBtn; // 预览和确定按钮
	/**
	 * Count passed in by the caller. It counts toward the nine but never appears in selectList.
	 */
	private int hasCheckNum; // 选中的复选框个数
	/**
	 * Running total against the limit: hasCheckNum plus the images picked here. For example, a
	 * caller count of 3 plus 2 picks gives 5, shown as "上传(5/9)".
	 */
	private int checkNum; // 选择图片的个数

	/**
	 * Set from the REPLY_ASK extra. When true, the confirm button keeps the text "确定" instead of
	 * the upload counter.
	 */
	private boolean isRpleyAsk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);

		preBtn = (Button) findViewById(R.id.preview_btn);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		mGridView = (GridView) findViewById(R.id.child_grid);
		headBar = (HeadBar) findViewById(R.id.select_image_headbar);
		headBar.setTitleTvString("相册");
		headBar.setOtherBtnText("重选", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter stays null until the scan has finished, so reset does nothing before
				// then.
				if (adapter == null) {
					return;
				}
				for (int i = 0; i < allImageList.size(); i++) {
					adapter.getSelectItem().put(i, false);
					selectList.removeAll(selectList);
					// Reset brings the total back to the caller's count alone.
					checkNum = hasCheckNum;
				}

				adapter.notifyDataSetChanged();
				if (!isRpleyAsk) {
					confirmBtn.setText("上传(" + checkNum + "/9)");
				}
			}

		});

		// 用户行为统计
		MobclickAgent.onEvent(this, "showImage");

		// The scan result arrives through the Handler only after onCreate returns, so hasCheckNum
		// and checkNum below are set before the adapter is built.
		getImages();// 扫描图片

		Intent intent = getIntent();
		hasCheckNum = intent.getIntExtra(AskDoctorActivity.SELECT_NUM, 0);
		isRpleyAsk = intent.getBooleanExtra("REPLY_ASK", false);
		if (isRpleyAsk) {
			confirmBtn.setText("确定");
		}
		checkNum += hasCheckNum;

		mGridView.setOnItemClickListener(this);
		preBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the preview screen, which is started with request code 100, are
		// handled here.
		if (Activity.RESULT_OK == resultCode && requestCode == 100) {
			List<ImageInfo> deletedIamgeList = (ArrayList<ImageInfo>) data
					.getSerializableExtra("DELETE_PICTURE");
			if (deletedIamgeList == null || deletedIamgeList.size() == 0) {
				return;
			}

			// Every mark is cleared first; the loop below re-marks the images still selected.
			for (int i = 0; i < allImageList.size(); i++) {
				adapter.getSelectItem().put(i, false);
			}

			for (int i = 0; i < deletedIamgeList.size(); i++) {
				for (int j = 0; j < selectList.size(); j++) {
					if (selectList
							.get(j)
							.getMoiblePath()
							.equals(deletedIamgeList.get(i).getMoiblePath())) {
						Log.i("info", "delete pic = " + selectList.get(j).getNo());
						selectList.remove(j);
					}
				}
			}

			// getNo holds the grid position, so it is used directly as the key in the adapter map.
			for (int i = 0; i < selectList.size(); i++) {
				adapter.getSelectItem().put(selectList.get(i).getNo(), true);
			}

			// The total is recomputed from the list size rather than adjusted step by step. For
			// example, a caller count of 2 with 3 images left gives 5.
			checkNum = hasCheckNum + selectList.size();
			if (!isRpleyAsk) {
				confirmBtn.setText("上传(" + checkNum + "/9)");
			}
			adapter.notifyDataSetChanged();
			if (checkNum > 0) {
				preBtn.setBackgroundResource(R.drawable.btn_upload_bg);
			} else {
				preBtn.setBackgroundResource(R.drawable.btn_preview_bg);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 得到图片集
	 */
	private void getImages() {
		// Without mounted external storage no scan runs, and the adapter stays null.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "没有检测到SD卡 ", Toast.LENGTH_SHORT).show();
			return;
		}

		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(runnable).start();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = ShowImageActivity.this.getContentResolver();

			// 只查询jpeg和png的图片,按最新修改排序
			Cursor mCursor = mContentResolver.query(mImageUri, null,
					MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
							"image/jpeg", "image/png", "image/JPG" },
					MediaStore.Images.Media.DATE_MODIFIED + " desc");

			while (mCursor.moveToNext()) {
				// 获取图片的路径
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(path);
				// Rows whose file is missing are skipped, so grid positions index allImageList,
				// not cursor rows.
				if (file.exists()) {
					// The number stays 0 here. The grid position is recorded only when the image
					// is selected.
					allImageList.add(new ImageInfo(0, path, null));
				}
			}
			mCursor.close();

			// 通知Handler扫描图片完成
			mHandler.sendEmptyMessage(SCAN_OK);
		}
	};

	/**
	 * 点击图片切换选中状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChildAdapter.ViewHolder holder = (ChildAdapter.ViewHolder) view.getTag();
		// At the limit, only unchecking is allowed. With checkNum at 9, tapping an unchecked image
		// only shows the toast.
		if (checkNum == 9
				&& !holder.mCheckBox.isChecked()) {
			Toast.makeText(getApplicationContext(), "照片数已达到上限", Toast.LENGTH_SHORT)
					.show();
		} else {
			holder.mCheckBox.toggle();
			// 将CheckBox的选中状况记录下来
			adapter.getSelectItem().put(position, holder.mCheckBox.isChecked());
			if (holder.mCheckBox.isChecked()) {
				ImageInfo ig = new ImageInfo(position, allImageList.get(
						position).getMoiblePath(), null);
				selectList.add(ig);
				checkNum++;
			} else if (selectList.size() > 0) {
				for (int i = 0; i < selectList.size(); i++) {
					if (selectList.get(i).getNo() == position) {
						selectList.remove(i);
						checkNum--;
					}
				}
			}
			if (!isRpleyAsk) {
				confirmBtn.setText("上传(" + checkNum + "/9)");
			}
			if (checkNum > 0) {
				preBtn.setBackgroundResource(R.drawable.btn_upload_bg);
			} else {
				preBtn.setBackgroundResource(R.drawable.btn_preview_bg);
			}
		}
	}

	/**
	 * Handler处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK: // 扫描图片成功
				mProgressDialog.dismiss();

				// 绑定adapter主要读取展示图片方法
				adapter = new ChildAdapter(ShowImageActivity.this, allImageList,
						mGridView, hasCheckNum);
				mGridView.setAdapter(adapter);
				adapter.setChangedListener(ShowImageActivity.this);// 选中状态改变回调接口
				if(!isRpleyAsk){
					confirmBtn.setText("上传(" + checkNum + "/9)");
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_btn:
			// Preview opens only when at least one image has been picked here.
			if (selectList.size() != 0) {
				Intent intent = new Intent(this, ScanPictureActivity.class);
				intent.putExtra("image_path", (Serializable) selectList);
				intent.putExtra("title_name", "图片详情");
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.confirm_btn:
			Intent intent = new Intent();
			// Only the images picked on this screen are returned. The caller's earlier ones are
			// not included.
			intent.putExtra("image_path", (Serializable) selectList);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void getChangedPosition(int position) {
		Log.i("info", "position = " + position);
		if (!adapter.getSelectItem().get(position)) {
			adapter.getSelectItem().put(position, true);
			ImageInfo ig = new ImageInfo(position, allImageList.get(position)
					.getMoiblePath(), null);
			selectList.add(ig);
			checkNum++;
		} else if (selectList.size() > 0) {
			for (int i = 0; i < selectList.size(); i++) {
				if (selectList.get(i).getNo() == position) {
					adapter.getSelectItem().put(position, false);
					selectList.remove(i);
					checkNum--;
				}
			}
		}
		if (!isRpleyAsk) {
			confirmBtn.setText("上传(" + checkNum + "/9)");
		}
		if (checkNum > 0) {
			preBtn.setBackgroundResource(R.drawable.btn_upload_bg);
		} else {
			preBtn.setBackgroundResource(R.drawable.btn_preview_bg);
		}
	}

}
