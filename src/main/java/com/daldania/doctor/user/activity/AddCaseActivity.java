/*
 * Lets the user create or edit a consultation case with a name, a sex, an age in years or months,
 * free text and up to nine pictures, then posts it to the server. The shared imageInfos list
 * drives the picture grid, the upload-button caption and the submit flow. While it holds fewer
 * than nine entries, its last element is a placeholder ImageInfo with number -1 and no paths,
 * which the grid shows as an add tile. Pictures arrive from the album picker, the camera or the
 * picture viewer through onActivityResult and mHandler. Saving runs CompressThread, which posts
 * PRESS_OK; submitModify then uploads each picture that has no network path, one at a time,
 * through uploadImg and UPLOAD_COMPLETE, and doCaseUpdate finally posts the form to the add or
 * edit endpoint.
 */
package com.daldania.doctor.user.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.ScanPictureActivity;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.AddCaseBean;
import com.daldania.doctor.gson.bean.CaseDetailBean;
import com.daldania.doctor.gson.bean.CaseImageBean;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.select_image.ShowImageActivity;
import com.daldania.doctor.user.adapter.UserCaseImageAdapter;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.DisplayUtils;
import com.daldania.doctor.util.EmojiFilter;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.FileUtil;
import com.daldania.doctor.util.ImageUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.CusDialog;
import com.daldania.doctor.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建问诊病历页面
 */
