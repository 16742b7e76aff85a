/*
 * Loads one question's detail from the server by its id and flattens it into the shared
 * messageInfos list shown by QuestionDetailAdapter. The list holds the question, its supplements,
 * reminder and coupon rows, answers with their follow-ups, related questions and recommended
 * articles. From this page the asker can add a supplement or reply to an answer (with at most one
 * uploaded picture), rate an answer, toggle a favorite, share, and claim a timeout coupon.
 * request() is the hub: the first load, pull-to-refresh, retry, a new intent and each successful
 * post all call it, and its success path runs initList, which rebuilds the rows from info. Picture
 * picking runs on background threads that hand the path back through mHandler with message codes
 * 11 and 12. layoutAsk's tag decides where the next send goes: empty targets the question, an
 * answer id targets that answer.
 */
package com.daldania.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.QuestionDetailAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.BaseBean;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.gson.bean.MessageInfo;
import com.daldania.doctor.gson.bean.Prize;
import com.daldania.doctor.gson.bean.QuestionDetailInfo;
import com.daldania.doctor.gson.bean.RecommendInfo;
import com.daldania.doctor.gson.bean.RecommendInfoContent;
import com.daldania.doctor.select_image.ShowImageActivity;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.DisplayUtils;
import com.daldania.doctor.util.EmojiFilter;
import com.daldania.doctor.util.FileUtil;
import com.daldania.doctor.util.ImageUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyAudioManager;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.HeadBar.OnDoubleClickListener;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.Progressly.OnRefreshClickListener;
import com.daldania.doctor.view.RefreshListView;
import com.daldania.doctor.view.RefreshListView.IXListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情页面
 * 
 */
public class QuestionDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, IXListViewListener, OnItemLongClickListener {
	private final String TAG = QuestionDetailActivity.class.getSimpleName();
	/**
	 * Set to this in onCreate; the anonymous listeners and HTTP callbacks use it for toasts,
	 * analytics and starting activities.
	 */
	private Context context;
	/**
	 * Read in onCreate only to get the image directory that dirPath and tempPath are built from.
	 */
	private DoctorApplication app;
	/** 问题详情信息 */
	private QuestionDetailInfo info;

	/** 补充问题 */
	public static final int REQUEST_SUPPLEMENT = 1;
	/** 追加回答 */
	public static final int REQUEST_ANSWER = 2;

	/** 拍摄时候的request_code */
	public static final int REQUEST_CAMERA = 11;
	/** 选择的时候的request_code */
	public static final int REQUEST_ALBUM = 12;
	/**
	 * Request code for ScanPictureActivity, where the chosen pictures are previewed and can be
	 * deleted; onActivityResult removes the deleted ones from imageInfos.
	 */
	public static final int REQUEST_SCAN = 13;
	/** 照片路径 */
	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	/** intentExtra key */
	private static final String EXTRA_QUESTION_ID = "questionId";
	/** 问题id */
	private String questionId;
	/**
	 * Filled by initList from the question; shareListener may replace it with the detail_title
	 * extra or a 40-character cut of the content.
	 */
	private String questionTitle; // 分享内容
	private String questionUrl; // 分享url
	private String questionContent; // 问题内容
	/**
	 * Key naming the favorite button in the head bar, so updateCollectBtn can swap its icon
	 * through updateHeadBarRightBtn.
	 */
	public static final String TAG_BTN_COLLECT = "collect";
	/**
	 * The two values collect takes after a load; collectOrCancelRequest flips between them on
	 * success.
	 */
	public static final int TAG_NO_COLLECT = 0;
	public static final int TAG_COLLECT = 1;
	/** 是否收藏标识(1：已收藏，0：未收藏) */
	public int collect = -1;

	/**
	 * Copy popup, rebuilt by initPopuptWindow on every qualifying long click and dismissed by
	 * dismissPopup.
	 */
	private PopupWindow mPopupWindow;
	private static final long WAIT_TIME = 500L;

	/**
	 * The same list object is handed to every QuestionDetailAdapter created here, so clearing and
	 * refilling it in initList and appending in addHomeNewsData change what the adapter shows.
	 */
	private List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
	/** 到这个页面的来源类型 */
	private int questionFromType = 0;
	/** *******************************成员变量********************************* */
	private Button btnSend, btnAskDoctor, btnAddPhoto;// 发送按钮
	/**
	 * Input bar; its tag is "" to supplement the question or an answer id to reply to that answer,
	 * set by initView, addAnswer and a successful send.
	 */
	private LinearLayout layoutAsk;
	private EditText etAsk;// 输入文字
	private ImageView ivDivider; // 分割线
	/**
	 * Pull-to-refresh list; only pull-down refresh is enabled, so onLoadMore is never driven by
	 * the user.
	 */
	private RefreshListView lv;
	private QuestionDetailAdapter adapter;
	private Progressly progressly; // 界面显示等待布局

	/** 拍照选择 */
	private Dialog dialogTakePhoto;
	/**
	 * Buttons inside the photo dialog; showTakePhotoDialog re-inflates them each time and routes
	 * their clicks to this activity's onClick.
	 */
	private Button btnDialogAlbum, btnDialogCamera, btnDialogCancel;

	/** 评价框 */
	private Dialog dialogEvaluate;
	/**
	 * Image directory from the application, used as the camera output folder and as the folder
	 * ImageUtil saves processed photos into.
	 */
	private String dirPath;
	/**
	 * Fixed camera output file "camera_temp.jpg" inside dirPath; every capture overwrites it
	 * before ImageUtil copies the result out.
	 */
	private String tempPath;
	/**
	 * Optional share picture and title read from the detail_pic and detail_title extras in
	 * findViews; the title, when present, wins over the question title.
	 */
	private String sharePic;
	private String shareTitle;

	/** 首页推荐列表 */
	private List<RecommendInfoContent> recommend;

	/** 记录停留时间 */
	private long startTime = 0;
	/**
	 * endTime and countTime are only used inside onStop to compute and report the stay time, then
	 * reset to 0.
	 */
	private long endTime = 0;
	private long countTime = 0;
	/**
	 * Set after a coupon is activated; later taps on the coupon row open MyPrizesActivity instead
	 * of requesting the prize again.
	 */
	private boolean hasGotPrize;

	/**
	 * Last touch position inside the list, recorded by touchListener on every touch, used to place
	 * the copy popup on long click.
	 */
	private int clickPointX;
	private int clickPointY;

