/*
 * Runs the ask-a-doctor form, where the user writes a question, sets age and sex, can name a drug
 * and can attach up to nine photos before submitting. Photos come from the camera or an album
 * picker and are kept in imageInfos, which may end with a placeholder entry that has no mobile
 * path and shows as the add tile. On submit, CompressThread compresses the photos off the main
 * thread and then posts PRESS_OK to mHandler. submit() then uploads each compressed photo one at a
 * time, chained from uploadImg's success callback, and doRequest finally posts the question with
 * the returned net paths. When the entry asks for a drug, the drug field's text watcher sends a
 * search request, and readSuccess fills the suggestion view with the results.
 */
package com.daldania.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.ExtendBaseActivity;
import com.daldania.doctor.adapter.AddImageAdapter;
import com.daldania.doctor.constant.ChannelConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.AddImages;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.gson.bean.SubmitQuestionInfo;
import com.daldania.doctor.gson.bean.UploadImgInfo;
import com.daldania.doctor.medicine.bean.SearchRelationList;
import com.daldania.doctor.select_image.ShowImageActivity;
import com.daldania.doctor.util.BitmapScale;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.DisplayUtils;
import com.daldania.doctor.util.EmojiFilter;
import com.daldania.doctor.util.FileUtil;
import com.daldania.doctor.util.ImageUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.CusDialog;
import com.daldania.doctor.view.MyGridView;
import com.daldania.doctor.view.popupwindow.DrugSearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我要提问界面
 */
public class AskDoctorActivity extends ExtendBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		DrugSearchView.OnSearchDrugItemClickListener {

	/**
	 * Request codes for startActivityForResult; REQUEST_CAMERA, REQUEST_ALBUM and PRESS_OK are
	 * also reused as message codes for mHandler.
	 */
	public static final int REQUEST_CAMERA = 11;
	public static final int REQUEST_ALBUM = 12;
	public static final int REQUEST_SCAN = 13;
	public static final int QUESTION_DETAIL = 14;
	public static final int PRESS_OK = 15;

	public final static String IMAGE_INFOS = "image_infos";

	private EditText etQuestion;
	private ImageView ivPhoto0;
	private ImageView ivPhoto1;
	private ImageView ivPhoto2;
	private RadioGroup rGroupSex;
	private EditText etAge;
	private RadioGroup rGroupAge;
	private Button btnSubmit;
	private Context context;
	/**
	 * Index into imageInfos of the photo being uploaded; -1 means no photo is waiting to be
	 * uploaded.
	 */
	private int currentIndex = -1;
	/**
	 * Photos shown in the grid, in order. A trailing entry with a null mobile path is the add
	 * placeholder, and it is only appended while the list holds fewer than 9 entries.
	 */
	private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
	private ProgressDialog dialog;
	private DoctorApplication app;
	/**
	 * The camera app writes the full-size shot to this file, and it is later compressed into
	 * dirPath.
	 */
	private String tempPath;
	private int doctorId;
	private AddImageAdapter addImageAdapter;
	private List<AddImages> listImages = new ArrayList<>();
	private Button uploadBtn;
	private List<String> uploadPathList = new ArrayList<>();
	private RelativeLayout firstAddLayout;
	private MyGridView gvImage;
	public static String SELECT_NUM = "SELECT_NUM";
	private Dialog dialogTakePhoto;
	private Button btnDialogCamera;
	private Button btnDialogAlbum;
	private Button btnDialogCancel;
	private String dirPath;
	private String BACK_IMAGE_DATA = "BACK_IMAGE_DATA";
	private int typeId;
	private int period;
	private int specialType;

	private static final String EXTRA_DRUG_ID = "drug_id";
	private static final String EXTRA_DRUG_NAME = "drug_name";
	private static final String EXRTA_DRUG_ASK = "drug_ask";

	private int mDrugId;
	private String mDrugName;
	private boolean mDrugAsk;

	/**
	 * Set just before a suggestion's name is written into etDrug, so that DrugNameTextWatcher
	 * skips the search and the drug id reset for that one change.
	 */
	private boolean mIsClickSearchItem;

	private DrugSearchView mDrugSearchView;

	private LinearLayout lyDrug;
	private EditText etDrug;