public class AddCaseActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// Intent参数常量
	public static String SELECT_NUM = "SELECT_NUM";
	/**
	 * Boolean extra; when true, initViews fills the form from the case JSON under
	 * UserCaseDetailActivity.CASE_CONTENT and doCaseUpdate posts to the edit endpoint with caseId.
	 */
	public static String MODIFY_MODE = "MODIFY_MODE";
	// 添加页面管理标签常量

	public static final int REQUEST_CAMERA = 11;
	/**
	 * REQUEST_CAMERA is also reused as the mHandler message code that carries the saved photo
	 * path; REQUEST_SCAN is the picture viewer, which returns the deleted pictures.
	 */
	public static final int REQUEST_ALBUM = 12;
	public static final int REQUEST_SCAN = 13;
	public static final int QUESTION_DETAIL = 14;
	// 图片压缩完成后提交
	public final static int PRESS_OK = 15;
	// 上传图片成功后回调方法
	public final static int UPLOAD_COMPLETE = 16;
	// 调用本地相机保存拍摄的图片到SDCARD的路径
	private String dirPath;
	// 相机拍摄图片路径
	private String tempPath;
	private Context context;
	// 上传图片按钮
	private Button addPicBtn;
	/** 性别选项 */
	private RadioGroup sexRG;
	private RadioButton manRB;
	private RadioButton womanRB;
	/** 年龄类型 */
	private RadioGroup ageRG;
	private RadioButton yearRB;
	private RadioButton monthRB;
	/** 病历图片 */
	private MyGridView imgGV;
	/**
	 * Large add area shown instead of the grid while the list holds nothing but the placeholder.
	 */
	private RelativeLayout firstAddLayout;
	/** 保存按钮 */
	private Button saveBtn;
	// 图片提示适配器
	private UserCaseImageAdapter addImageAdapter;
	// 拍摄图片dialog
	private Dialog dialogTakePhoto;
	// 拍摄图片
	private Button btnDialogCamera;
	// 图库获取
	private Button btnDialogAlbum;
	// 图片dialog取消
	private Button btnDialogCancel;
	// Intent传递图片容器关键字标签
	public static final String IMAGE_INFOS = "image_infos";
	// 显示图片信息
	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	/**
	 * Case text, capped at 400 characters by its CaseWatcher.
	 */
	private EditText contentET;

	/**
	 * Bundle key under which imageInfos is saved and restored across activity recreation.
	 */
	private String BACK_IMAGE_DATA = "BACK_IMAGE_DATA";
	/** 姓名*/
	private EditText nameEV;
	/** 年龄*/
	private EditText ageEV;
	/** 字数提示*/
	private TextView remainTV;
	/**
	 * Set once validation passes and cleared on every failure path and when the final post
	 * answers; save clicks are ignored while it is set.
	 */
	private boolean isUpLoading;
	/** app*/
	private DoctorApplication app;
	/** 是否修改*/
	private boolean isModify;
	/** 内容布局*/
	private ScrollView sv;
	/** 上传图片Index*/
	private List<Integer> uploadIndexList = new ArrayList<Integer>();
	/** 修改时传递的病历对象*/
	private CaseDetailBean.CaseDetailContent caseContent;
	/**
	 * Used by the scroll view's touch listener to hide the soft keyboard.
	 */
	InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_case);
		app = (DoctorApplication) getApplication();
		context = this;
		// 创建图片缓存目录
		dirPath = app.getDirImagePath();
		// Fixed file name, so each camera capture overwrites the previous temp file;
		// ImageUtil.onSavePhoto turns it into the file that is kept in the list.
		tempPath = dirPath + "camera_temp.jpg";
		// initViews reads the intent and calls findViews, so the views and the adapter exist
		// before any listener can use them.
		initViews();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Records the page-view event with both analytics services; doCaseUpdate records the save
		// and success events the same way.
		CollectPostData.eventCollect(context, "elecAddView");
		MobclickAgent.onEvent(context, "uelecAddView");
	}

	/**
	 *  初始化病例页面，修改时填冲数据
	 */
	private void initViews() {
		Intent intent = getIntent();
		// Must be read before findViews, which picks the title from it.
		isModify = intent.getBooleanExtra(MODIFY_MODE, false);
		findViews();
		if (isModify) {
			// The case name is stored server-side as jobTitle, which is why it fills nameEV.
			String data = intent.getStringExtra(UserCaseDetailActivity.CASE_CONTENT);
			Gson gson = new Gson();
			CaseDetailBean caseDetailBean = gson.fromJson(data, CaseDetailBean.class);
			caseContent = caseDetailBean.getData();
			nameEV.setText(caseContent.getJobTitle());
			ageEV.setText(caseContent.getAge() + "");
			contentET.setText(caseContent.getContent());
			// ageType 1 selects years and any other value selects months; sex 1 selects woman and
			// anything else selects man. The checked buttons' tags are what doCaseUpdate posts
			// back.
			if (caseContent.getAgeType() == 1) {
				yearRB.setChecked(true);
				monthRB.setChecked(false);
			} else {
				monthRB.setChecked(true);
				yearRB.setChecked(false);
			}
			if (caseContent.getSex() == 1) {
				womanRB.setChecked(true);
				manRB.setChecked(false);
			} else {
				womanRB.setChecked(false);
				manRB.setChecked(true);
			}
			// With no picture array, this returns before the placeholder is added and before the
			// adapter refresh, so imageInfos stays empty and the layout's default visibility is
			// kept.
			if (caseContent.getPic_arr() == null) {
				return;
			}
			ArrayList<String> netList = new ArrayList<String>();
			List<com.daldania.doctor.gson.bean.CaseDetailBean.CaseDetailContent.CasePictrueBean> picList = caseContent
					.getPic_arr();
			for (int i = 0; i < picList.size(); i++) {
				// Server pictures enter with number i, no mobile path and the server path as net
				// path, so submitModify skips uploading them.
				ImageInfo ii = new ImageInfo(i, null, picList.get(i).getAttachment().toString());
				imageInfos.add(ii);
			}
			/** 判断是否需要加上提交图片按钮 */
			if (imageInfos.size() < 9) {
				// For example, 3 server pictures give 4 entries with the add tile, while 9
				// pictures leave no placeholder.
				imageInfos.add(new ImageInfo(-1, null, null));
			}
			/** 根据选择的图片个数切换图片占位与图片列表 */
			if (imageInfos.size() == 1
					&& imageInfos.get(0).getMoiblePath() == null) {
				// 显示图片占位
				firstAddLayout.setVisibility(View.VISIBLE);
				//显示图片信息
				imgGV.setVisibility(View.GONE);
			} else {
				// 显示图片占位
				firstAddLayout.setVisibility(View.GONE);
				//显示图片信息
				imgGV.setVisibility(View.VISIBLE);
			}
			/** 刷新图片上传按钮 */
			refreshUploadBtn();
			/** 刷新上传图片列表适配器 */
			addImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 *   拍照选择对话框
	 */
	@SuppressLint("NewApi")
	private void showTakePhotoDialog() {
		// A new dialog is built on every call, replacing the one created in findViews; its width
		// is fixed at 280dp converted to pixels and its height wraps the content.
		dialogTakePhoto = new Dialog(this, R.style.cus_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.take_photo_dialog, null);
		btnDialogAlbum = (Button) view.findViewById(R.id.btn_album);
		btnDialogCamera = (Button) view.findViewById(R.id.btn_camera);
		btnDialogCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnDialogAlbum.setOnClickListener(this);
		btnDialogCamera.setOnClickListener(this);
		btnDialogCancel.setOnClickListener(this);
		dialogTakePhoto.setContentView(view);
		dialogTakePhoto.show();
		dialogTakePhoto.getWindow().setLayout(
				DisplayUtils.dipTopx(280.0F, AddCaseActivity.this),
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogTakePhoto.setCanceledOnTouchOutside(true);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 上传图片
		case R.id.add_case_addimg_btn:
			// With 9 entries there is still room only when the last one is the placeholder (8
			// pictures plus the tile); 9 real pictures show the limit toast instead.
			if (imageInfos.size() >= 9) {
				if (imageInfos.get(imageInfos.size() - 1).getNo() == -1) {
					showTakePhotoDialog();
				} else {
					Toast.makeText(getApplicationContext(), "上传图片数量已达到上限", 0)
							.show();
				}
				break;
			} else {
				showTakePhotoDialog();
			}
			break;
		case R.id.first_add:
			showTakePhotoDialog();
			break;
		// 提交提示
		case R.id.add_case_save_btn:
			if (isUpLoading) {
				break;
			}
			// Stops here whenever UIAction.isLogin reports false.
			if (!UIAction.isLogin(this)) {
				return;
			}
			
			if (!isSummitCheckOK()) {
				break;
			}
			// The flag is set before the thread starts, so a second tap during compression is
			// ignored.
			isUpLoading = true;
			new CompressThread().start();
			break;
		case R.id.btn_album:
			// 选择系统相册
			if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			if (!FileUtil.isSDCardReady()) {
				Toast.makeText(this, "内存卡不可用，请检查内存卡", 0).show();
			} else {
				Intent intentPhoto = new Intent(this, ShowImageActivity.class);
				// Tells the picker how many pictures are already chosen, not counting the
				// placeholder; for example, 3 pictures plus the tile give 4 entries and pass 3.
				if (imageInfos.size() == 0) {
					intentPhoto.putExtra(AddCaseActivity.SELECT_NUM, 0);
				} else {
					intentPhoto.putExtra(AddCaseActivity.SELECT_NUM,
							imageInfos.size() - 1);
				}
				startActivityForResult(intentPhoto, REQUEST_ALBUM);
			}
			break;
		case R.id.btn_camera:
			// 启动系统相机
			if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			// The camera writes the full-size image to tempPath through EXTRA_OUTPUT; this is
			// attempted only when external storage is mounted.
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			if (Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState())) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(tempPath)));
				startActivityForResult(intent, REQUEST_CAMERA);
			} else {
				ToastUtils.show(this, "没有检测到SD卡");
			}
			break;
		case R.id.btn_cancel:
			if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the tag string of the checked radio button, which is the value posted as sex; the
	 * group needs a checked button for this to return a value.
	 */
	private String getSexCheckedTag() {
		RadioButton checkRB = (RadioButton) sexRG
				.findViewById(sexRG.getCheckedRadioButtonId());
		return checkRB.getTag().toString();
	}

	private String getAgeCheckedTag() {
		RadioButton checkRB = (RadioButton) ageRG.findViewById(ageRG
				.getCheckedRadioButtonId());
		return checkRB.getTag().toString();
	}

	/**
	 * 刷新按钮
	 */
	public void refreshUploadBtn() {

		// The caption counts real pictures. A last entry with no paths is the placeholder, so
		// size-1 is shown; a last entry with a path means nine pictures and no tile, so size is
		// shown. For example, 4 entries with the tile show (3); an empty list or the tile alone
		// show the plain caption.
		if (imageInfos.size() > 1
				&& imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null
				&& imageInfos.get(imageInfos.size() - 1).getNetPath() == null) {
			addPicBtn.setText("上传图片(" + (imageInfos.size() - 1) + ")");
		} else if (imageInfos.size() > 1
				&& (imageInfos.get(imageInfos.size() - 1).getMoiblePath() != null || imageInfos
						.get(imageInfos.size() - 1).getNetPath() != null)) {
			addPicBtn.setText("上传图片(" + imageInfos.size() + ")");
		} else {
			addPicBtn.setText("上传图片");
		}

	}

	/**
	 * 提交检查，空检查,年龄检查
	 */
	public boolean isSummitCheckOK() {
		// 网络
		if (!TempConstants.netWorkState) {
			// Checks run in order and the first failure shows a toast and returns false: the
			// network flag, a non-empty name of at most 10 chars, a non-empty age, then a numeric
			// age in range.
			ToastUtils.show(context, "网络已断开，请检查您的网络...");
			return false;
		}
		// 如果称呼为空
		if (nameEV.getText().toString().equals("")) {
			ToastUtils.show(context, "称呼不能为空");
			return false;
		}
		
		if (nameEV.getText().toString().length() > 10) {
			ToastUtils.show(context, "称呼10个字符内，请删减");
			return false;
		}
		
		// 如果信息不合规范
		if (StringUtil.isEmpty(ageEV.getText().toString().trim())) {
			ToastUtils.show(context, "不符合要求填写,年龄不能为空");
			return false;
		}
		
		try {
			// In years the age must be 1-120, in months 1-12; for example, 0 years or 13 months is
			// rejected. Non-numeric text, or a number too large for an int, lands in the catch.
			int age = Integer.parseInt(ageEV.getText().toString().trim());
			if (yearRB.isChecked()) {
				if (age > 120 || age < 1) {
					ToastUtils.show(context, "年龄不能大于120岁");
					return false;
				}
			} else {
				if (age > 12 || age < 1) {
					ToastUtils.show(context, "不符合要求填写,月份填写范围在1-12月");
					return false;
				}
			}
		} catch (Exception e) {
			ToastUtils.show(context, "不符合要求填写,请重新填写");
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker, camera or viewer leaves the list
		// untouched.
		if (RESULT_OK == resultCode) {

			if (REQUEST_ALBUM == requestCode) {
				// 从系统相册获取图片路径

				List<ImageInfo> list1 = (ArrayList<ImageInfo>) data
						.getSerializableExtra("image_path");
				// An empty selection returns before the placeholder or visibility is touched.
				if (list1.size() == 0) {
					return;
				}
				// A result of 1-9 items whose last has a mobile path is accepted. The tile is
				// removed, then each item is appended with its picker number and a mobile path but
				// no net path, so it will be uploaded on save.
				if (list1.size() > 0 && list1.size() < 10
						&& list1.get(list1.size() - 1).getMoiblePath() != null) {
					// 删除最后一个+号的占位ImageInfo
					if (imageInfos.size() > 0
							&& imageInfos.get(imageInfos.size() - 1)
									.getMoiblePath() == null
							&& imageInfos.get(imageInfos.size() - 1).getNo() == -1) {
						imageInfos.remove(imageInfos.size() - 1);
					}
					for (int i = 0; i < list1.size(); i++) {
						ImageInfo imageInfo = new ImageInfo(list1.get(i).getNo(),
								list1.get(i).getMoiblePath(), null);
						imageInfos.add(imageInfo);
					}
				}
				/** 判断是否需要加上提交图片按钮 */
				if (imageInfos.size() < 9) {
					imageInfos.add(new ImageInfo(-1, null, null));
				}
				addImageAdapter.notifyDataSetChanged();
				/** 刷新上传按钮 */
				refreshUploadBtn();
			} else if (REQUEST_CAMERA == requestCode) {
				// Saving the captured photo runs off the main thread behind a progress dialog, and
				// the resulting path, or null, reaches mHandler as REQUEST_CAMERA. The early
				// return is needed because the handler updates the grid itself.
				showProgressDialog(R.string.progress_img_loading);
				new Thread(new Runnable() {
					public void run() {
						// 从拍照中获取图片路径
						String imgTemp = ImageUtil.onSavePhoto(context, dirPath, tempPath);
						mHandler.sendMessage(mHandler.obtainMessage(REQUEST_CAMERA, imgTemp));
					}
				}).start();
				return;
			} else if (REQUEST_SCAN == requestCode) {
				// The tile is dropped first so number matching below only meets pictures. For each
				// deleted picture, the first entry with the same number is removed, and then the
				// tile is restored if there is room.
				if (imageInfos.get(imageInfos.size() - 1).getNo() == -1) {
					imageInfos.remove(imageInfos.size() - 1);
				}
				/** 获取被删除的图片 */
				ArrayList<ImageInfo> deleteList = (ArrayList<ImageInfo>) data
						.getSerializableExtra("DELETE_PICTURE");
				if (deleteList != null && deleteList.size() != 0) {
					for (int i = 0; i < deleteList.size(); i++) {
						for (int j = 0; j < imageInfos.size(); j++) {
							if (imageInfos.get(j).getNo() == deleteList.get(i)
									.getNo()) {
								imageInfos.remove(j);
								break;
							}
						}
					}
				}
				/** 判断是否需要加上提交图片按钮 */
				if (imageInfos.size() < 9) {
					imageInfos.add(new ImageInfo(-1, null, null));
				}
				addImageAdapter.notifyDataSetChanged();
				/** 刷新上传按钮 */
				refreshUploadBtn();
			}
			// Only the placeholder left shows the large add area; anything else shows the grid.
			if (imageInfos.size() == 1
					&& imageInfos.get(0).getMoiblePath() == null
					&& imageInfos.get(imageInfos.size() - 1).getNo() == -1) {
				firstAddLayout.setVisibility(View.VISIBLE);
				imgGV.setVisibility(View.GONE);
			} else {
				firstAddLayout.setVisibility(View.GONE);
				imgGV.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 
	 * 上传图片，请求接口
	 * @return void
	 */
	public void submitModify() {
		showProgressDialog("正在保存...");
		// A trailing entry with neither a compressed nor a net path is the placeholder. It is
		// removed before indexing so the upload count and the pic numbering cover pictures only.
		if (imageInfos.size() <= 9 && imageInfos.size() >= 1) {
			if (StringUtil.isEmpty(imageInfos.get(imageInfos.size() - 1).getCompressPath())
					&& StringUtil.isEmpty(imageInfos.get(imageInfos.size() - 1).getNetPath())) {
				imageInfos.remove(imageInfos.size() - 1);
			}
		}
		if (uploadIndexList.size() > 0) {
			// Clears indices left from an earlier save attempt.
			uploadIndexList.removeAll(uploadIndexList);
		}
		// Collects the positions of pictures without a server path; for example, editing a case
		// with 2 server pictures and adding 1 gives [2].
		for (int i = 0; i < imageInfos.size(); i++) {
			if (StringUtil.isEmpty(imageInfos.get(i).getNetPath())) {
				uploadIndexList.add(new Integer(i));
			}
		}

		// With nothing to upload, the form is posted directly; otherwise the upload chain starts
		// at position 0 of uploadIndexList.
		if (uploadIndexList.size() == 0) {
			doCaseUpdate();
		} else {
			uploadImg(0);
		}
	}

	/**
	 * 上传图片
	 * @param position 
	 * @return void
	 */
	private void uploadImg(final int position) {
		// 上传图片
		final int uploadIndex = uploadIndexList.get(position).intValue();

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token", token);
		if (StringUtil.isEmpty(imageInfos.get(uploadIndex).getNetPath())) {
			// Sends the file written by CompressThread, not the original mobile path.
			params.addBodyParameter("uploadPic", new File(imageInfos.get(uploadIndex).getCompressPath()));
		}
		MyHttpUtils http = new MyHttpUtils(this);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/Case/picUpload", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (StringUtil.isEmpty(responseInfo.result)) {
							ToastUtils.show(AddCaseActivity.this, R.string.submit_error);
							dismissProgressDialog();
							isUpLoading = false;
						} else {
							Gson gson = new Gson();
							CaseImageBean bean = gson.fromJson(responseInfo.result,	CaseImageBean.class);
							String errorCode = bean.getResult();
							// Result "1000" means success. The first returned string becomes the
							// entry's net path, so doCaseUpdate sends it and a retry after a later
							// failure skips re-uploading it.
							if (bean.getResult().equals("1000")) {
								if (bean.getData().size() > 0) {
									imageInfos.get(uploadIndex).setNetPath(bean.getData().get(0));
								}
								// While more pictures are pending, UPLOAD_COMPLETE with arg1 =
								// position+1 starts the next upload from the main thread; after
								// the last one the form is posted. For example, 3 pending uploads
								// use positions 0, 1 and 2, then doCaseUpdate.
								if (position < uploadIndexList.size() - 1) {
									Message msg = new Message();
									msg.what = AddCaseActivity.UPLOAD_COMPLETE;
									msg.arg1 = position + 1;
									mHandler.sendMessage(msg);
								} else {
									doCaseUpdate();
								}
							} else {
								ToastUtils.show(getApplicationContext(), "保存病历失败! "
										+ ErrorUtil.eorrorInfo(context, errorCode));
								dismissProgressDialog();
								isUpLoading = false;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Pictures uploaded before the failure keep their net paths.
						ToastUtils.show(AddCaseActivity.this, R.string.submit_error);
						dismissProgressDialog();
						isUpLoading = false;
					}

					@Override
					public void onStart() {
						super.onStart();
					}

				});
	}

	/**
	 * 
	 * 问诊病例新建修改
	 * @return void
	 */
	private void doCaseUpdate() {
		RequestParams params = new RequestParams();
		// The token is derived from the id returned by getUserId_2, which is also posted as
		// userId.
		String token = CommonUtil.getUserToken((getUserId_2()));
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("sex", getSexCheckedTag());
		params.addBodyParameter("ageType", getAgeCheckedTag());
		params.addBodyParameter("age", ageEV.getText().toString());
		// The age is posted as typed, while the name and the case text pass through EmojiFilter
		// first.
		params.addBodyParameter("jobTitle",	EmojiFilter.filterEmoji(nameEV.getText().toString()));
		params.addBodyParameter("content",
				EmojiFilter.filterEmoji(contentET.getText().toString()));
		// Field names follow list position, pic1 to pic9; entries without a net path are skipped,
		// which leaves gaps in the numbering.
		for (int i = 0; i < imageInfos.size(); i++) {
			if (imageInfos.get(i).getNetPath() != null) {
				params.addBodyParameter("pic" + (i + 1),
						imageInfos.get(i).getNetPath() != null ? imageInfos.get(i).getNetPath() : "");
			}
		}
		String commitUrl;
		// New cases go to the add endpoint with analytics type "1"; edits go to the edit endpoint
		// with caseId and type "2".
		if (!isModify) {
			commitUrl = "http://api.example/Api/Ask19/Case/add";
			CollectUtil.setMapVal("type", "1");
		} else {
			commitUrl = "http://api.example/Api/Ask19/Case/edit";
			params.addBodyParameter("caseId", caseContent.getCaseId() + "");
			CollectUtil.setMapVal("type", "2");
		}
		CollectPostData.eventCollect(context, "elecAddSave",
				CollectUtil.getMapVal());
		MobclickAgent.onEvent(context, "uelecAddSave",
				CollectUtil.getMapVal());
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, commitUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						dismissProgressDialog();
						ToastUtils.show(AddCaseActivity.this,
								R.string.submit_error);
						isUpLoading = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed and the flag cleared whatever the response
						// holds.
						dismissProgressDialog();
						isUpLoading = false;
						String result = responseInfo.result;
						if (StringUtil.isEmpty(result)) {
							ToastUtils.show(getApplicationContext(), "保存病历失败! "
									+ responseInfo);
						} else {

							final Gson gson = new Gson();
							final AddCaseBean info = gson.fromJson(result,
									AddCaseBean.class);
							// On "1000" the edit mode hands record_id back to the caller with
							// RESULT_OK, and both modes close. Any other code shows the mapped
							// error and keeps the screen open for another try.
							if (info.getResult().equals("1000")) {
								if (context != null) {
									CollectPostData.eventCollect(context,
											"elecAddSucc");
								MobclickAgent.onEvent(context,"uelecAddSucc");
								}
								ToastUtils.show(getApplicationContext(),
										"保存病历成功! ");
								if (isModify) {
									Intent i = new Intent(AddCaseActivity.this,	UserCaseDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("record_id", caseContent.getCaseId()	+ "");
									i.putExtras(bundle);
									setResult(RESULT_OK, i);
								}
								finish();
							} else {
								ToastUtils.show(getApplicationContext(), "保存病历失败! "
										+ ErrorUtil.eorrorInfo(context, info.getResult() + ""));
							}
						}

					}
				});
	}

	/**
	 * 处理拍照、相册结果及图片上传和提交
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread and receives results from the camera thread, CompressThread and
		// the upload callbacks.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 上传图片
			case REQUEST_CAMERA:
				/** 关闭等待对话框 */
				dismissProgressDialog();
				// A null path means saving the photo failed. Otherwise the tile is removed and the
				// photo appended with a number from ImageInfo.nextNo and an empty net path, so
				// submitModify treats it as needing upload.
				if (msg.obj != null) {
					/** 取得当前选择的所有图片 */
					if (imageInfos.size() > 0
							&& imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null
							&& imageInfos.get(imageInfos.size() - 1).getNo() == -1) {
						// 删除最后一个+号的占位ImageInfo
						imageInfos.remove(imageInfos.size() - 1);
					}
					imageInfos.add(new ImageInfo(ImageInfo.nextNo(imageInfos), msg.obj.toString(), ""));

					/** 判断是否需要加上提交图片按钮 */
					if (imageInfos.size() < 9) {
						imageInfos.add(new ImageInfo(-1, null, null));
					}
					/** 刷新上传表格 */
					addImageAdapter.notifyDataSetChanged();
					/** 根据选择的图片个数切换图片占位与图片列表 */
					if (imageInfos.size() == 1
							&& imageInfos.get(0).getMoiblePath() == null
							&& imageInfos.get(imageInfos.size() - 1).getNo() == -1) {
						// 显示图片占位
						firstAddLayout.setVisibility(View.VISIBLE);
						//显示图片信息
						imgGV.setVisibility(View.GONE);
					} else {
						// 显示图片占位
						firstAddLayout.setVisibility(View.GONE);
						//显示图片信息
						imgGV.setVisibility(View.VISIBLE);
					}
				} else {
					showToast("拍照获取图片失败");
				}
				refreshUploadBtn();
				break;
			// 从系统相册获取图片路径
			case REQUEST_ALBUM:
				if (!(msg.obj == null || TextUtils.isEmpty(msg.obj.toString()))) {
					imageInfos.add(new ImageInfo(imageInfos.size(), msg.obj.toString(), ""));
				} else {
					showToast("获取相册图片失败");
				}
				/** 根据选择的图片个数更新上传按钮标题 */
				refreshUploadBtn();
				break;
			case PRESS_OK:
				// CompressThread has filled compressPath for every local picture, so upload can
				// begin.
				submitModify();
				break;
			case UPLOAD_COMPLETE:
				// arg1 is the next position in uploadIndexList; uploadImg always sends at least 1.
				if (msg.arg1 != 0) {
					uploadImg(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The placeholder tile opens the source dialog; any picture opens ScanPictureActivity with
		// the whole list and the tapped position, and its deletions come back as REQUEST_SCAN.
		if (imageInfos.get(position).getMoiblePath() == null	&& imageInfos.get(position).getNetPath() == null
				&& imageInfos.get(position).getNo() == -1) {
			showTakePhotoDialog();
		} else {
			Intent intentScan = new Intent(AddCaseActivity.this, ScanPictureActivity.class);
			intentScan.putExtra("image_path", imageInfos);
			intentScan.putExtra("title_name", "图片详情");
			intentScan.putExtra("current_index", position);
			startActivityForResult(intentScan, REQUEST_SCAN);
		}
	}

	private class CompressThread extends Thread {
		/**
		 * The constructor runs on the UI thread that creates the thread, so the progress dialog is
		 * shown there; it appears only when the first entry is a local picture.
		 */
		public CompressThread() {
			if (imageInfos.size() > 0
					&& imageInfos.get(0).getMoiblePath() != null) {
				showProgressDialog("正在处理图片...");
			}

		}

		@Override
		public void run() {
			super.run();
			if (imageInfos.size() > 0) {
				for (int i = 0; i < imageInfos.size(); i++) {
					// Only local pictures not yet compressed are processed, so a retry after a
					// failed upload reuses earlier results. Server pictures have no mobile path
					// and are skipped.
					if (imageInfos.get(i).getMoiblePath() != null
							&& StringUtil.isEmpty(imageInfos.get(i).getCompressPath())) {
						String moiblePath = imageInfos.get(i).getMoiblePath();
						String path = ImageUtil.onSavePhoto(context, dirPath, moiblePath);
						imageInfos.get(i).setCompressPath(path);
					}
				}
			}
			// Sent even with no pictures, so submission always continues on the main thread.
			mHandler.sendEmptyMessage(PRESS_OK);
		}

	}

	private void showBackTip() {
		// Confirms discarding the form; touching outside cannot dismiss it, so the user must
		// choose.
		CusDialog.Builder builder = new CusDialog.Builder(AddCaseActivity.this);
		builder.setMessage("确定要放弃正在编辑的病历吗？");
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogs, int which) {
						dialogs.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogs, int which) {
						dialogs.dismiss();
						AddCaseActivity.this.finish();
					}
				});
		Dialog mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Every back press here asks for confirmation; onKeyDown and the header back button handle
		// the empty-form case before reaching this.
		showBackTip();
	}
	@Override
	protected void findViews() {

		// Relies on isModify having been read in initViews.
		if(isModify){
			setTitle("编辑病历");
		}else{
			setTitle("添加病历");
		}
		
		setHeadBarBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes silently only when name, age and text are blank and the list holds at
				// most the placeholder; otherwise asks first.
				if (!StringUtil.isNotEmpty(nameEV.getText().toString().trim())
						&& !StringUtil.isNotEmpty(ageEV.getText().toString().trim())
						&& !StringUtil.isNotEmpty(contentET.getText().toString().trim())
						&& imageInfos.size() <= 1) {
					finish();
				} else {
					onBackPressed();
				}
			}
		});

		// Placeholder dialog; showTakePhotoDialog replaces it before showing anything.
		dialogTakePhoto = new Dialog(this, R.style.cus_dialog);
		nameEV = (EditText) findViewById(R.id.add_case_name_et);
		ageEV = (EditText) findViewById(R.id.add_case_age_et);
		contentET = (EditText) findViewById(R.id.add_case_content_et);
		sexRG = (RadioGroup) findViewById(R.id.add_case_sex_rg);
		manRB = (RadioButton) findViewById(R.id.add_case_man_rb);
		womanRB = (RadioButton) findViewById(R.id.add_case_woman_rb);
		yearRB = (RadioButton) findViewById(R.id.add_case_year_rb);
		monthRB = (RadioButton) findViewById(R.id.add_case_month_rb);
		ageRG = (RadioGroup) findViewById(R.id.add_case_age_rg);
		imgGV = (MyGridView) findViewById(R.id.add_case_img_gv);
		firstAddLayout = (RelativeLayout) findViewById(R.id.first_add);
		saveBtn = (Button) findViewById(R.id.add_case_save_btn);
		addPicBtn = (Button) findViewById(R.id.add_case_addimg_btn);
		remainTV = (TextView) findViewById(R.id.remain_tv);
		sv = (ScrollView) findViewById(R.id.add_case_sv);
		/**触摸内容区域时隐藏键盘**/ 
		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Hides the keyboard on touch-down and returns false so the scroll view still
				// scrolls.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});
		ageEV.addTextChangedListener(new CaseWatcher(R.id.add_case_age_et));
		contentET
				.addTextChangedListener(new CaseWatcher(R.id.add_case_content_et));

		
		/** 设置监听 */
		firstAddLayout.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		addPicBtn.setOnClickListener(this);

		/** 设置图片适配器 */
		addImageAdapter = new UserCaseImageAdapter(this, imageInfos, 0);
		imgGV.setAdapter(addImageAdapter);
		imgGV.setOnItemClickListener(this);
		
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is always consumed; this uses the same emptiness test as the
		// header button, so an untouched form finishes directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotEmpty(nameEV.getText().toString().trim())
					|| StringUtil.isNotEmpty(ageEV.getText().toString().trim())
					|| StringUtil.isNotEmpty(contentET.getText().toString().trim())
					|| imageInfos.size() > 1) {
				onBackPressed();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the picture list so chosen pictures survive recreation of the activity.
		outState.putSerializable(BACK_IMAGE_DATA, imageInfos);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		ArrayList<ImageInfo> saveList = new ArrayList<ImageInfo>();
		saveList = (ArrayList<ImageInfo>) savedInstanceState
				.getSerializable(BACK_IMAGE_DATA);
		// Contents are replaced rather than the list object, because the adapter keeps a reference
		// to this list.
		imageInfos.removeAll(imageInfos);
		for (ImageInfo ii : saveList) {
			imageInfos.add(ii);
		}
		addImageAdapter.notifyDataSetChanged();
		// More than one entry means at least one picture plus or instead of the tile, so the grid
		// is shown.
		if(imageInfos.size()>1){
			imgGV.setVisibility(View.VISIBLE);
			firstAddLayout.setVisibility(View.GONE);
		}else{
			imgGV.setVisibility(View.GONE);
			firstAddLayout.setVisibility(View.VISIBLE);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * One watcher class serves both the age and the text fields, choosing its behaviour by view
	 * id.
	 */
	private class CaseWatcher implements TextWatcher {
		private int id = -1;
		/**
		 * Character cap for the case text, also shown in the counter.
		 */
		private int maxLength = 400;

		public CaseWatcher(int id) {
			this.id = id;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s)){
				switch (id) {
				case R.id.add_case_age_et:
					
					if (!TextUtils.isEmpty(s.toString())) {
						// Zero clears the field; in month mode a value over 12 is clamped, for
						// example "15" becomes "12". The setText call fires the watcher again, and
						// "12" then passes unchanged, which stops the loop.
						int age = Integer.valueOf(s.toString());
						if (age <= 0) {
							ageEV.setText("");
							break;
						} else if (ageRG.getCheckedRadioButtonId() == R.id.add_case_month_rb && age > 12) {
							ageEV.setText("12");
						}
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (id == R.id.add_case_content_et) {
				// Text longer than 400 is cut back to its first 400 characters; for example, a
				// paste reaching 430 deletes characters 400 to 430 and the counter shows
				// "400/400". The delete fires the watcher again, which only updates the counter.
				int curLength = s.length();
				Editable contextEditable = contentET.getEditableText();
				if (curLength > maxLength) {
					contextEditable.delete(maxLength, curLength);
				}
				String rst = contextEditable.length()+"/"+maxLength;
				remainTV.setText(rst);
			}
		}
	}
}