	/**
	 * Only the question id extra is set here; question_from_type, detail_title, detail_pic and
	 * isExpired keep their defaults (0, null, null, false) for callers using this helper.
	 */
	public static Intent actionToView(Context context, String questionId) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra(EXTRA_QUESTION_ID, questionId);
		return intent;
	}

	/** ========================================生命周期函数============================ */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_activity);
		questionId = getIntent().getStringExtra(EXTRA_QUESTION_ID);
		questionFromType = getIntent().getIntExtra("question_from_type", 0);
		MyLog.i("========" + questionId);
		context = this;
		// 数据加载完成前禁用其他按钮
		setEnableOtherBtn(false);
		// findViews must run before initView, because initView uses layoutAsk and lv that
		// findViews looks up.
		findViews();
		initView();
		// The image paths are derived before the first request, so tempPath is ready before any
		// camera intent can be started.
		app = (DoctorApplication) getApplication();
		dirPath = app.getDirImagePath();
		tempPath = dirPath + "camera_temp.jpg";
		// First load; on success initList fills the list, on failure progressly switches to its
		// retry state.
		request(false);
		MobclickAgent.onEvent(context, "uaskQuesViewDetail");
		CollectPostData.eventCollect(context, "askQuesViewDetail");
	}

	@Override
	protected void findViews() {
		// Share extras are read here, before the head bar buttons that use them are set up.
		shareTitle = getIntent().getStringExtra("detail_title");
		sharePic = getIntent().getStringExtra("detail_pic");

		setTitle("问题详情");
		 setHeadBarRightBtn(R.drawable.btn_share_selector,"", shareListener);
		// The favorite button always starts with the not-collected icon; updateCollectBtn corrects
		// it once the detail arrives.
		addHeadBarRightBtn(TAG_BTN_COLLECT, R.drawable.btn_nocollect_selector, "", collectListener);
		setHeadBarBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Head-bar back mirrors onBackPressed: a page opened with type 2 while
				// MainActivity.context is null starts MainActivity before closing.
				if (questionFromType == 2 && MainActivity.context == null) {
					startActivity(new Intent(context, MainActivity.class));
					finish();
				}
				// Goes through onBackPressed, which closes an open evaluation or photo dialog
				// before finishing.
				onBackPressed();
			}
		});
		lv = (RefreshListView) findViewById(R.id.xlv);
		layoutAsk = (LinearLayout) findViewById(R.id.layout_ask);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnAddPhoto = (Button) findViewById(R.id.btn_addphoto);
		etAsk = (EditText) findViewById(R.id.et_ask);
		btnAskDoctor = (Button) findViewById(R.id.btn_askDoctor);
		progressly = (Progressly) findViewById(R.id.progressly);
		ivDivider = (ImageView) findViewById(R.id.iv_divider);
		// 加监听
		btnAskDoctor.setOnClickListener(this);
		btnAddPhoto.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// The last-refresh time is stored under this page's key, and the list accepts pull-down
		// refresh but not pull-up loading.
		lv.setLastRefreshTime(context, "QuestionDetailActivity");
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.stopLoadMore();
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		// Touch coordinates are captured here for positioning the copy popup in onItemLongClick.
		lv.setOnTouchListener(touchListener);
		// A double tap on the title scrolls the list back to its first row.
		mTitleHelper.setOnDoubleClick(new OnDoubleClickListener() {
			@Override
			public void onDoubleClickListener() {
				lv.requestFocusFromTouch();
				lv.setSelection(0);
			}
		});

		progressly.setOnRefreshClickListener(new OnRefreshClickListener() {
			@Override
			public void onRefreshClick() {
				// Retry resets progressly to its loading state and makes it visible before
				// requesting again.
				progressly.setProgress(false);
				progressly.clearProgressLinly(false);
				progressly.setVisibility(View.VISIBLE);
				request(true);
			}
		});
	}

	@Override
	protected void initView() {
		// An empty tag means a send supplements the question until addAnswer stores an answer id.
		layoutAsk.setTag("");
		// Initial empty adapter; initList may replace it with a new adapter over the same
		// messageInfos.
		adapter = new QuestionDetailAdapter(this, messageInfos, getUserId_2());
		lv.setAdapter(adapter);
	}

	/**
	 * 收藏按钮监听
	 */
	OnClickListener collectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (UIAction.isLogin(QuestionDetailActivity.this)) {
				MobclickAgent.onEvent(context, "detailCollectClick");
				// A favorite toggle needs the loaded state (collect not -1) and a non-empty
				// question id from the loaded detail; otherwise only a toast appears.
				if (collect != -1 && info != null && info.getData() != null && info.getData().getQuestion() != null 
						&& !TextUtils.isEmpty(info.getData().getQuestion().getQuestionId())) {
					collectOrCancelRequest(collect,info.getData().getQuestion().getQuestionId());
				} else {
					showToast("获取问题详情数据失败，无法收藏该问题");
				}
		   }
		}
	};
	
	/**
	 * 分享按钮监听
	 */
	OnClickListener shareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context,"detailShareClick");
			Intent intent = new Intent(QuestionDetailActivity.this,
					MyShareActivity.class);
			intent.putExtra("share_type", 1);

			// Share text priority: the detail_title extra, then the question title, then
			// StringUtil.substring(content, 0, 40). For example, with no extra and an empty title,
			// the first 40 characters of the content are shared.
			if(!StringUtil.isEmpty(shareTitle)){
				questionTitle = shareTitle;
			}else if(StringUtil.isEmpty(questionTitle)){
				questionTitle = StringUtil.substring(questionContent, 0, 40);
			}
			intent.putExtra("share_content", questionTitle);
			intent.putExtra("share_url", questionUrl);
			intent.putExtra("share_pic", sharePic);
			startActivity(intent);
		}
	};

	/**
	 * 拍照选择对话框监听
	 */
	DialogInterface.OnClickListener photoDialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positions in a list dialog: 0 opens the system picker for gallery images, 1 captures
			// to tempPath; both results arrive in onActivityResult.
			switch (which) {
			case 0:// 从相册选取
				if (!FileUtil.isSDCardReady()) {
					Toast.makeText(QuestionDetailActivity.this, "内存卡不可用，请检查内存卡", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
				break;
			case 1:// 拍摄
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(tempPath)));
					startActivityForResult(intent2, REQUEST_CAMERA);
				} else {
					ToastUtils.show(context, "没有检测到SD卡");
				}
				MyLog.i("diglogClick");
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Shared handler for the page buttons, the photo dialog buttons set in
		// showTakePhotoDialog, and progressly once showListErrorMsg makes it clickable.
		switch (v.getId()) {
		// 刷新
		case R.id.progressly:
			request(false);
			break;
		// 点击照片
		case R.id.btn_addphoto:
			// With no picture yet the photo dialog opens; otherwise the current list goes to
			// ScanPictureActivity for preview and deletion.
			if (null == imageInfos || imageInfos.size() == 0) {
				showTakePhotoDialog();
			} else {
				Intent intent;
				intent = new Intent(this, ScanPictureActivity.class);
				intent.putExtra("image_path", imageInfos);
				intent.putExtra("title_name", getTitleString());
				startActivityForResult(intent, REQUEST_SCAN);
			}
			break;
		// 提交补充
		case R.id.btn_send:
			if (checkSupplementOrAnswer()) {
				String filePath = "";
				// Only the first picture is uploaded, and only if its file still exists; otherwise
				// an empty path is passed and no attachment is sent.
				if (imageInfos != null && imageInfos.size() > 0) {
					File file = new File(imageInfos.get(0).getMoiblePath());
					if (file.exists()) {
						filePath = imageInfos.get(0).getMoiblePath();
					}
				}

				// Empty tag sends request type 1 (supplement) with the question id; any other tag
				// sends type 2 (reply) with the stored answer id.
				if (TextUtils.isEmpty(layoutAsk.getTag().toString())) {
					// 补充问题
					addSupplementOrAnswerRequest(1, info.getData().getQuestion().getQuestionId(), filePath, etAsk.getText().toString().trim());
				} else {
					// 追加回答
					addSupplementOrAnswerRequest(2, layoutAsk.getTag().toString(), filePath, etAsk.getText().toString().trim());
				}
			}
			break;
		// 询问医生
		case R.id.btn_askDoctor:
			MobclickAgent.onEvent(context, "uaskQuesViewDetailAsk");
			CollectPostData.eventCollect(context, "askQuesViewDetailAsk");
			startActivity(new Intent(this, AskDoctorActivity.class));
			break;
		// The album route opens the in-app picker with a selection limit of 8 and shares
		// REQUEST_ALBUM, so its result is read from the image_path extra in onActivityResult.
		case R.id.btn_album:// 弹出框点击从相册选取
			if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			if (!FileUtil.isSDCardReady()) {
				Toast.makeText(this, "内存卡不可用，请检查内存卡", Toast.LENGTH_SHORT).show();
				return;
			} 
			Intent intent = new Intent(QuestionDetailActivity.this, ShowImageActivity.class);
			intent.putExtra("SELECT_NUM", 8);
			intent.putExtra("REPLY_ASK", true);
			startActivityForResult(intent, REQUEST_ALBUM);
			break;
		case R.id.btn_camera:// 弹出框点击拍摄
			if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			// The camera writes the full-size photo to tempPath, which the REQUEST_CAMERA branch
			// of onActivityResult reads back.
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				MyLog.i("-----------" + tempPath);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(tempPath)));
				startActivityForResult(intent2, REQUEST_CAMERA);
			} else {
				ToastUtils.show(context, "没有检测到SD卡");
			}
			MyLog.i("commonClick");
			break;
		case R.id.btn_cancel:
			if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
				dialogTakePhoto.dismiss();
			}
			break;
		}
	}

	/**
	 * 请求服务器,获得问题详情.
	 */
	private void request(boolean isRrefresh) {
		// Body carries the question id, user id and a token; an empty user id gets the token from
		// CommonUtil.getUserToken() without arguments.
		RequestParams params = new RequestParams();
		params.addBodyParameter("questionId", questionId);
		params.addBodyParameter("userId", getUserId_2());
		if (TextUtils.isEmpty(getUserId_2())) {
			params.addBodyParameter("token", CommonUtil.getUserToken());
		} else {
			params.addBodyParameter("token", CommonUtil.getUserToken(getUserId_2()));
		}
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		// Result handling relies on the result codes in BaseBean: 1000 is success and 1001 closes
		// the page.
		httpUtils.send(HttpMethod.POST,"https://service.example/Api/Ask19/Question/detail", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// The refresh header is stopped on both outcomes so a pull-to-refresh never stays
				// spinning.
				lv.stopRefresh();
				lv.stopLoadMore();
				MyLog.i("问题详情：" + response.result);
				// The saved time is what onRefresh later shows as the last refresh time.
				ToolsUtils.savaTime(QuestionDetailActivity.this,
						"NEW_QUESTION", ToolsUtils.getCurrentTime());
				// The response is parsed twice: first as BaseBean for the result code, then as
				// QuestionDetailInfo for the full data.
				BaseBean bean = JSONHelper.getObject(response.result,
						BaseBean.class);
				if (bean != null && 1000 == bean
						.getResult()) {
					// Other buttons are enabled only after a successful result, matching the
					// disable in onCreate.
					setEnableOtherBtn(true);
					info = JSONHelper.getObject(response.result,
							QuestionDetailInfo.class);
					// A success code without a question object is treated as a load failure, so
					// initList never runs without a question.
					if (info != null && info.getData() != null && info.getData().getQuestion() != null) {
						progressly.setProgressView(false);
						initList();
					} else {
						getInfoFailed(false);
					}
				} else {
					if (bean != null && !TextUtils.isEmpty(bean.getDescription())) {
						String description = bean.getDescription();
						// Code 1001 with a description shows that text and closes the page; any
						// other non-1000 code shows the generic failure.
						if (bean.getResult() == 1001) {
							ToastUtils.show(context, description);
							finish();
						} else {
							getInfoFailed(false);
						}
					} else {
						getInfoFailed(false);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv.stopRefresh();
				lv.stopLoadMore();
				// Closes any progress dialog left open by another request before showing the
				// network failure.
				dismissProgressDialog();
				getInfoFailed(true);
			}
		});
	}

	/**
	 * 获取问题详情失败
	 * 
	 * @param netError
	 *            网络是否请求数据出错
	 */
	private void getInfoFailed(boolean netError) {
		// netError picks the message: true for a transport failure, false for a bad or unusable
		// response.
		if (netError) {
			Toast.makeText(this, "数据加载失败,请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "数据加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
		}
		// Only when nothing has ever loaded does progressly switch to its retry view; after an
		// earlier success the old list stays and only the toast appears.
		if (info == null) {
			progressly.clearProgressLinly(false);
			progressly.setProgress(true);
		}
	}

	/*** 展示异常构架 */
	private void showListErrorMsg(String errorMsg) {
		// With an empty list the error text and a tap-to-refresh hint fill progressly, whose click
		// goes to onClick and reloads; otherwise only a toast appears.
		if (adapter == null || adapter.getCount() == 0) {
			String s = errorMsg + "\n点击刷新";
			progressly.clearProgressLinly(true);
			progressly.clearWarnLinly(false);
			progressly.setWarnTxt(s);
			progressly.setClickable(true);
			progressly.setOnClickListener(this);
			progressly.setProgressView(true);
		} else {
			showToast(errorMsg);
		}
	}

	/**
	 * 初始化问题列表
	 */
	private void initList() {
		// For type 1 the stay-time clock restarts each time the detail is (re)built.
		if(questionFromType == 1){// 停留时间
			startTime = System.currentTimeMillis();
		}
		// The list is rebuilt from scratch on every successful load, so rows never pile up across
		// refreshes.
		messageInfos.clear();
		// All input controls start hidden; the rules below show only the ones that apply to the
		// viewer.
		btnAskDoctor.setVisibility(View.GONE);
		layoutAsk.setVisibility(View.GONE);
		ivDivider.setVisibility(View.GONE);

		QuestionDetailInfo.Data data = info.getData();
		QuestionDetailInfo.Data.Question question = data.getQuestion();
		List<QuestionDetailInfo.Data.Answer> answers = data.getAnswer();
		questionTitle = question.getTitle();
		questionUrl = question.getQuestionUrl();
		questionContent = question.getContent();
		collect = question.getFavorite();
		updateCollectBtn();
		// An empty evaluate string counts as 0; otherwise it is parsed with Integer.valueOf.
		int evaluate = TextUtils.isEmpty(question.getEvaluate()) ? 0 : Integer
				.valueOf(question.getEvaluate());
		// Gray sex and age line appended as markup. For example, content "Headache" with sex "M"
		// and age "30" becomes "Headache<br/><font color='#a3a3a3'>性别：M  年龄：30</font>".
		StringBuffer sbContent = new StringBuffer(question.getContent());
		String age = TextUtils.isEmpty(question.getAge()) ? "" : question.getAge();
		String sex = TextUtils.isEmpty(question.getSex()) ? "" : question.getSex();
		sbContent.append("<br/><font color='#a3a3a3'>").append("性别：").append(sex).append("  年龄：").append(age).append("</font>");
		
		// The ninth constructor argument differs per row kind: 0 for the question, 1 for
		// supplements, 7 and 4 for reminders, 8 for the coupon row and 5 for related questions.
		MessageInfo messageInfo = new MessageInfo(question.getQuestionId(), sbContent
				.toString(), question.getUserId(), question.getNick_name(),
				question.getAdd_time(), question.getIs_evaluate(), evaluate, 0,
				0, question.getArrPic(), "", "", "",question.getIs_Special());
		messageInfos.add(messageInfo);
		// Each supplement becomes its own row right after the question, in server order, with the
		// asker's user id.
		List<QuestionDetailInfo.Data.Question.Supplement> supplements = question.getSupplement();
		if (supplements != null && supplements.size() != 0) {
			for (int i = 0; i < supplements.size(); i++) {
				QuestionDetailInfo.Data.Question.Supplement supplement = supplements.get(i);
				MessageInfo messageInfo1 = new MessageInfo("",
						supplement.getContent(), question.getUserId(), "",
						supplement.getAdd_time(), 0, 0, 0,
						1,
						supplement.getAtt_pic(), "", "", "",question.getIs_Special());
				messageInfos.add(messageInfo1);
			}
		}
		/** 超时或者通知 */
		if (question.getIs_overdue() == 0
				&& getUserId_2().equals(question.getUserId())
				&& (answers == null || answers.size() == 0)) {
			// Status 0 adds a type 7 reminder; any other status builds a type 4 reminder, and that
			// row is added (followed by the coupon row) only when isCoupons is "1".
			if (question.getOvertime().getStatus() == 0) {
				MessageInfo messageInfo1 = new MessageInfo(
						question.getQuestionId(),
						question.getOvertime().getMsg(),
						question.getUserId(), getResources().getString(
								R.string.text_customer_remind), "", 0, 0, 0,
						7, null, "", "", "",question.getIs_Special());
				messageInfos.add(messageInfo1);
			} else {
				MessageInfo messageInfo1 = new MessageInfo(
						question.getQuestionId(),
						question.getOvertime().getMsg(),
						question.getUserId(), getResources().getString(
								R.string.text_customer_remind), "", 0, 0, 0,
						4, null, "", "", "",question.getIs_Special());
				// 如果状态不为0，并且有红包的情况下
				if (question.getIsCoupons().equals("1")) {
					messageInfos.add(messageInfo1);
					MessageInfo messageInfo2 = new MessageInfo(
							"",
							"超时送券，点击领取",
							"",
							"",
							"",
							0,
							0,
							0,
							8, null, "", "", "",question.getIs_Special());
					messageInfos.add(messageInfo2);
				}
			}
		}
		// Same conditions as the reminder, plus supplements enabled, show the input bar so the
		// asker can add a supplement.
		if (question.getIs_overdue() == 0
				&& getUserId_2().equals(question.getUserId())
				&& (answers == null || answers.size() == 0)
				&& 1 == question.getSupplementEnabled()) {
			ivDivider.setVisibility(View.VISIBLE);
			layoutAsk.setVisibility(View.VISIBLE);
			btnAskDoctor.setVisibility(View.GONE);
		}
		if (answers != null && answers.size() != 0) {
			for (int i = 0; i < answers.size(); i++) {
				QuestionDetailInfo.Data.Answer answer = answers.get(i);
				String userName = TextUtils.isEmpty(answer.getUserName())? "" : answer.getUserName();
				// Each answer becomes a type 2 row with its doctor id, avatar, answer mode and
				// voice source, followed by its additionals.
				MessageInfo messageInfo1 = new MessageInfo(answer.getAnswerId(),
						answer.getContent(), question.getUserId(),
						answer.getGhDoctorId(), userName, 
						answer.getAdd_time(),answer.getEvaluateEnabled(), answer.getEvaluate(),
						answer.getAdditionalEnabled(),
						2, answer.getAtt_pic(),
						answer.getAvatar_thumb(), answer.getAnswerMode(),
						answer.getVoiceSrc(),question.getIs_Special());
				// Answer rows show their date and action button by default; the button may move to
				// a later follow-up below.
				messageInfo1.setParentId(answer.getParentAnswerId());
				messageInfo1.setShowDate(true);
				messageInfo1.setReplyType(answer.getReply_type());
				messageInfo1.setShowButton(true);

				List<MessageInfo> tempMessageInfos = new ArrayList<MessageInfo>();
				/** 追问和回答 */
				List<QuestionDetailInfo.Data.Answer.Additional> additionals = answer.getAdditional();
				if (additionals != null && additionals.size() != 0) {
					MessageInfo addInfo = null;
					// Index in tempMessageInfos of the last reply-type "0" entry, or -1 when there
					// is none.
					int lastAnswerIndex = -1;
					for (int j = 0; j < additionals.size(); j++) {
						QuestionDetailInfo.Data.Answer.Additional additional = additionals.get(j);
						String replyType = additional.getReply_type();
						// Reply type "0" becomes an answer-style row (type 2) with its own answer
						// id and parent id; "1" becomes a follow-up row (type 3) with no id.
						if("0".equals(replyType)){
							lastAnswerIndex = j;
							addInfo = new MessageInfo(additional.getAnswerId(),
									additional.getContent(), 
									question.getUserId(), additional.getGhDoctorId(), additional.getUserName(),
									additional.getAdd_time(), 
									additional.getEvaluateEnabled(), additional.getEvaluate(),additional.getAdditionalEnabled(), 
									2,
									additional.getAtt_pic(), additional.getAvatarThumb(), additional.getAnswerMode(), 
									additional.getVoiceSrc(),question.getIs_Special());
							addInfo.setParentId(additional.getParentAnswerId());
						}else if("1".equals(replyType)){
							addInfo = new MessageInfo("",
									additional.getContent(), question.getUserId(), "",
									additional.getAdd_time(), 
									additional.getEvaluateEnabled(), additional.getEvaluate(),additional.getAdditionalEnabled(), 
									3,
									additional.getAtt_pic(), additional.getAvatarThumb(), additional.getAnswerMode(), 
									additional.getVoiceSrc(),question.getIs_Special());
						}
						// Follow-up rows hide their date and button; only the last "0" entry gets
						// its button back below.
						addInfo.setShowDate(false);
						addInfo.setShowButton(false);
						addInfo.setReplyType(additional.getReply_type());
						tempMessageInfos.add(addInfo);
					}
					// The action button moves from the main answer to its last "0" follow-up. For
					// example, reply types ["1","0","1"] give lastAnswerIndex 1, so only the
					// second follow-up shows it.
					if(-1 != lastAnswerIndex){
						tempMessageInfos.get(lastAnswerIndex).setShowButton(true);
						messageInfo1.setShowButton(false);
					}
				}
				// The answer row goes first, then its follow-ups in server order.
				messageInfos.add(messageInfo1);
				messageInfos.addAll(tempMessageInfos);
			}
			// With answers present a new adapter is set over the rebuilt list; without answers the
			// existing adapter is notified instead.
			adapter = new QuestionDetailAdapter(this, messageInfos,	getUserId_2());
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// An asker with no answers also sees related questions and recommended articles appended
		// after the question rows.
		if (getUserId_2().equals(question.getUserId())
				&& (answers == null || answers.size() == 0)) {

			List<QuestionDetailInfo.Data.RelatedQuestions> relatedQuestions = data.getRelatedQuestions();
			if (relatedQuestions != null && relatedQuestions.size() != 0) {
				for (int i = 0; i < relatedQuestions.size(); i++) {
					QuestionDetailInfo.Data.RelatedQuestions related = relatedQuestions.get(i);
					// Only the first related row carries the header text; the rest pass "" in that
					// position.
					String s = i == 0 ? "相关推荐" : "";
					MessageInfo messageInfo1 = new MessageInfo(
							related.getQuestionId(), related.getTitle(), "",
							"\u76f8\u5173\u63a8\u8350", s, 0, 0, 0,
							5, null, "", "",
							"",question.getIs_Special());
					// The reply count is stored on the row for the adapter to show.
					messageInfo1.setCount(related.getReply_count());
					messageInfos.add(messageInfo1);
				}
			}
			// The adapter is rebuilt again after related rows are added, and addHomeNews appends
			// articles afterwards.
			adapter = new QuestionDetailAdapter(this, messageInfos,
					getUserId_2());
			lv.setAdapter(adapter);
			addHomeNews();
		}
		// A viewer who is not the asker never gets the input bar, only the ask-doctor button and
		// divider.
		if (!getUserId_2().equals(question.getUserId())) {
			btnAskDoctor.setVisibility(View.VISIBLE);
			layoutAsk.setVisibility(View.GONE);
			ivDivider.setVisibility(View.VISIBLE);
		}
		// The isExpired extra hides the ask-doctor button and divider, overriding the rule above.
		if (getIntent().getBooleanExtra("isExpired", false)) {
			ivDivider.setVisibility(View.GONE);
			btnAskDoctor.setVisibility(View.GONE);
		}
	}

	private void updateCollectBtn() {
		// Only TAG_COLLECT shows the collected icon; both 0 and the unloaded -1 show the
		// not-collected icon.
		if (TAG_COLLECT == collect) {
			updateHeadBarRightBtn(TAG_BTN_COLLECT, R.drawable.btn_collect_selector, "");
		} else {
			updateHeadBarRightBtn(TAG_BTN_COLLECT, R.drawable.btn_nocollect_selector, "");
		}
	}
	
	private void showTakePhotoDialog() {
		// A fresh dialog and fresh buttons are built on each call; their clicks go to this
		// activity's onClick.
		dialogTakePhoto = new Dialog(this, R.style.cus_dialog);
		View view = getLayoutInflater().inflate(R.layout.take_photo_dialog,
				null);
		btnDialogAlbum = (Button) view.findViewById(R.id.btn_album);
		btnDialogCamera = (Button) view.findViewById(R.id.btn_camera);
		btnDialogCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnDialogAlbum.setOnClickListener(QuestionDetailActivity.this);
		btnDialogCamera.setOnClickListener(QuestionDetailActivity.this);
		btnDialogCancel.setOnClickListener(QuestionDetailActivity.this);
		dialogTakePhoto.setContentView(view);
		dialogTakePhoto.show();
		// The width is set after show() so the dialog window exists; 280 dp is converted to pixels
		// for the current screen.
		dialogTakePhoto.getWindow().setLayout(
				DisplayUtils.dipTopx(280, QuestionDetailActivity.this),
				LayoutParams.WRAP_CONTENT);
		dialogTakePhoto.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled or failed picks are ignored.
		if (-1 == resultCode) {
			if (REQUEST_ALBUM == requestCode) {// 相册
				showProgressDialog(R.string.progress_img_loading);
				// Reading and saving the picked image runs off the main thread; the first path
				// comes back through mHandler with code 12.
				new Thread(new Runnable() {
					@Override
					public void run() {
						@SuppressWarnings("unchecked")
						List<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("image_path");
						String imagePath = null;
						ImageUtil.onSavePhoto(QuestionDetailActivity.this, data);
						imagePath = list.get(0).getMoiblePath();
						mHandler.sendMessage(mHandler.obtainMessage(12,imagePath));
					}
				}).start();
			} else if (REQUEST_CAMERA == requestCode) {// 拍照
				showProgressDialog(R.string.progress_img_loading);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The captured file at tempPath is saved into dirPath on a background
						// thread, and the resulting path is posted with code 11.
						String imagePath = ImageUtil.onSavePhoto(context,dirPath,tempPath);
						MyLog.i("==========" + imagePath);
						mHandler.sendMessage(mHandler.obtainMessage(11,imagePath));
					}
				}).start();
			}
			// Before applying deletions, a trailing entry with a null path (the "+" placeholder)
			// is removed.
			if (REQUEST_SCAN == requestCode) {
				if (imageInfos.get(imageInfos.size() - 1).getMoiblePath() == null) {
					//"+"号图片
					imageInfos.remove(imageInfos.size() - 1);
				}
				@SuppressWarnings("unchecked")
				ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("DELETE_PICTURE");
				// Each deleted entry removes the first picture with the same number. For example,
				// pictures numbered [0] with deletions [0] leave an empty list, so the button
				// returns to its default image.
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < imageInfos.size(); j++) {
							if (imageInfos.get(j).getNo() == list.get(i).getNo()) {
								imageInfos.remove(j);
								break;
							}
						}
					}
					if (null != imageInfos && imageInfos.size() != 0) {
						updateAddPhotoBtn(imageInfos.get(0).getMoiblePath());
					} else {
						updateAddPhotoBtn(null);
					}
				}
			}
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog from onActivityResult is closed whatever the message or outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case 12:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					// Clearing first keeps at most one picture; its number is the size after
					// clearing, so it is always 0.
					imageInfos.clear();
					imageInfos.add(new ImageInfo(imageInfos.size(),
							msg.obj.toString(),""));
					updateAddPhotoBtn(msg.obj.toString());
				} else {
					showToast("获取相册图片失败");
				}
				break;
			case 11:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					imageInfos.clear();
					imageInfos.add(new ImageInfo(imageInfos.size(),
							msg.obj.toString(),""));
					updateAddPhotoBtn(msg.obj.toString());
				} else {
					showToast("拍照获取图片失败");
				}
				break;
			}
		}
	};

	/**
	 * 设置addPhotoBtn按钮图片
	 * 
	 * @param path
	 */
	@SuppressLint("NewApi")
	private void updateAddPhotoBtn(String path) {
		// An empty path also clears imageInfos, so the button image and the picture list reset
		// together.
		if (TextUtils.isEmpty(path)) {
			imageInfos.clear();
			btnAddPhoto.setBackgroundResource(R.drawable.btn_addphoto_selector);
		} else {
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(btnAddPhoto, path);
		}
	}

	/**
	 * 检查补充信息是否合法
	 * 
	 * @return true：合法，false：不合法
	 */
	private boolean checkSupplementOrAnswer() {
		// Sending a supplement (empty tag) needs a loaded question id; a reply needs only the
		// answer id already in the tag.
		if ((layoutAsk.getTag() == null || TextUtils.isEmpty(layoutAsk.getTag().toString()))
				&&(info.getData() == null || null == info.getData().getQuestion() || TextUtils.isEmpty(info.getData().getQuestion().getQuestionId()))) {
			showToast("获取问题失败，无法补充提问");
			return false;
		}

		String content = etAsk.getText().toString().trim();
		// The trimmed text must be 10 to 100 characters inclusive. For example, 9 characters are
		// rejected, 100 are accepted and 101 are rejected.
		if (content.length() < 10) {
			showToast(R.string.tip_text_less_than_10);
			return false;
		} else if (content.length() > 100) {
			showToast(R.string.tip_text_more_than_300);
			return false;
		}
		return true;
	}

	/**
	 * 补充问题请求
	 */
	private void addSupplementOrAnswerRequest(int requestType, String id, String filePath, String content) {
		RequestParams params = new RequestParams();
		// Posts always use the user-specific token, because only a logged-in asker reaches the
		// input bar.
		String token = CommonUtil.getUserToken(getUserId_2());
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("source", "1");
		// Emoji are filtered out of the text before it is sent.
		params.addBodyParameter("content", EmojiFilter.filterEmoji(content));
		// An attachment is added only when a file exists at filePath.
		File file = new File(filePath);
		MyLog.i("file----------" + file.getPath().toString());
		if (file.exists()) {
			params.addBodyParameter("uploadAttachments", file);
		}
		int successMsgRes, failedMsgRes;
		String url;
		// Type 2 posts answerId to addAnswer; any other type posts questionId to addSupplement,
		// each with its own success and failure messages.
		if (REQUEST_ANSWER == requestType) {
			params.addBodyParameter("answerId", id);
			successMsgRes = R.string.question_add_answer_success;
			failedMsgRes = R.string.question_add_answer_failed;
			url = "https://service.example/Api/Ask19/Question/addAnswer";
		} else {
			params.addBodyParameter("questionId", id);
			successMsgRes = R.string.question_add_supplement_success;
			failedMsgRes = R.string.question_add_supplement_failed;
			url = "https://service.example/Api/Ask19/Question/addSupplement";
		}
		// Analytics record the request type, and the same map is sent to both collectors.
		CollectPostData.eventCollect(context, "askRun",CollectUtil.setMapVal("type", String.valueOf(requestType)));
		MobclickAgent.onEventValue(context, "uaskRun", CollectUtil.getMapVal(),0);
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.comm_data_loading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgressDialog();
						BaseBean result = JSONHelper.getObject(response.result,
								BaseBean.class);
						// On success the picture, text and tag are cleared and the detail reloads,
						// so the new entry appears through initList.
						if (result != null && 1000 == result.getResult()) {
							showToast(successMsgRes);
							updateAddPhotoBtn(null);
							etAsk.setText("");
							// Resetting the tag makes the next send a supplement again unless
							// addAnswer is called once more.
							layoutAsk.setTag("");
							request(false);
						} else if (result != null && !TextUtils.isEmpty(result.getDescription())) {
							showToast(result.getDescription());
						} else {
							showToast(failedMsgRes);
						}
						// The keyboard is hidden after any server reply, success or not.
						hideKeyboard(etAsk.getWindowToken());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showToast(failedMsgRes);
						hideKeyboard(etAsk.getWindowToken());
					}
				});
	}

	/**
	 * 补充提问
	 */
	public void addAnswer(String answerId) {
		// Switches the input bar to reply mode for answerId: the input is shown, ask-doctor is
		// hidden, and the id goes into the tag that btn_send reads.
		layoutAsk.setVisibility(View.VISIBLE);
		ivDivider.setVisibility(View.VISIBLE);
		btnAskDoctor.setVisibility(View.GONE);
		layoutAsk.setTag(answerId);
		etAsk.requestFocus();
		showKeyboard(etAsk);
	}

	/**
	 * 评价回答
	 */
	private void addEvaluteRequest(String answerId, String evaluate) {
		// The evaluate value is the tag of the chosen radio button in addEvaluate's dialog; on
		// success the detail reloads to show it.
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(getUserId_2());
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("answerId", answerId);
		params.addBodyParameter("evaluate", evaluate);
		CollectPostData.eventCollect(context, "askCommon",CollectUtil.setMapVal("type", evaluate));
		MobclickAgent.onEventValue(context, "uaskCommon", CollectUtil.getMapVal(),0);
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST,"https://service.example/Api/Ask19/Question/addEvaluate",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.comm_data_uploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissProgressDialog();
				BaseBean result = JSONHelper.getObject(response.result,BaseBean.class);
				if (result != null && 1000 == result.getResult()) {
					showToast(R.string.question_add_evaluate_success);
					request(false);
				} else if (result != null && !TextUtils.isEmpty(result.getDescription())) {
					showToast(result.getDescription());
				} else {
					showToast(R.string.question_add_evaluate_failed);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showToast(R.string.question_add_evaluate_failed);
			}
		});
	}

	/**
	 * 评价回答
	 */
	public void addEvaluate(final String answerId) {
		// A new dialog is built each time; the chosen rating is sent only when the sure button is
		// pressed.
		dialogEvaluate = new Dialog(this, R.style.cus_dialog);
		View view = getLayoutInflater().inflate(R.layout.question_evaluation_dialog, null);
		final RadioGroup rgEvaluate = (RadioGroup) view.findViewById(R.id.rgroup_evaluation);
		Button btnDialogSure = (Button) view.findViewById(R.id.btn_sure);
		btnDialogSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogEvaluate.dismiss();
				// The checked radio button's tag string becomes the evaluate parameter of
				// addEvaluteRequest.
				RadioButton btn = (RadioButton) rgEvaluate.findViewById(rgEvaluate.getCheckedRadioButtonId());
				addEvaluteRequest(answerId, btn.getTag().toString());
			}
		});
		dialogEvaluate.setContentView(view);
		dialogEvaluate.show();
		dialogEvaluate.getWindow().setLayout(DisplayUtils.dipTopx(280,
				QuestionDetailActivity.this), LayoutParams.WRAP_CONTENT);
		// Touching outside closes the dialog without sending a rating.
		dialogEvaluate.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the evaluation dialog, then the photo dialog, and only then leaves the
		// page.
		if (dialogEvaluate != null && dialogEvaluate.isShowing()) {
			dialogEvaluate.dismiss();
		} else if (dialogTakePhoto != null && dialogTakePhoto.isShowing()) {
			dialogTakePhoto.dismiss();
		} else {
			// 主页面未打开时，返回前先打开主页面
			if (questionFromType == 2 && MainActivity.context == null) {
				startActivity(new Intent(context, MainActivity.class));
			}
			finish();
		}
	}
	
	/**
	 * 收藏或取消收藏请求数据
	 * @param collect 当前是否是收藏状态
	 */
	private void collectOrCancelRequest(int collect,String questionId){
		String url;
		int successMsgRes, failedMsgRes;
		// The collect argument is the state at click time: collected (1) calls delete, anything
		// else calls add.
		if (TAG_COLLECT == collect) {
			url = "https://service.example/Api/Ask19/Favicons/delete";
			successMsgRes = R.string.cancel_collect_success;
			failedMsgRes = R.string.cancel_collect_failed;
			// The analytics map records "2" for cancel and "1" for add before both collectors are
			// sent the map.
			CollectUtil.setMapVal("type", "2");
		} else {
			url = "https://service.example/Api/Ask19/Favicons/add";
			successMsgRes = R.string.collect_success;
			failedMsgRes = R.string.collect_failed;
			CollectUtil.setMapVal("type", "1");
		}
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(getUserId_2());
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("sourceId", questionId);
		// Type "2" is sent as the favorite source type together with the question id as sourceId.
		params.addBodyParameter("type", String.valueOf(2));
		MobclickAgent.onEvent(context, "questionCollect",CollectUtil.getMapVal());
		CollectPostData.eventCollect(context, "questionCollect",CollectUtil.getMapVal());
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST,url,params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.comm_data_loading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgressDialog();
						BaseBean result = JSONHelper.getObject(response.result,BaseBean.class);
						if (result != null && 1000 == result.getResult()) {
							showToast(successMsgRes);
							// The captured argument decides the new field value. For example,
							// collect 1 succeeds on delete and sets the field to 0, then the icon
							// is refreshed.
							if (TAG_COLLECT == collect) {
								QuestionDetailActivity.this.collect = TAG_NO_COLLECT;
							} else {
								QuestionDetailActivity.this.collect = TAG_COLLECT;
							}
							updateCollectBtn();
						} else if (result != null && !TextUtils.isEmpty(result.getDescription())) {
							showToast(result.getDescription());
						} else {
							showToast(failedMsgRes);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showToast(failedMsgRes);
					}
				});
	}
	
	private void addHomeNews() {
		// Articles are fetched once per activity and reused on later reloads, because initList
		// clears the rows but not recommend.
		if (recommend != null) {
			addHomeNewsData();
		} else {
			homeNewsRequest();
		}
	}

	/** 请求首页滚动数据 */
	private void homeNewsRequest() {
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token", token);
		// Asks for page 0 with 3 items of report types "1,2".
		params.addBodyParameter("pageSize", "3");
		params.addBodyParameter("curPage", "0");
		params.addBodyParameter("healthReportTypeId", "1,2");

		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST, "http://service.example/Api/Ask19/Index/homeNews", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// The result code is a string here and is compared as an integer with 1000; only
				// then is the list cached and shown.
				RecommendInfo result = JSONHelper.getObject(response.result, RecommendInfo.class);
				if (result != null && !TextUtils.isEmpty(result.getResult()) && 1000 == Integer.valueOf(result.getResult()) && result.getData() != null) {
					recommend = result.getData();
					addHomeNewsData();
				}
			}

			// A failure adds no article rows and shows nothing to the user.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void addHomeNewsData() {
		// Each article becomes a type 6 row; only the first carries the section header in its
		// add_time.
		if (recommend != null && recommend.size() != 0) {
			for (int i = 0; i < recommend.size(); i++) {
				RecommendInfoContent info = recommend.get(i);
				String addTime = "";
				if (i == 0) {
					addTime = "健康十分钟";
				}
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setContent(info.getTitle());
				String tag = TextUtils.isEmpty(info.getTag()) ? "" : info.getTag();
				messageInfo.setDetail("标签：" + tag);
				messageInfo.setAtt_pic(new String[] { info.getSmallImageUrl() });
				messageInfo.setAdd_time(addTime);
				messageInfo.setMsg_type(6);
				messageInfo.setJumpUrl(info.getJumpUrl());
				// Type id "3" links to a question id; every other type links to a health report
				// id.
				if ("3".equals(info.getHealthReportTypeId())) {
					messageInfo.setId(info.getQuestionId());
				} else {
					messageInfo.setId(info.getHealthReportId());
				}
				messageInfo.setTypeId(info.getHealthReportTypeId());
				messageInfos.add(messageInfo);
			}
		}
		// The adapter is notified even when no rows were added.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the input bar, divider and ask-doctor button together.
	 */
	public void setQuestionOvertime() {
		btnAskDoctor.setVisibility(View.GONE);
		layoutAsk.setVisibility(View.GONE);
		ivDivider.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row data and view type both come from the list's adapter at the clicked position.
		MessageInfo info = (MessageInfo) parent.getAdapter().getItem(position);
		
		// View type 2 opens another detail page for the row's id, type 3 opens the article in
		// WebViewActivity, and type 8 handles the coupon row.
		if (parent.getAdapter().getItemViewType(position) == 2) {// 相同问题
			MobclickAgent.onEvent(this, "detailSameClick");
			Intent intent = new Intent(this, QuestionDetailActivity.class);
			intent.putExtra(EXTRA_QUESTION_ID, info.getId());
			startActivity(intent);
			
		} else if (parent.getAdapter().getItemViewType(position) == 3) {// 首页滚动
			MobclickAgent.onEvent(this, "detailFindClick");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", info.getJumpUrl());
		
			// The share picture is passed only when the first image entry is not null.
			if(info.getAtt_pic().length != 0){
				if(info.getAtt_pic()[0] != null)
			      intent.putExtra("share_pic", info.getAtt_pic()[0]);
			}
			intent.putExtra("healthReportId", info.getId());
			intent.putExtra("headbar_title", "健康十分钟");
			intent.putExtra("healthTypeId", 1);
			startActivity(intent);
			
		} else if (parent.getAdapter().getItemViewType(position) == 8) {// 超时送券
			// After a successful claim the row opens the prize list; before that it triggers
			// getCoupons with this position.
			if(hasGotPrize){
				Intent intent = new Intent(context,MyPrizesActivity.class);
				startActivity(intent);
			}else{
				getCoupons(false, position);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		MessageInfo info = (MessageInfo) parent.getAdapter().getItem(position);
		// The copy popup is offered for view type 0 rows with answer mode "0", and for view type 1
		// rows.
		int type = parent.getAdapter().getItemViewType(position);
		if((type == 0 && info.getAnswerMode().equals("0"))
				|| type == 1){
		    int[] location = new int[2];
		    view.getLocationOnScreen(location);
			initPopuptWindow(info.getContent());
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The popup is drawn at the last touch point shifted 80 px left; returning true
			// consumes the long press so no item click follows.
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,clickPointX - 80, clickPointY);
		}
		return true;
	}

	private void initPopuptWindow(final String content) {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_copy, null);
		final TextView popTv = (TextView)popupWindow.findViewById(R.id.popup_text);
		popupWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popTv.setText("已复制");
				// Markup tags are stripped before copying. For example, "a<br/><font
				// color='#a3a3a3'>b</font>" is copied as "ab".
				CommonUtil.copy(content.replaceAll("</?[^>]+>",""),context);
				dismissPopup();
			}
		});
		mPopupWindow = new PopupWindow(popupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the outside-touch setting can close the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	private void dismissPopup() {
		// Dismissal waits 500 ms so the "已复制" text is visible before the popup closes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		}, 500);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as the isExpired check, read the new extras;
		// only the question id is re-read here.
		setIntent(intent);
		questionId = getIntent().getStringExtra(EXTRA_QUESTION_ID);
		request(false);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Stay time counts from the latest resume, so time spent in other screens before returning
		// is not included.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}

	public void getCoupons(boolean isRrefresh,final int prizePositon) {
		RequestParams params = new RequestParams();
		// The prize is tied to this question (relatedType "1"); the token choice follows the same
		// empty-user rule as request().
		params.addBodyParameter("relatedId", questionId);
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("relatedType", "1");
		if (TextUtils.isEmpty(getUserId_2())) {
			params.addBodyParameter("token", CommonUtil.getUserToken());
		} else {
			params.addBodyParameter("token", CommonUtil.getUserToken(getUserId_2()));
		}
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST,"https://service.example/Api/Ask19/Prize/activatePrize", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						LogUtils.i("prize rslut = " + result);
						// An empty response, a parse exception or a non-"1000" result each end in
						// a failure toast.
						if (StringUtil.isEmpty(result)) {
							Toast.makeText(getApplicationContext(), "领奖失败，请稍后再试",Toast.LENGTH_SHORT).show();
						} else {
							Prize p;
							Gson gson = new Gson();
							try{
							    p = gson.fromJson(result, Prize.class);
							} catch (JsonParseException e) {
								LogUtils.i("e = " + e.getMessage());
								Toast.makeText(getApplicationContext(), "领奖失败，请稍后再试",Toast.LENGTH_SHORT).show();
								return;
							} catch (Exception e) {
								LogUtils.i("Exception = " + e.getMessage());
								Toast.makeText(getApplicationContext(), "领奖失败，请稍后再试",Toast.LENGTH_SHORT).show();
								return;
							}
							if (p != null && p.getResult().equals("1000")) {
								SpannableString msp = new SpannableString(context.getResources().getString(R.string.prize_recived));
								// Underline runs from character 6 to the end of the prize_recived
								// string; for a 10-character string, characters 6 to 9 are
								// underlined.
								msp.setSpan(new UnderlineSpan(),6,context.getResources().getString(R.string.prize_recived).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // 列表子视图按可见位置编号
                                View row = lv.getChildAt(prizePositon - lv.getFirstVisiblePosition());
								// If the coupon row is scrolled off screen, no child exists and
								// only the hasGotPrize flag changes.
								if (row != null) {
									TextView tv = (TextView) row.findViewById(R.id.coupons_text);
									tv.setBackgroundResource(R.drawable.bg_prize_recived_selector);
									tv.setText(msp);
									tv.setPadding(30, 5, 30, 5);
								}
								hasGotPrize = true;
								progressly.setProgressView(false);
							} else {
								Toast.makeText(getApplicationContext(), "领奖失败," + p.getDescription(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure uses showListErrorMsg, so the result is a toast when
						// rows are shown and a refresh prompt when the list is empty.
						dismissProgressDialog();
						showListErrorMsg(getResources().getString(R.string.load_error));
					}
				});
	}

	@Override
	public void onRefresh() {
		// Reloads the detail while the header shows the time saved under NEW_QUESTION by the last
		// successful load.
		request(false);
		lv.startRefresh(ToolsUtils.getLastFreshTime(QuestionDetailActivity.this,
						"NEW_QUESTION"));
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the adapter's shared static voice player and restores normal audio mode when the
		// page leaves the screen.
		if (QuestionDetailAdapter.splayer != null) { 
			MyAudioManager.setMode(context, AudioManager.MODE_NORMAL);
			QuestionDetailAdapter.splayer.stopPlay();
		}
		
		// For type 1, whole seconds since startTime are reported with code 3 and the question id.
		// For example, 12 900 ms gives 12, then the counters reset.
		if(questionFromType == 1){// 停留时间
			endTime = System.currentTimeMillis();
			countTime = (endTime - startTime) / 1000;
			CommonUtil.requestReadTime(context, 3, questionId, countTime);
			startTime = 0;
			endTime = 0;
			countTime = 0;
		}
	}

	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Coordinates are relative to the list view, and returning false lets the list still
			// handle the touch for scrolling and clicks.
			clickPointX = (int) event.getX();
			clickPointY = (int) event.getY();			
			return false;
		}
	};
}