	/**
	 * Builds the launch intent for a drug question; initBundle reads these three extras back. If
	 * editDrugName is true and drugId is 0, the drug field becomes an editable search box.
	 */
	public static Intent actionToView(Context context, int drugId, String drugName, boolean editDrugName) {
		Intent intent = new Intent(context, AskDoctorActivity.class);
		intent.putExtra(EXTRA_DRUG_ID, drugId);
		intent.putExtra(EXTRA_DRUG_NAME, drugName);
		intent.putExtra(EXRTA_DRUG_ASK, editDrugName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
        // Runs before super.onCreate so the drug fields are already set when initView runs below.
        initBundle();

		super.onCreate(arg0);

		setContentView(R.layout.ask_docter_activity);
		app = (DoctorApplication) getApplication();
		context = this;
		dirPath = app.getDirImagePath();
		// Fixed name, so every camera capture overwrites the previous temporary shot.
		tempPath = dirPath + "camera_temp.jpg";

        CollectPostData.eventCollect(context, "askQuestionView");
        MobclickAgent.onEvent(context, "uaskQuestionView");
		findViews();
		initView();
        initChannel();
	}

	@Override
	protected void findViews() {
		setTitle("我要提问");
		setHeadBarRightBtn(android.R.color.transparent,
				"提交", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The header submit button does the same as btn_submit except that it
						// reports type "1" rather than "2" to analytics.
						if (checkQuestion() && UIAction.isLogin(
								AskDoctorActivity.this)) {

							CollectUtil.setMapVal("type", "1");
							MobclickAgent.onEventValue(context, "uaskDocSumit", CollectUtil.getMapVal(), 0);
							CollectUtil.setMapValNotClear("content", etQuestion.getText().toString());
							CollectPostData.eventCollect(context, "askDocSumit", CollectUtil.getMapVal());
							new CompressThread().start();
						}
					}
				});
		setHeadBarBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Created only if absent; doRequest sets this to null, and uploadImg recreates it when
		// needed.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		Intent getIntent = getIntent();
		// Missing extras default to 0, and doRequest sends these four values as strings.
		doctorId = getIntent.getIntExtra("doctorId", 0);
		typeId = getIntent.getIntExtra("typeId", 0);
		period = getIntent.getIntExtra("period", 0);
		specialType = getIntent.getIntExtra("specialType", 0);

		etQuestion = (EditText) findViewById(R.id.et_question);
		etDrug = (EditText) findViewById(R.id.et_drug);
		lyDrug = (LinearLayout) findViewById(R.id.drug_ly);

		ivPhoto0 = (ImageView) findViewById(R.id.iv_photo0);
		ivPhoto1 = (ImageView) findViewById(R.id.iv_photo1);
		ivPhoto2 = (ImageView) findViewById(R.id.iv_photo2);
		rGroupSex = (RadioGroup) findViewById(R.id.rgroup_sex);
		gvImage = (MyGridView) findViewById(R.id.gv_image);
		etAge = (EditText) findViewById(R.id.et_age);
		etAge.addTextChangedListener(ageWatcher);
		rGroupAge = (RadioGroup) findViewById(R.id.rgroup_age);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		uploadBtn = (Button) findViewById(R.id.upload_btn);
		firstAddLayout = (RelativeLayout) findViewById(R.id.first_add);
		mDrugSearchView = (DrugSearchView) findViewById(R.id.drug_search_view);

		ivPhoto0.setClickable(true);
		ivPhoto0.setOnClickListener(this);
		ivPhoto1.setClickable(true);
		ivPhoto1.setOnClickListener(this);
		ivPhoto2.setClickable(true);
		ivPhoto2.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		rGroupAge.setOnCheckedChangeListener(this);
		uploadBtn.setOnClickListener(this);
		firstAddLayout.setOnClickListener(this);
		// Years allow up to three digits; onCheckedChanged cuts this to two when months are
		// selected.
		etAge.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });

		addImageAdapter = new AddImageAdapter(this, imageInfos, false);
		gvImage.setAdapter(addImageAdapter);
		gvImage.setOnItemClickListener(this);
		mDrugSearchView.setOnSearchDrugItemClickListener(this);

		findViewById(R.id.ask_group_view).setOnTouchListener(new AskGroupTouchListener());
	}

	@Override
	public void initView() {
		// When the question is not about a drug, the drug row keeps its layout visibility. A known
		// drug id fixes the name and disables editing. Id 0 makes the field a live search box.
		if (mDrugAsk) {
			lyDrug.setVisibility(View.VISIBLE);
			if (mDrugId != 0) {
				etDrug.setText(mDrugName);
				etDrug.setEnabled(false);
			} else {
				lyDrug.setFocusable(true);
				lyDrug.setFocusableInTouchMode(true);
				etDrug.setFocusable(true);
				etDrug.setFocusableInTouchMode(true);

				etDrug.addTextChangedListener(new DrugNameTextWatcher());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_add:
			showTakePhotoDialog();
			break;
		case R.id.upload_btn:
			//提示最多上传9张图片
			if (imageInfos.size() >= 9
					&& imageInfos.get(imageInfos.size() - 1).getNo() != -1) {
				Toast.makeText(getApplicationContext(), "上传图片数量已达到上限",
						Toast.LENGTH_SHORT).show();
				return;
			}
			showTakePhotoDialog();
			break;
		case R.id.btn_submit:
			if (checkQuestion()
					&& UIAction.isLogin(
							this)) {
				CollectUtil.setMapVal("type", "2");
				MobclickAgent.onEventValue(context, "uaskDocSumit", CollectUtil.getMapVal(), 0);
				CollectUtil.setMapValNotClear("content", etQuestion.getText().toString());
				CollectPostData.eventCollect(context, "askDocSumit", CollectUtil.getMapVal());
				// 用一个线程执行图片压缩
				new CompressThread().start();
			}

			break;
			//拍照界面的打开相册按钮事件
		case R.id.btn_album:
			//关闭拍照窗口
			if (dialogTakePhoto != null &&dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			if (!FileUtil.isSDCardReady()) {
				Toast.makeText(this, "内存卡不可用，请检查内存卡", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ShowImageActivity.class);
				// Tells the picker how many photos are already chosen: the size minus the trailing
				// placeholder, or 0 for an empty list.
				if (imageInfos.size() == 0) {
					intent.putExtra(SELECT_NUM, 0);
				} else {
					intent.putExtra(SELECT_NUM, imageInfos.size() - 1);
				}
				startActivityForResult(intent, REQUEST_ALBUM);
			}
			break;
			//拍照界面的相机按钮事件
		case R.id.btn_camera:
			//关闭拍照窗口
			if (dialogTakePhoto != null &&dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 照相
			// The camera is only started when external storage is mounted, because the shot is
			// written to tempPath on that storage.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) { 
				camera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(tempPath)));
				startActivityForResult(
						camera,
						REQUEST_CAMERA);
			} else{
				ToastUtils.show(context, "没有检测到SD卡");
			}
			break;
			//拍照窗口的取消按钮事件
		case R.id.btn_cancel:
			if (dialogTakePhoto != null &&dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			break;
		}
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		// Every successful request reaches this method, so the URL is matched to pick out
		// drug-search responses.
		if ("http://search.example/YaopinApi/Search/relation?type=name".equals(url)) {
			SearchRelationList list = JSONHelper.getObject(result, SearchRelationList.class);
			List<SearchRelationList.SearchRelation> searchRelationList = null;
			if (list != null) {
				searchRelationList = list.getSearchRelationList();
			}
			// Suggestions are shown only when the parse worked, a keyword came back and the list
			// is not empty; any other case clears the view.
			if (list != null && list.searchData != null && (searchRelationList != null && !searchRelationList.isEmpty())) {
				mDrugSearchView.notifyDataSetChanged(list.searchData.keyword, searchRelationList);
			} else {
				mDrugSearchView.notifyDataSetChanged("", null);
			}
		}
	}

	protected void initBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_DRUG_ID)) {
				mDrugId = intent.getIntExtra(EXTRA_DRUG_ID, 0);
			}
			if (intent.hasExtra(EXTRA_DRUG_NAME)) {
				mDrugName = intent.getStringExtra(EXTRA_DRUG_NAME);
			}
			if (intent.hasExtra(EXRTA_DRUG_ASK)) {
				mDrugAsk = intent.getBooleanExtra(EXRTA_DRUG_ASK, false);
			}
		}
	}

	/**
	 * Clears a zero or negative age. While months are selected it clamps values above 12, so "15"
	 * becomes "12". Empty text is left alone.
	 */
	TextWatcher ageWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				int age = Integer.valueOf(s.toString());
				if (age <= 0) {
					etAge.setText("");
				}
				else if (rGroupAge.getCheckedRadioButtonId() == R.id.rb_month) {
					if (age>12) {
						etAge.setText("12");
					}
				}
			}
		}
	};

	/**
	 * Receives results from the background threads and touches the views from the thread that
	 * created it. It always dismisses the progress dialog first, because each message ends some
	 * background step.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case REQUEST_CAMERA:
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					showToast("拍照获取图片失败");
				} else {
					// The placeholder is dropped, the photo appended, and a new placeholder added
					// only while fewer than 9 entries remain. For example, 8 photos and a
					// placeholder become 9 photos and no placeholder.
					if(imageInfos.size() > 0 && imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null) {
						imageInfos.remove(imageInfos.size() - 1);
					}
					imageInfos.add(new ImageInfo(ImageInfo.nextNo(imageInfos), msg.obj.toString(), ""));
					if (imageInfos.size() < 9) {//将最后一个no置为-1，图片框也该为加号状态
						imageInfos.add(new ImageInfo(-1, null, null));	
					}
					addImageAdapter.notifyDataSetChanged();
				}
				refreshUploadBtn();
				break;

			case REQUEST_ALBUM:

				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
					showToast("获取相册图片失败");
				} else {	
					imageInfos.add(new ImageInfo(imageInfos.size(), msg.obj.toString(), ""));
				}
				refreshUploadBtn();
				break;
			case PRESS_OK:
				submit();
				break;
			}
			// A list holding only the placeholder shows the large first-add tile in place of the
			// grid.
			if (imageInfos.size() == 1 && imageInfos.get(0).getMoiblePath() == null) {
				firstAddLayout.setVisibility(View.VISIBLE);
				gvImage.setVisibility(View.GONE);
			} else {
				firstAddLayout.setVisibility(View.GONE);
				gvImage.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// Switching to months shortens input to two digits and clamps an age already typed. For
		// example, "30" becomes "12".
		if (R.id.rb_month == checkedId && rb.isChecked()) {
			etAge.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			if(!TextUtils.isEmpty(etAge.getText().toString()) && Integer.valueOf(etAge.getText().toString()) > 12) {
				etAge.setText("12");
			}
		}
		else if (R.id.rb_year == checkedId && rb.isChecked()) {
			etAge.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		}
	}

	private void submit() {
		MobclickAgent.onEvent(this, "askDocSubmit");
		// Starts the upload chain at the first compressed photo that has not been uploaded. With
		// none, the question is posted at once.
		currentIndex = checkImg(0);
		if (-1 != currentIndex) {
			uploadImg();
		} else {
			doRequest();
		}
	}

	// 检测第一个还未上传的图片
	private int checkImg(int i) {
		int temp = -1;
		if(imageInfos.size() <= i) {
			return -1;
		}
		for (int m = i; m < imageInfos.size(); m++) {
			if (imageInfos.get(m).getMoiblePath() != null
					&& imageInfos.size() > m
					&& TextUtils.isEmpty(imageInfos.get(m).getNetPath())
					&& StringUtil.isNotEmpty(imageInfos.get(m).getCompressPath())) {
				String filePath = imageInfos.get(m).getCompressPath();
				if (!StringUtil.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file != null && file.exists()) {
						return m;
					}
				}
			}
		}
		return temp;		
	}

	/**
	 * The constructor runs on the caller's thread, so the progress dialog is shown there before
	 * run() starts on the worker thread.
	 */
	private class CompressThread extends Thread
	{
		public CompressThread() {
			if (imageInfos.size() > 0 && imageInfos.get(0).getMoiblePath() != null) {
				showProgressDialog("正在处理图片...");
			}
		}
		@Override
		public void run() {
			super.run();

			if (imageInfos.size() > 0) {
				for (int i = 0; i < imageInfos.size(); i++) {
					// Entries that were compressed on an earlier attempt are skipped, so a
					// resubmit only compresses new photos.
					if (imageInfos.get(i).getMoiblePath() != null
							&& StringUtil.isEmpty(imageInfos.get(i).getCompressPath())) {
						String sourcePath = imageInfos.get(i).getMoiblePath();
						imageInfos.get(i).setCompressPath(ImageUtil.onSavePhoto(context,dirPath,sourcePath));
					} 
				}
			}
			// Posting PRESS_OK moves submit() back onto the handler's thread after every photo is
			// compressed.
			mHandler.sendEmptyMessage(PRESS_OK);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: drug name when
	 * required, trimmed length from 10 to 300, age present, age above 0, and at most 120 for
	 * years. ageWatcher enforces the month limit instead.
	 */
	private boolean checkQuestion() {
		boolean result = false;
		String questionStr = etQuestion.getText().toString().trim();
		if (TextUtils.isEmpty(questionStr)) {
			questionStr = "";
		}
		if (mDrugAsk && StringUtil.isEmpty(etDrug.getText().toString())) {
			Toast.makeText(this,
					"请输入药品名。",
					Toast.LENGTH_SHORT).show();
		} else if (questionStr.length() < 10) {
			Toast.makeText(this,
					"您所输入的描述少于10个中文字，请补充输入。",
					Toast.LENGTH_SHORT).show();
		} else if (questionStr.length() > 300) {
			Toast.makeText(this,
					"您所输入的描述大于300个中文字，请删减。",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(etAge.getText().toString())) {
			Toast.makeText(this, "您未输入年龄，请补充输入。", Toast.LENGTH_SHORT)
			.show();
		} else if (Integer.valueOf(etAge.getText().toString()) <= 0) {
			Toast.makeText(this, "请输入正确年龄。", Toast.LENGTH_SHORT).show();
		} else {
			int age = Integer.valueOf(etAge.getText().toString());
			if (rGroupAge.getCheckedRadioButtonId() == R.id.rb_year
					&& age > 120) {
				Toast.makeText(this, "年龄不能大于120岁", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void showTakePhotoDialog() {
		// A new dialog is built on every call. Its three buttons send clicks to this activity's
		// onClick, which dismisses it.
		dialogTakePhoto = new Dialog(this,R.style.cus_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.take_photo_dialog, null);
		btnDialogAlbum = (Button) view.findViewById(
				R.id.btn_album);
		btnDialogCamera = (Button) view.findViewById(
				R.id.btn_camera);
		btnDialogCancel = (Button) view.findViewById(
				R.id.btn_cancel);
		//添加按钮点击事件
		btnDialogAlbum.setOnClickListener(this);
		btnDialogCamera.setOnClickListener(this);
		btnDialogCancel.setOnClickListener(this);
		dialogTakePhoto.setContentView(view);
		dialogTakePhoto.show();
		// The window size is set after show(), and the width is 280dp converted to pixels.
		dialogTakePhoto.getWindow().setLayout(
				DisplayUtils.dipTopx(280, this),
				LayoutParams.WRAP_CONTENT);
		dialogTakePhoto.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info", "resutn result");
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_ALBUM == requestCode) {
				List<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("image_path");

				if (list.size() == 0) {
					return;
				}
				// The picker's list is used only with 1 to 9 entries ending in a real photo. The
				// placeholder is then replaced by copies that carry the picker's numbers and
				// paths.
				if (list.size() > 0 && list.size() < 10 && list.get(list.size() - 1).getMoiblePath() != null) {
					if(imageInfos.size() > 0 && imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null) {
						imageInfos.remove(imageInfos.size() - 1);
					}
					for (int i = 0; i < list.size(); i++) {
						ImageInfo img = new ImageInfo(list.get(i).getNo(),list.get(i).getMoiblePath(),null);
						imageInfos.add(img);
					}
					refreshUploadBtn();
				}
				if (imageInfos.size() < 9) {
					imageInfos.add(new ImageInfo(-1,null, null));
				}
				addImageAdapter.notifyDataSetChanged();
			} else if (REQUEST_CAMERA == requestCode) {
				// Saving the camera shot runs on a worker thread, and the resulting path, which
				// may be empty on failure, is posted to mHandler as REQUEST_CAMERA.
				showProgressDialog(R.string.progress_img_loading);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String imagePath = ImageUtil.onSavePhoto(context, dirPath, tempPath);
						mHandler.sendMessage(mHandler.obtainMessage(REQUEST_CAMERA, imagePath));
					}
				}).start();

			} else if ( REQUEST_SCAN == requestCode ) {
				// The viewer returns the photos the user deleted, and each one is matched to
				// imageInfos by number. Only the first entry with that number is removed.
				ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("DELETE_PICTURE");

				if (list == null || list.size() == 0) {					
					return;
				}

				// The placeholder is taken off before removal and added back after it, so it stays
				// last.
				if(imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null) {
					imageInfos.remove(imageInfos.size() - 1);
				}
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < imageInfos.size(); j++) {
						if (imageInfos.get(j).getNo() == list.get(i).getNo()) {
							imageInfos.remove(j);
							break;
						}
					}
				}

				if (imageInfos.size() < 9) {
					imageInfos.add(new ImageInfo(-1,null, null));
				}

				addImageAdapter.notifyDataSetChanged();
				refreshUploadBtn();
			}
			if (imageInfos.size() == 1 && imageInfos.get(0).getMoiblePath() == null) {
				firstAddLayout.setVisibility(View.VISIBLE);
				gvImage.setVisibility(View.GONE);
			} else {
				firstAddLayout.setVisibility(View.GONE);
				gvImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Drives the three fixed thumbnail slots: showing photo n clears and reveals the next slot.
	 * Any other index, such as the -1 from clearData, hides slots 1 and 2 and clears all three.
	 */
	private void updateImageView(int index, String imgPath) {
		switch (index) {
		case 0:
			ivPhoto0.setImageBitmap(BitmapScale.decodeThumbBitmap(this, imgPath));
			ivPhoto1.setImageDrawable(null);
			ivPhoto0.setVisibility(View.VISIBLE);
			ivPhoto1.setVisibility(View.VISIBLE);
			ivPhoto2.setVisibility(View.GONE);
			break;
		case 1:
			ivPhoto1.setImageBitmap(BitmapScale.decodeThumbBitmap(this,	imgPath));
			ivPhoto2.setImageDrawable(null);
			ivPhoto0.setVisibility(View.VISIBLE);
			ivPhoto1.setVisibility(View.VISIBLE);
			ivPhoto2.setVisibility(View.VISIBLE);
			break;
		case 2:
			ivPhoto2.setImageBitmap(BitmapScale.decodeThumbBitmap(this,	imgPath));
			ivPhoto0.setVisibility(View.VISIBLE);
			ivPhoto1.setVisibility(View.VISIBLE);
			ivPhoto2.setVisibility(View.VISIBLE);
			break;
		default:
			ivPhoto0.setVisibility(View.VISIBLE);
			ivPhoto1.setVisibility(View.GONE);
			ivPhoto2.setVisibility(View.GONE);
			ivPhoto0.setImageDrawable(null);
			ivPhoto1.setImageDrawable(null);
			ivPhoto2.setImageDrawable(null);
			break;
		}
	}

	private void uploadImg() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (dialog.isShowing()) {
			// The message counts from one, so currentIndex 0 reads as the 1st photo.
			dialog.setMessage("正在上传第 " + (currentIndex + 1) + " 张照片...");
		} else {
			dialog.setMessage("正在上传第 " + (currentIndex +1 ) + " 张照片...");
			dialog.show();

		}
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token", token);
		params.addBodyParameter("uploadPic",new File(imageInfos.get(currentIndex).getCompressPath()));
		final MyHttpUtils http = new MyHttpUtils(this);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Api/Ask19/Index/picUpload",
				params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UploadImgInfo bean = JSONHelper.getObject(responseInfo.result, UploadImgInfo.class);

				// Success needs code 1000 and at least one returned path. The first path is stored
				// as the net path, and the search moves past the current index, so each photo is
				// sent only after the one before it is done.
				if (bean != null && 1000 == bean.getResult()
						&& bean.getData().size() > 0) {
					imageInfos.get(currentIndex).setNetPath(bean.getData().get(0));
					currentIndex ++;
					currentIndex = checkImg(currentIndex);
					if (-1 != currentIndex) {
						uploadImg();
					} else {
						doRequest();
					}
				} else if (bean != null
						&& !TextUtils.isEmpty(bean.getDescription())) {
					// On any failure the chain stops. Photos already uploaded keep their net
					// paths, so checkImg skips them on the next submit.
					dialog.dismiss();
					ToastUtils.show(AskDoctorActivity.this,
							bean.getDescription());
				} else {
					dialog.dismiss();
					ToastUtils.show(AskDoctorActivity.this,
							R.string.submit_error);
				}
			}

			@Override
			public void onFailure(HttpException error,
					String msg) {
				ToastUtils
				.show(AskDoctorActivity.this,
						R.string.submit_error);
				dialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	private void doRequest() {
		// The upload dialog is discarded here, and the base class's progress dialog is used for
		// the submit.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
		showProgressDialog("正在提交问题···");
		//userChannel为空时重新初始化
		if (StringUtil.isEmpty(ChannelConstants.USER_CHANNEL_ID)){
			app.initChannel();
		}

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(getUserId_2());
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("content", EmojiFilter.filterEmoji(etQuestion.getText().toString()));
		// Each photo's parameter is named after its 1-based list position. If entries 0 and 2 have
		// net paths, pic1 and pic3 are sent.
		for (int i = 0; i < imageInfos.size(); i++) {
			if (imageInfos.get(i).getNetPath() != null) {
				params.addBodyParameter("pic" + (i + 1),imageInfos.get(i).getNetPath() != null ? imageInfos
						.get(i).getNetPath() : "");
			}
		}
		params.addBodyParameter("sex", getSexCheckedTag());
		params.addBodyParameter("age", etAge.getText().toString());
		params.addBodyParameter("ageType", getAgeCheckedTag());
		params.addBodyParameter("pageSize", "3");
		params.addBodyParameter("userChannel", ChannelConstants.USER_CHANNEL_ID);

		params.addBodyParameter("doctorId", doctorId + "");
		params.addBodyParameter("typeId", typeId + "");
		params.addBodyParameter("period", period + "");
		params.addBodyParameter("specialType", specialType + "");

		CollectUtil.setMapVal("sex", getSexCheckedTag());
		CollectUtil.setMapVal("age", etAge.getText().toString(), false);
		CollectUtil.setMapVal("ageType", getAgeCheckedTag(), false);
		CollectUtil.setMapVal("officeType", String.valueOf(typeId), false);
		CollectUtil.setMapVal("quesType", String.valueOf(specialType), false);

		// The drug id is only sent when positive, which means a drug was chosen rather than just
		// typed.
		if(mDrugId > 0){
			params.addBodyParameter("drugId",String.valueOf(mDrugId));
			CollectUtil.setMapVal("durgId", String.valueOf(mDrugId), false);
		}

		LogUtils.i("userChannel:" + ChannelConstants.USER_CHANNEL_ID);
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/Index/submitQuestion",
				params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error,
					String msg) {
                dismissProgressDialog();
				ToastUtils
				.show(AskDoctorActivity.this,
						R.string.submit_error);
			}

			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
				SubmitQuestionInfo info = JSONHelper.getObject(responseInfo.result, SubmitQuestionInfo.class);
				if (info != null
						&& 1000 == info.getResult()) {
					// Even with code 1000, a missing data object counts as a failure, because the
					// question id is needed to open the detail screen.
					if(null == info.getData()) {
						ToastUtils
						.show(AskDoctorActivity.this,
								R.string.submit_error);
						return;
					}
					clearData();
					Intent intent = new Intent(
							AskDoctorActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("questionId",info.getData().getQuestionId());
					// The caller's tab index is passed on to the detail screen with -1 as default;
					// doBack uses 0 as its default.
					intent.putExtra("preClickTabIndex",getIntent().getIntExtra("preClickTabIndex", -1));

					CollectUtil.setMapVal("questionId", info.getData().getQuestionId(), false);
					if (null == context) {
						CollectPostData.eventCollect(getApplicationContext(), "askDocSuccess", CollectUtil.getMapVal());
						MobclickAgent.onEvent(getApplicationContext(), "uaskDocSuccess");
					} else {
						CollectPostData.eventCollect(context, "askDocSuccess", CollectUtil.getMapVal());
						MobclickAgent.onEvent(context, "uaskDocSuccess");
					}
					startActivity(intent);
					finish();
				} else if (info != null
						&& !TextUtils.isEmpty(info
								.getDescription())) {
					ToastUtils
					.show(AskDoctorActivity.this,
							info.getDescription());
				} else {
					ToastUtils
					.show(AskDoctorActivity.this,
							R.string.submit_error);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.comm_data_uploading);
			}
		});
	}

	/**
	 * Returns the tag string of the checked sex radio button, as set in the layout; this assumes a
	 * button is checked.
	 */
	private String getSexCheckedTag() {
		RadioButton rb = (RadioButton) rGroupSex.findViewById(rGroupSex.getCheckedRadioButtonId());
		return rb.getTag().toString();
	}

	private String getAgeCheckedTag() {
		RadioButton rb = (RadioButton) rGroupAge.findViewById(rGroupAge.getCheckedRadioButtonId());
		return rb.getTag().toString();
	}

	@Override
	public void onBackPressed() {
		// Unsaved edits prompt a confirmation first. Without edits, back first closes an open drug
		// suggestion list and only then leaves.
		if (isEdit()) {
			showBackTip();
		} else {
			if (mDrugSearchView.getVisibility() == View.VISIBLE) {
				mDrugSearchView.dismissView();
			} else {
				doBack();
			}
		}
	}

	/**
	 * Resets the form to the state that isEdit treats as unedited: empty text, years and the first
	 * sex button.
	 */
	private void clearData() {
		imageInfos.clear();
		updateImageView(-1, null);
		etAge.setText("");
		etQuestion.setText("");
		rGroupAge.check(R.id.rb_year);
		rGroupSex.check(R.id.rb_man);
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}

	private void showBackTip() {
		CusDialog.Builder builder = new CusDialog.Builder(this);
		builder.setMessage("确定要放弃正在编辑的提问吗？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doBack();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Clears the photos and returns RESULT_OK with the caller's tab index, defaulting to 0, so the
	 * caller can restore its tab.
	 */
	private void doBack() {
		imageInfos.clear();
		Intent intent = new Intent();
		intent.putExtra("preClickTabIndex",getIntent().getIntExtra("preClickTabIndex", 0));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * True when the age or question text is non-empty or either radio group differs from its reset
	 * choice; only these conditions count, so the drug field and photos are not checked.
	 */
	private boolean isEdit() {
		return StringUtil.isNotEmpty(etAge.getText().toString())
				|| StringUtil.isNotEmpty(etQuestion.getText().toString())
				|| StringUtil.isNotEmpty(etAge.getText().toString())
				|| rGroupAge.getCheckedRadioButtonId() == R.id.rb_month
				|| rGroupSex.getCheckedRadioButtonId() == R.id.rb_woman;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the placeholder opens the photo-source dialog. Tapping a photo opens the viewer
		// with the full list, and deletions come back as REQUEST_SCAN.
		if (imageInfos.get(position).getMoiblePath() == null) {
			showTakePhotoDialog();
		}
		else
		{
			Intent intent = new Intent(this,ScanPictureActivity.class);
			intent.putExtra("image_path", imageInfos);
			intent.putExtra("current_index", position);
			startActivityForResult(intent, REQUEST_SCAN);
		}
	}

	/**
	 * The count leaves out a trailing placeholder. [a, b, placeholder] shows 2, and nine photos
	 * with no placeholder show 9.
	 */
	public void refreshUploadBtn() {
		if(imageInfos.size() > 1 && imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null) {
			uploadBtn.setText("上传图片(" + (imageInfos.size() - 1 ) + ")");
		}
		else if(imageInfos.size() > 1 && imageInfos.get(imageInfos.size() - 1).getMoiblePath() != null) {
			uploadBtn.setText("上传图片(" + (imageInfos.size()) + ")");
		}
		else {
			uploadBtn.setText("上传图片");
		}
	}

	@Override
	public void onSearchDrugItemClick(SearchRelationList.SearchRelation searchRelation) {
		// The flag must be set before setText, because setText fires DrugNameTextWatcher, which
		// would otherwise reset mDrugId and search again.
		mIsClickSearchItem = true;
		mDrugName = searchRelation.name;
		// An empty id from the suggestion becomes 0, so doRequest sends no drug id.
		mDrugId = StringUtil.isNotEmpty(searchRelation.id) ? Integer.parseInt(searchRelation.id) : 0;
		if (StringUtil.isNotEmpty(mDrugName)) {
			etDrug.setText(mDrugName);
			etDrug.setSelection(mDrugName.length());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{	
		// The photo list is saved because it is not part of any view's own saved state.
		outState.putSerializable(BACK_IMAGE_DATA, imageInfos);
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		List<ImageInfo> saveList = new ArrayList<ImageInfo>();
		saveList = (ArrayList<ImageInfo>) savedInstanceState.getSerializable(BACK_IMAGE_DATA);
		// The restored entries replace the current contents in the same list object that
		// addImageAdapter was given.
		imageInfos.removeAll(imageInfos);
		for(ImageInfo ii : saveList)
		{
			imageInfos.add(ii);
		}
		addImageAdapter.notifyDataSetChanged();

		// The grid is shown when there is more than one entry, that is, at least one photo besides
		// the placeholder.
		if(imageInfos.size() > 1)
		{
			gvImage.setVisibility(View.VISIBLE);
			firstAddLayout.setVisibility(View.GONE);
		}
		else
		{
			gvImage.setVisibility(View.GONE);
			firstAddLayout.setVisibility(View.VISIBLE);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class AskGroupTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Returning false lets the touch still reach the touched view after the suggestion
			// list is closed.
			mDrugSearchView.dismissView();
			return false;
		}
	}

	private class DrugNameTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String editTxt = editable.toString();
			// Typed text drops any chosen drug id and sends a new search, and empty text clears
			// the suggestions. The flag is reset after each change so only one programmatic change
			// is skipped.
			if (!mIsClickSearchItem) {
				mDrugId = 0;
				if (StringUtil.isNotEmpty(editTxt)) {
					sendDrugSearch(editTxt);
				} else {
					mDrugSearchView.notifyDataSetChanged("", null);
				}
			}
			mIsClickSearchItem = false;
		}
	}

	/**
	 * The response comes back through readSuccess, which matches this same URL.
	 */
	private void sendDrugSearch(String keyword) {
		RequestParams requestParams = getRequestParams(CommonUtil.getUserToken());
		requestParams.addQueryStringParameter("keyword", keyword);
		sendHttpRequest("http://search.example/YaopinApi/Search/relation?type=name", requestParams, null);
	}

    /**初始化userChannel
     */
    private void initChannel(){
        // Same check as in doRequest, run once at startup so the channel is usually ready before
        // submit.
        if (StringUtil.isEmpty(ChannelConstants.USER_CHANNEL_ID)){
            app.initChannel();
        }
    }
}
