/*
 * Shows a web page in a WebView, keeps the app's login and the page's cookies in step, and lets
 * the page's JavaScript drive native screens. onCreate reads the intent extras, seeds cookies
 * through cookieInit and setCookie, loads the URL and starts a timer that rewrites the cookie
 * every five minutes. Page scripts reach WebInterface under the name "android", and calls that
 * change views post messages to mHandler so the header and comment bar update on the main thread.
 * Collect state is fetched in onResume and toggled by collectOrCancelRequest, and reading time
 * runs from onStart to onStop. onPause reads the page's cookie back and may sign the app user in
 * through requestUserInfo.
 */
package com.daldania.doctor.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.activity.kit.KitQuestionActivity;
import com.daldania.doctor.activity.kit.KitQuestionInfoActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.BaseBean;
import com.daldania.doctor.gson.bean.CommentBean;
import com.daldania.doctor.gson.bean.HealthReportFavoriteInfo;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.leshi.activity.VideoClassifyActivity;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.activity.VideoSearchActivity;
import com.daldania.doctor.lock.LockActivity;
import com.daldania.doctor.medicine.activity.MedicineConvergeActivity;
import com.daldania.doctor.medicine.activity.MedicineDetailActivity;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.CusDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements OnClickListener {

	/*
	 * 跳转WebViewActivity的常量
	 */
	private static final String INTENT_SPECIAL_ID = "specialId";

	private String healthReportTypeId;
	protected String healthReportId;
	/**
	 * Set once a load error swaps in the offline asset page and never cleared, so from then on
	 * back finishes the screen instead of walking WebView history.
	 */
	private boolean isError;
	/**
	 * webview的接口id
	 */
	private int webHealthReportId;
	private int webHealthReportType;
	/**
	 * From the home_ad_type extra; the value 1 adds a share button even when there is no report
	 * id.
	 */
	private int adType;

	/**
	 * Request code used only by WebInterface.toLogin(1); onActivityResult matches it to reload the
	 * page after a successful login.
	 */
	private static final int REQUEST_CODE_LOGIN = 0;
	private DoctorApplication application;
	private WebView webView;
	private Context context;
	private String uri;
	private String pic_url;
	/**
	 * Share text for ShareOnClickListener: the page title, or arcitleTitle when that extra was
	 * supplied.
	 */
	private String webTitle = "";
	/**
	 * userPrizeId and activityId come from extras and are added to the lotteryUserInfo cookie JSON
	 * only when non-empty.
	 */
	private String userPrizeId = "";
	private String activityId = "";
	private String arcitleTitle = "";
	/**
	 * Last URL seen by onPageStarted; onPause reads cookies for it and the login result reloads it
	 * in preference to the original uri.
	 */
	private String newUrl = "";
	private String headBarTitle;

	/**
	 * Target passed to CookieManager for both the UserInfo and the lotteryUserInfo cookies.
	 */
	private final String HOST_KEY = ".clinic.example";

	private CookieManager cookieManager;

	/**
	 * Reading-time bookkeeping for report pages; a startTime of 0 means no timing is running.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private long countTime = 0;
	/**
	 * Read from the healthTypeId extra, sent as the favorite "type", and the value 4 selects topic
	 * analytics and share type 8.
	 */
	private int soureType;
	/**
	 * Together with MainActivity.context being null, makes back start MainActivity before
	 * finishing.
	 */
	private boolean isFromNotification;
	/**
	 * Set by the page through setShareOnlyWeixin and forwarded unchanged to MyShareActivity by
	 * both share paths.
	 */
	private int shareOnlyWeixin = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		context = this;
		// findView must run before initWebView, which configures the webView field assigned here.
		findView();

		// Runs before setCookie below because it assigns cookieManager, which setCookie uses.
		cookieInit();

		Intent intent = getIntent();
		uri = intent.getStringExtra("web_url");

		MyLog.i("" + "======" + uri);
		pic_url = intent.getStringExtra("share_pic");
		healthReportId = intent.getStringExtra("healthReportId");
		healthReportTypeId = intent.getStringExtra("HEALTHREPORTTYPE_ID");
		headBarTitle = intent.getStringExtra("headbar_title");
		userPrizeId = intent.getStringExtra("user_prize_id");
		activityId = intent.getStringExtra("activity_id");
		arcitleTitle = intent.getStringExtra("activity_title");
		soureType = intent.getIntExtra("healthTypeId", 0);
		isFromNotification = intent.getBooleanExtra("is from push", false);
		adType = intent.getIntExtra("home_ad_type", 0);
		// Header buttons stay disabled until a page title arrives or a page finishes loading,
		// where they are enabled again.
		setEnableOtherBtn(false);
		application = (DoctorApplication) getApplication();

		// Registers this screen with the application object, which holds the web activities.
		application.addWebActivity(this);
		initWebView();
		// With no URL nothing loads and the cookie timer is never started, so onDestroy finds
		// timer null.
		if (StringUtil.isNotEmpty(uri)) {
			// The cookie is written before loadUrl so the first request already carries it.
			setCookie(uri);
			startTimer();
			webView.loadUrl(uri);
			// Picks the analytics event by whether the URL contains "HtmlSpecial".
			if (uri.indexOf("HtmlSpecial") != -1) {
				MobclickAgent.onEvent(this, "webActivityEnter");
			} else {
				MobclickAgent.onEvent(this, "webEnter");
			}
		}

		// 添加收藏和分享
		if (!TextUtils.isEmpty(healthReportId)) {
			// Report pages get share and collect buttons; the collect icon starts as not-collected
			// until checkIsCollect in onResume reports the real state.
			setHeadBarRightBtn(R.drawable.btn_share_selector, "",
					new ShareOnClickListener());
			addHeadBarRightBtn(TAG_BTN_COLLECT,
					R.drawable.btn_nocollect_selector, "",
					new CollectOnClickListener());
		}

		// 首页广告分享
		if (adType == 1) {
			setHeadBarRightBtn(R.drawable.btn_share_selector, "",
					new ShareOnClickListener());
		}
	}

	/**
	 * Builds the intent for a report page, using the same extra keys onCreate reads; toAppPage
	 * type 21 calls it with healthTypeId 1 and an empty title, so the page title is used for
	 * sharing.
	 */
	public static Intent actionToView(Context context, String webUrl,
			String healthReportId, int healthTypeId, String picUrl,
			String title, String headTitle) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("web_url", webUrl);
		intent.putExtra("healthReportId", healthReportId);
		intent.putExtra("healthTypeId", healthTypeId);
		intent.putExtra("share_pic", picUrl);
		intent.putExtra("activity_title", title);
		intent.putExtra("headbar_title", headTitle);

		return intent;
	}

	/**
	 * Builds a plain page intent with only a URL and header title, so no share or collect buttons
	 * appear.
	 */
	public static Intent actionToView(Context context, String webUrl,
			String headTitle) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("web_url", webUrl);
		intent.putExtra("headbar_title", headTitle);

		return intent;
	}

	private void cookieInit() {
		// createInstance must precede CookieSyncManager.getInstance().sync(), which this class
		// calls here and in setCookie.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All existing WebView cookies are dropped on every open, so only the cookies written by
		// this class remain.
		cookieManager.removeAllCookie();
		if (!StringUtil.isEmpty(TempConstants.userId)) {
			// The UserInfo cookie is written only when the app has a logged-in user; its value is
			// the URL-encoded string from getYaoWangCookie.
			cookieManager.setCookie(HOST_KEY,
					"UserInfo=" + getYaoWangCookie());
			CookieSyncManager.getInstance().sync();
		}
	}

	protected void findView() {
		webView = (WebView) findViewById(R.id.webview_contnet);
		proBar = (ProgressBar) findViewById(R.id.pb);
		// The maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
		proBar.setMax(100);

		commentBarLy = (LinearLayout) findViewById(R.id.comment_bar_ly);
		commentBarTv = (TextView) findViewById(R.id.comment_bar_tv);
		commentBarBtn = (Button) findViewById(R.id.comment_bar_btn);
		commentInputLy = (LinearLayout) findViewById(R.id.comment_input_ly);
		commentInputView = findViewById(R.id.comment_input_topview);
		commentInputEt = (EditText) findViewById(R.id.comment_input_et);
		commentInputBtn = (Button) findViewById(R.id.comment_input_btn);
		commentInputIv = (ImageView) findViewById(R.id.comment_input_iv);

		commentBarTv.setOnClickListener(this);
		commentBarBtn.setOnClickListener(this);
		commentInputView.setOnClickListener(this);
		commentInputBtn.setOnClickListener(this);
		commentInputEt.setOnClickListener(this);
		commentInputEt.addTextChangedListener(commentInputEtwatcher);

		// setCompoundDrawables draws nothing without bounds, so the edit icon is sized here before
		// setCommentBarEtText uses it.
		editDrawable = getResources().getDrawable(R.drawable.icon_edit_write);
		editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(),
				editDrawable.getMinimumHeight());
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings = webView.getSettings();
		// JavaScript is required both for the pages and for the WebInterface bridge registered
		// below.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(wvcc);
		webView.setDownloadListener(new MyWebViewDownLoadListener());

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Appends the app marker and version to the stock user agent, e.g. "... [wywy/2.3.1]" for
		// version name 2.3.1, so pages can tell they run inside the app.
		String userAgent = webSettings.getUserAgentString()
				+ " [wywy/"
				+ PhoneUtils.getVersionName(context)
				+ "]";
		webSettings.setUserAgentString(userAgent);

		webSettings.setDomStorageEnabled(true);
		// App cache limit of 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's cache
		// directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webView.setWebViewClient(new WebClient());

		// 与Javascript交互注册的接口
		webView.addJavascriptInterface(new WebInterface(), "android");

		// Title falls back to a fixed label when no headbar_title extra was given.
		if (StringUtil.isEmpty(headBarTitle)) {
			setTitle("易诊");
		} else {
			setTitle(headBarTitle);
		}

		// The header back button follows the same rules as the hardware back key via webGoBack.
		setHeadBarBackListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webGoBack();
			}
		});
	}

	private void setCookie(String url) {
		// Writes the lotteryUserInfo cookie to HOST_KEY, whatever URL is passed in. Callers are
		// onCreate, each link click, the five-minute timer, onNewIntent and a successful login
		// result.
		cookieManager.setCookie(HOST_KEY, "lotteryUserInfo=" + getCookie());
		CookieSyncManager.getInstance().sync();
	}

	/*
	 * 获取webview登录模式的cookie
	 */
	private String getCookie() {
		// Value is the prefix "think:" followed by a JSON object, e.g.
		// think:{"userId":"42","token":"..."} for user 42. A JSON error leaves just the prefix.
		String userInfo = "think:";
		try {
			JSONObject jsonObject = new JSONObject();
			// Logged out, userId is empty and the token comes from the user-less getUserToken
			// variant.
			if (StringUtil.isEmpty(TempConstants.userId)) {
				jsonObject.put("userId", "");
				jsonObject.put("token", CommonUtil.getUserToken());
			} else {
				jsonObject.put("userId", TempConstants.userId);
				jsonObject.put("token",
						CommonUtil.getUserToken(TempConstants.userId));
			}

			if (StringUtil.isNotEmpty(userPrizeId)) {
				jsonObject.put("userPrizeId", userPrizeId);
			}
			if (StringUtil.isNotEmpty(activityId)) {
				jsonObject.put("activityId", activityId);
			}
			userInfo += jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/*
	 * 获取网站所需的登录信息
	 */
	private String getYaoWangCookie() {
		// Reads the values stored by getWebCookie; a missing entry becomes an empty string, giving
		// pieces such as "UserName=&".
		String yaowang_token = (String) SharedPreferencesUtils.getParam(
				context, "yaowang_token", "");
		String yaowang_security = (String) SharedPreferencesUtils.getParam(
				context, "yaowang_security", "");
		String yaowang_username = (String) SharedPreferencesUtils.getParam(
				context, "yaowang_username", "");
		String yaowang_nickname = (String) SharedPreferencesUtils.getParam(
				context, "yaowang_nickname", "");

		// The whole query-like string is URL-encoded as one value; getWebCookie decodes it and
		// splits on '&' to read it back.
		String cookieStr = "UserId=" + TempConstants.userId + "&UserName="
				+ yaowang_username + "&NickName=" + yaowang_nickname
				+ "&Token=" + yaowang_token + "&Security=" + yaowang_security
				+ "&userLeverId=1";
		cookieStr = URLEncoder.encode(cookieStr);
		return cookieStr;
	}

	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The supplied activity title, when present, wins over the page's own title.
			webTitle = title;
			if (!StringUtil.isEmpty(arcitleTitle)) {
				webTitle = arcitleTitle;
			}
			// Enables the header buttons once a title has been received.
			if (webTitle != "") {
				setEnableOtherBtn(true);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 动态设置页面加载进度
			proBar.setProgress(newProgress);
			// The bar hides at 100 and is made visible again as soon as a later load reports
			// progress below 100.
			if (newProgress == 100) {
				proBar.setVisibility(View.GONE);
			}
			if (newProgress == 100) {
				proBar.setVisibility(View.GONE);
			} else {
				if (proBar.getVisibility() == View.GONE) {
					proBar.setVisibility(View.VISIBLE);
				}
				proBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	private void checkIsCollect() {
		// Needs both a logged-in user and a report id, otherwise collect stays -1 and the collect
		// button shows the error toast.
		if (TextUtils.isEmpty(TempConstants.userId)
				|| TextUtils.isEmpty(healthReportId)) {

			return;
		}

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", TempConstants.userId);
		params.addBodyParameter("sourceId", healthReportId);
		params.addBodyParameter("type", soureType + "");
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST,
				"http://api.clinic.example/Api/Ask19/Favicons/check", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgressDialog();
						HealthReportFavoriteInfo result = JSONHelper.getObject(
								arg0.result, HealthReportFavoriteInfo.class);
						// Only result code 1000 with a data object updates collect; any other
						// reply or a network failure leaves the current value.
						if (result != null
								&& 1000 == result
										.getResult() && result.getData() != null) {

							collect = result.getData().getStatus();
							updateCollectBtn();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});

	}

	public static final String TAG_BTN_COLLECT = "collect";
	public static final int TAG_NO_COLLECT = 0;
	public static final int TAG_COLLECT = 1;
	/**
	 * Collect state: -1 unknown, TAG_NO_COLLECT 0, TAG_COLLECT 1.
	 */
	public int collect = -1;

	/**
	 * isCollect is the current state: 1 calls the delete endpoint and any other value calls the
	 * add endpoint. The analytics map type is "2" for cancel and "1" for add.
	 */
	private void collectOrCancelRequest(final int isCollect,
			final String healthReportId) {
		String jsonUrl = "";
		final int successMsgRes;
		final int failedMsgRes;
		if (TAG_COLLECT == isCollect) {
			jsonUrl = "http://api.clinic.example/Api/Ask19/Favicons/delete";
			successMsgRes = R.string.cancel_collect_success;
			failedMsgRes = R.string.cancel_collect_failed;
			MobclickAgent.onEvent(this, "webCollectCancel");
			CollectUtil.setMapVal("type", "2");
		} else {
			jsonUrl = "http://api.clinic.example/Api/Ask19/Favicons/add";
			successMsgRes = R.string.collect_success;
			failedMsgRes = R.string.collect_failed;
			MobclickAgent.onEvent(this, "webCollect");
			CollectUtil.setMapVal("type", "1");
		}

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", TempConstants.userId);
		params.addBodyParameter("sourceId", healthReportId);
		params.addBodyParameter("type", String.valueOf(soureType));
		// soureType 4 reports a topic collect, any other value an article collect, to both
		// analytics sinks.
		if (soureType == 4) {
			MobclickAgent.onEvent(context, "topicCollect",
					CollectUtil.getMapVal());
			CollectPostData.eventCollect(context, "topicCollect",
					CollectUtil.getMapVal());
		} else {
			MobclickAgent.onEvent(context, "articleCollect",
					CollectUtil.getMapVal());
			CollectPostData.eventCollect(context, "articleCollect",
					CollectUtil.getMapVal());
		}

		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST, jsonUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgressDialog();
						BaseBean result = JSONHelper.getObject(arg0.result,
								BaseBean.class);
						// On result code 1000 the state flips (1 becomes 0, otherwise 1) and the
						// icon is refreshed. Other replies show the server's description or the
						// fallback message.
						if (result != null
								&& 1000 == result
										.getResult()) {
							showToast(successMsgRes);
							if (TAG_COLLECT == isCollect) {
								collect = TAG_NO_COLLECT;
							} else {
								collect = TAG_COLLECT;
							}
							updateCollectBtn();
						} else {
							if (result != null
									&& !TextUtils.isEmpty(result
											.getDescription())) {
								showToast(result.getDescription());
							} else {
								showToast(failedMsgRes);
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast(failedMsgRes);
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.comm_data_loading);
					}
				});
	}

	/**
	 * 更新收藏按钮显示
	 */
	private void updateCollectBtn() {

		// Any value but 1, including the unknown -1, shows the not-collected icon.
		if (TAG_COLLECT == collect) {
			updateHeadBarRightBtn(TAG_BTN_COLLECT,
					R.drawable.btn_collect_selector, "");
		} else {
			updateHeadBarRightBtn(TAG_BTN_COLLECT,
					R.drawable.btn_nocollect_selector, "");
		}
	}

	/**
	 * Shares the URL the screen was opened with, not the page currently shown, and uses the latest
	 * webTitle as the text.
	 */
	private class ShareOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(WebViewActivity.this, "webToShare");
			Intent intent = new Intent(WebViewActivity.this,
					MyShareActivity.class);
			intent.putExtra("share_url", uri);
			if (soureType == 4) {
				intent.putExtra("share_type", 8);
			} else {
				intent.putExtra("share_type", 2);
			}
			intent.putExtra("share_pic", pic_url);
			intent.putExtra("share_content", webTitle);
			intent.putExtra("share_only_weixin", shareOnlyWeixin);
			startActivity(intent);
		}
	}

	private class CollectOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (UIAction.isLogin(WebViewActivity.this)) {
				// Runs only when UIAction.isLogin returns true, and refuses while the state is
				// unknown, so the add/delete choice is never made on -1.
				if (-1 == collect
						|| TextUtils.isEmpty(healthReportId)) {
					showToast("获取数据失败，无法收藏该问题");
				} else {
					collectOrCancelRequest(collect, healthReportId);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		// Starts timing only for report pages and only if no timing is already running, so
		// repeated onStart calls keep the first start time.
		if (StringUtil.isNotEmpty(healthReportId) && startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		super.onStart();
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			// Downloads are not handled in-app; the URL is passed to whatever app handles
			// ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();
		// Refreshed on each resume, so returning from the login screen picks up the collect state.
		checkIsCollect();
		MobclickAgent.onResume(this);
		// WebView.onResume and onPause exist from API 11, which is why both calls are
		// version-guarded.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		super.onPause();
		// Reads the cookies of the last started page into preferences, which may sign the app in
		// through requestUserInfo.
		getWebCookie(newUrl);
		MobclickAgent.onPause(this);
		if (Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String str = intent.getStringExtra("towards");
		// Only a non-empty "towards" extra has an effect: the original uri is reloaded with a
		// fresh cookie. The new intent's other extras are not read.
		if (StringUtil.isNotEmpty(str)) {
			setCookie(uri);
			webView.loadUrl(uri);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the five-minute cookie task; timer is null when no URL was loaded.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onStop() {
		if (StringUtil.isNotEmpty(healthReportId) && startTime > 0) {
			endTime = System.currentTimeMillis();
			// Integer seconds, e.g. 95,400 ms becomes 95. They are reported with type 1 and the
			// counters reset so the next onStart starts a new span.
			countTime = (endTime - startTime) / 1000;
			CommonUtil.requestReadTime(context, 1, healthReportId, countTime);
			startTime = 0;
			endTime = 0;
			countTime = 0;
		}
		super.onStop();
	}

	private Timer timer;
	/**
	 * Runs on the Timer's own thread and refreshes the lotteryUserInfo cookie for the original
	 * uri.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			setCookie(uri);
		}
	};

	protected void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// First run after 5 * 60 * 1000 = 300,000 ms, then every 300,000 ms.
		timer.schedule(task, 5 * 60 * 1000, 5 * 60 * 1000);
	}

	private class WebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			proBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			// Enables the header buttons even for pages that never report a title.
			setEnableOtherBtn(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			proBar.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Replaces the failed page with a bundled asset, passing the encoded failing URL in
			// its url query parameter.
			view.loadUrl("file:///android_asset/disconnected.html?url="
					+ URLEncoder.encode(failingUrl));
			isError = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			proBar.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(WebViewActivity.this, "webToSkip");
			// Recorded before anything else so onPause and the login reload see the newest URL.
			newUrl = url;

			if (!WebViewActivity.this.isFinishing()) {
				super.onPageStarted(view, url, favicon);
			}

			// A URL containing "jump_url=detail" makes the WebView step back at once when it has
			// history.
			if (url.indexOf("jump_url=detail") != -1 && webView.canGoBack()) {
				webView.goBack();
			}

		}

		/**
		 * 跳转前写入cookie
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Refreshes the cookie before every link the page follows. The default super result of
			// false lets the WebView load the link itself.
			setCookie(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = true;
		// Back is always consumed and follows the same three cases as webGoBack; other keys go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFromNotification && MainActivity.context == null) {
				startActivity(new Intent(context, MainActivity.class));
				finish();
			} else if (webView.canGoBack() && !isError) {
				webView.goBack();
			} else {
				finish();
			}

		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	/**
	 * 注册用户信息
	 * 
	 * @param userId
	 * @param nickName
	 */

	private void requestUserInfo(final String userId, String nickName) {
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("systemType", "1");
		params.addBodyParameter("nickname", nickName);
		params.addBodyParameter("deviceTokens", TempConstants.device_token + "");
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		httpUtils.send(HttpMethod.POST, "http://api.clinic.example/Api/Ask19/user/synchronizeUser",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String errorMsg) {
						ToastUtils.show(context, R.string.load_error);
						Intent mainIntent = new Intent(
								"com.daldania.doctor.customer");
						mainIntent.putExtra("is show red", false);
						context.sendBroadcast(mainIntent);

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						if (ErrorUtil.validateResult(context, result)) {
							String data = (String) JSONHelper.getField(result, "data",
									0);
							if (StringUtil.isNotEmpty(data)) {
								Gson gson = new Gson();
								TempConstants.user = gson.fromJson(data,
										User.class);
								TempConstants.userId = userId;
								SharedPreferencesUtils.setParam(context,
										"user_info", data);
								Intent mainIntent = new Intent(
										"com.daldania.doctor.customer");
								if (TempConstants.user.getIsNewReply() == 0) {
									mainIntent.putExtra("is show red", false);
								} else {
									mainIntent.putExtra("is show red", true);
								}
								context.sendBroadcast(mainIntent);
								return;
							}
						}
						// Every other outcome, whether validation fails or data is empty,
						// broadcasts "is show red" false and shows the load error; userId is left
						// unchanged.
						Intent mainIntent = new Intent(
								"com.daldania.doctor.customer");
						mainIntent.putExtra("is show red", false);
						context.sendBroadcast(mainIntent);
						ToastUtils.show(context, R.string.load_error);
					}
				});
	}

	/*
	 * 获取cookie中的登录信息
	 */
	private String getWebCookie(String url) {
		String cookieStr = cookieManager.getCookie(url);
		if (!StringUtil.isEmpty(cookieStr)) {
			// Any segment containing "UserInfo" is decoded and split on '&'; the check also
			// matches lotteryUserInfo.
			String[] stringArr = cookieStr.split(";");
			if (stringArr != null && stringArr.length > 0) {
				for (int i = 0; i < stringArr.length; i++) {
					if (stringArr[i].indexOf("UserInfo") != -1) {
						String[] userArr = URLDecoder.decode(stringArr[i]).split(
								"&");
						String yaowang_username = "";
						String yaowang_nickname = "";
						String yaowang_userid = "";
						for (int y = 0; y < userArr.length; y++) {
							if (userArr[y].indexOf("UserId") != -1
									&& StringUtil.isEmpty(TempConstants.userId)) {
								// lastIndexOf skips the cookie name in the first piece, e.g. "
								// UserInfo=UserId=42" gives "42". The user id is only taken while
								// the app has no user.
								yaowang_userid = userArr[y].substring(userArr[y]
										.lastIndexOf("=") + 1);
							}
							if (userArr[y].indexOf("UserName") != -1) {
								// The other fields keep everything after the first '=', so
								// "Token=ab=" stores "ab=". Each one is written to preferences for
								// getYaoWangCookie.
								yaowang_username = userArr[y]
										.substring(userArr[y].indexOf("=") + 1);
								SharedPreferencesUtils.setParam(context,
										"yaowang_username", yaowang_username);
							}
							if (userArr[y].indexOf("NickName") != -1) {
								yaowang_nickname = userArr[y]
										.substring(userArr[y].indexOf("=") + 1);
								SharedPreferencesUtils.setParam(context,
										"yaowang_nickname", yaowang_nickname);
							}
							if (userArr[y].indexOf("Token") != -1) {
								SharedPreferencesUtils.setParam(context,
										"yaowang_token", userArr[y]
												.substring(userArr[y]
														.indexOf("=") + 1));
							}
							if (userArr[y].indexOf("Security") != -1) {
								SharedPreferencesUtils.setParam(context,
										"yaowang_security", userArr[y]
												.substring(userArr[y]
														.indexOf("=") + 1));
							}
						}
						// A sign-in request goes out only when a user id was found, using the
						// nickname or else the username.
						if (!StringUtil.isEmpty(yaowang_userid)) {
							String user_name = StringUtil
									.isEmpty(yaowang_nickname) ? yaowang_username
									: yaowang_nickname;
							requestUserInfo(yaowang_userid, user_name);
						}
					}
				}
			}
		}
		// The result is always an empty string; callers rely only on the side effects.
		return "";
	}

	private void webGoBack() {
		// When opened from a push with MainActivity.context null, the main screen is started
		// before finishing.
		if (isFromNotification && MainActivity.context == null) {
			startActivity(new Intent(context, MainActivity.class));
			finish();
		} else if (webView.canGoBack() && !isError) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Exposed to page scripts as window.android. Its methods run on the WebView's bridge thread,
	 * not the main thread, so header and comment bar changes go through mHandler.
	 */
	public class WebInterface {
		@JavascriptInterface
		public void callPage(int id, String url, String imgUrl, int type) {
			MobclickAgent.onEvent(WebViewActivity.this, "webToNext");
			Intent webIntent = new Intent(WebViewActivity.this,
					WebViewActivity.class);
			webIntent.putExtra("web_url", url);
			webIntent.putExtra("share_pic", imgUrl);
			// Passing the id as healthReportId gives the new screen its share and collect buttons
			// and reading-time report.
			webIntent.putExtra("healthReportId", String.valueOf(id));
			webIntent.putExtra("healthTypeId", type);

			startActivity(webIntent);
		}

		@JavascriptInterface
		public void toAppPage(String jsonStr) {
			// TYPE 11:话题列表 12：视频列表 13：问答列表 14：药品汇聚页 15：门诊列表 21:健康十分钟
			// 22:视频播放页 23:问答详情页 24:药品详情页 25:医生详情页
			MyLog.i("" + "================" + jsonStr);
			try {
				JSONObject jb = new JSONObject(jsonStr);

				// Missing keys keep their defaults of 0 or "". An unknown type leaves intent null,
				// so nothing starts and no analytics are sent.
				int type = 0;
				if (jb.has("type")) {
					type = jb.getInt("type");
				}

				String value = "";
				if (jb.has("value")) {
					value = jb.getString("value");
				}

				String sharePic = "";
				if (jb.has("sharePic")) {
					sharePic = jb.getString("sharePic");
				}

				String shareUrl = "";
				if (jb.has("shareUrl")) {
					shareUrl = jb.getString("shareUrl");
				}

				String shareTitle = "";
				if (jb.has("shareTitle")) {
					shareTitle = jb.getString("shareTitle");
				}

				String detailId = "";
				if (jb.has("detailId")) {
					detailId = jb.getString("detailId");
				}

				String pageType = "";
				if (jb.has("pageType")) {
					pageType = jb.getString("pageType");
				}

				String drugKeyword = "";
				if (jb.has("drugKeyword")) {
					drugKeyword = jb.getString("drugKeyword");
				}
				Intent intent = null;
				switch (type) {
				case 11:
					intent = new Intent(context, TopticListActivity.class);
					intent.putExtra("from_main", true);
					intent.putExtra("HEALTHREPORTTYPE_ID", 2);
					intent.putExtra("keyword", value);
					break;
				case 12:
					// With no pageType, value is a search term; otherwise pageType is the classify
					// or question id and the header title is its name.
					if (StringUtil.isEmpty(pageType)) {
						intent = new Intent(context, VideoSearchActivity.class);
						intent.putExtra("video_search_key", value);
					} else {
						intent = new Intent(context, VideoClassifyActivity.class);
						intent.putExtra("video_classify_id", pageType);
						intent.putExtra("video_classify_name", headBarTitle);
						intent.putExtra("from_main", true);
					}

					break;
				case 13:
					if (StringUtil.isEmpty(pageType)) {
						intent = new Intent(context, KitQuestionActivity.class);
						intent.putExtra("search_content", value);
					} else {
						intent = new Intent(context,
								KitQuestionInfoActivity.class);
						intent.putExtra("question_id", pageType);
						intent.putExtra("question_name", headBarTitle);
					}
					break;
				case 14:
					intent = MedicineConvergeActivity.actionToActivity(context, drugKeyword);
					break;
				case 15:
					intent = NearbyDoctorActivity.actionToView(context, value,
							pageType, true);
					break;
				case 21:
					intent = WebViewActivity.actionToView(context, shareUrl,
							detailId, 1, sharePic, "", "健康十分钟");
					break;
				case 22:
					intent = new Intent(context, VideoPlayerActivity.class);
					Bundle b = new Bundle();
					b.putString("current_video_id", detailId);
					b.putString("video_share_pic", sharePic);
					intent.putExtras(b);
					break;
				case 23:
					intent = new Intent(context, QuestionDetailActivity.class);
					intent.putExtra("questionId",
							detailId);
					intent.putExtra("detail_pic", sharePic);
					intent.putExtra("detail_title", shareTitle);
					break;
				case 24:
					// A non-numeric detailId throws here; the catch below swallows it and nothing
					// opens. For example {"type":23,"detailId":"7"} opens QuestionDetailActivity
					// with questionId "7".
					intent = MedicineDetailActivity.actionToView(context,
							Integer.parseInt(detailId));
					break;
				case 25:
					intent = new Intent(context, DoctorDetailActivity.class);
					intent.putExtra(DoctorDetailActivity.DOCTOR_INFO, detailId);
					break;
				}

				if (intent != null) {
					// The analytics map carries the type, header title and detail id before the
					// target screen starts.
					CollectUtil.setMapVal("xy", String.valueOf(type));
					CollectUtil.setMapValNotClear("keyword", headBarTitle);
					CollectUtil.setMapValNotClear("id", detailId);
					MobclickAgent.onEvent(context, "uregionClick");
					CollectPostData.eventCollect(context,
							"regionClick", CollectUtil.getMapVal());
					
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void toAsk(int doctorId, int typeId) {
			MobclickAgent.onEvent(WebViewActivity.this, "webActivityToAsk");
			Intent toAskIntent = new Intent(WebViewActivity.this,
					AskDoctorActivity.class);
			toAskIntent
					.putExtra("doctorId", doctorId);
			toAskIntent.putExtra("typeId", typeId);

			startActivity(toAskIntent);
		}

		@JavascriptInterface
		public void toAsk(int doctorId, int typeId, int period, int specialType) {
			MobclickAgent.onEvent(WebViewActivity.this, "webActivityToAsk");
			Intent toAskIntent = new Intent(WebViewActivity.this,
					AskDoctorActivity.class);
			toAskIntent
					.putExtra("doctorId", doctorId);
			toAskIntent.putExtra("typeId", typeId);
			toAskIntent.putExtra("period", period);
			toAskIntent.putExtra("specialType",
					specialType);

			startActivity(toAskIntent);
		}

		@JavascriptInterface
		public void hideShareBtn(int typeId) {
			// typeId is not read; the header change is posted to the main thread through mHandler.
			mHandler.sendEmptyMessage(HIDE_BTN_SHARE);
		}

		@JavascriptInterface
		public void showShareBtn(int typeId) {
			mHandler.sendEmptyMessage(SHOW_BTN_SHARE);
		}

		@JavascriptInterface
		public void toShare(String url, String picUrl, String webTitle) {
			MobclickAgent.onEvent(WebViewActivity.this, "webToShare");
			Intent intent = new Intent(WebViewActivity.this,
					MyShareActivity.class);
			intent.putExtra("share_url", url);
			// Page-driven shares use share_type 5 with the URL, picture and title the page
			// supplies.
			intent.putExtra("share_type", 5);
			intent.putExtra("share_pic", picUrl);
			intent.putExtra("share_content", webTitle);
			intent.putExtra("share_only_weixin", shareOnlyWeixin);

			startActivity(intent);
		}

		@JavascriptInterface
		public void toLogin() {
			MobclickAgent.onEvent(WebViewActivity.this, "webToLogin");
			Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
			intent.putExtra("from", "WebViewActivity");
			startActivity(intent);
		}

		@JavascriptInterface
		public void toLogin(int type) {
			MobclickAgent.onEvent(WebViewActivity.this, "webToLogin");
			Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
			intent.putExtra("from", "WebViewActivity");
			// Type 1 waits for the login result so onActivityResult can rewrite the cookie and
			// reload; other values just open login.
			if (type == 1) {
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void toExtrBroswer(String url) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toMyPrize() {
			MobclickAgent.onEvent(WebViewActivity.this, "webToMyPrize");
			if (StringUtil.isEmpty(TempConstants.userId)) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("from", "MyPrizeActivity");
				startActivity(intent);
			} else {
				Intent mainIntent = null;
				// Logged in, the gesture lock screen (type 3) comes first when
				// TempConstants.endTime has passed, the lock is on and a pattern is stored.
				// Otherwise the prizes screen opens with CLEAR_TOP | SINGLE_TOP.
				if (System.currentTimeMillis() > TempConstants.endTime
						&& CommonUtil.isOpenGusture(context)
						&& StringUtil.isNotEmpty(CommonUtil
								.getPatternString(context))) {
					mainIntent = new Intent(context, LockActivity.class);
					mainIntent.putExtra("type", 3);
				} else {
					mainIntent = new Intent(context, MyPrizesActivity.class);
					mainIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				if (mainIntent != null) {
					startActivity(mainIntent);
				}
			}
			// This screen finishes in every branch, logged in or not.
			finish();
		}

		@JavascriptInterface
		public void showWarm(String warm) {
			// Empty text shows nothing; the dialog closes only through its button, not by touching
			// outside.
			if (StringUtil.isNotEmpty(warm)) {
				CusDialog.Builder builder = new CusDialog.Builder(context);
				builder.setMessage(warm);

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				if (WebViewActivity.this.context != null) {
					dialog.show();
				}
			}
		}

		@JavascriptInterface
		public void toLoginState(String userId, String userName) {
			// Ignored when the app already has a user, so a page cannot replace the current login.
			if (StringUtil.isEmpty(TempConstants.userId)) {
				requestUserInfo(userId, userName);
			}

		}

		@JavascriptInterface
		public void eventCollect(String eventName, String mapParam) {
			// Forwards the page's event name and raw parameter string unchanged.
			CollectPostData.eventHtmlCollect(context, eventName, mapParam);
		}

		@JavascriptInterface
		public void showCommentBar(boolean isShow) {
			if (isShow) {
				mHandler.sendEmptyMessage(SHOW_COMMENT_BAR);
			} else {
				mHandler.sendEmptyMessage(HIDE_COMMENT_BAR);
			}
		}

		/**
		 * 设置健康报告的id和type
		 * 
		 * @param id
		 * @param type
		 */
		@JavascriptInterface
		public void setHealthReportId(int id, int type) {
			MyLog.i("" + type + "============" + id);
			// Stored only; sendComment reads the id when no report id came in the intent.
			webHealthReportType = type;
			webHealthReportId = id;
		}

		@JavascriptInterface
		public void setShareOnlyWeixin(int type) {
			shareOnlyWeixin = type;
		}
	}

	/**
	 * Message codes sent by WebInterface; the Handler is created with the activity on the main
	 * thread, so handleMessage runs there.
	 */
	private static final int HIDE_BTN_SHARE = 11;
	private static final int SHOW_BTN_SHARE = 12;
	private static final int HIDE_COMMENT_BAR = 13;
	private static final int SHOW_COMMENT_BAR = 14;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDE_BTN_SHARE:// 隐藏分享按钮
				hideHeadBarRightBtn();
				break;
			case SHOW_BTN_SHARE:// 显示分享按钮
				showHeadBarRightBtn();
				break;

			case HIDE_COMMENT_BAR:
				commentBarLy.setVisibility(View.GONE);
				break;

			case SHOW_COMMENT_BAR:
				commentBarLy.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 将评论插入页面
	 */
	private void setCommentToJs(String discussID) {
		JSONObject object = new JSONObject();
		try {

			object.put("userName",
					StringUtil.isEmpty(TempConstants.user.getUserName()) ? ""
							: TempConstants.user.getUserName());
			object.put("pubTime", String.valueOf(System.currentTimeMillis()));
			object.put("content", commentStr);
			object.put("headPic", "");
			object.put("discussID", discussID);
			MyLog.i(TempConstants.user.getUserName() + "---"
					+ System.currentTimeMillis() + "---" + commentStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		webView.loadUrl("javascript:insertComment(" + object + ")");
	}

	/**
	 * 评论框
	 */
	private LinearLayout commentBarLy;
	private LinearLayout commentInputLy;
	private View commentInputView;
	private TextView commentBarTv;
	private Button commentBarBtn;
	private EditText commentInputEt;
	private Button commentInputBtn;
	private ImageView commentInputIv;
	/**
	 * Last text taken from the input box; setCommentToJs sends it to the page after a successful
	 * post.
	 */
	private String commentStr;
	private Drawable editDrawable;
	private ProgressBar proBar;

	TextWatcher commentInputEtwatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			String inputText = s.toString();
			// The hint icon shows only while the box is empty.
			if (StringUtil.isEmpty(inputText)) {
				commentInputIv.setVisibility(View.VISIBLE);
			} else {
				commentInputIv.setVisibility(View.GONE);
			}

		}
	};

	private void sendComment() {

		commentStr = commentInputEt.getText().toString();
		// Empty input stops here with a toast and no request.
		if (StringUtil.isEmpty(commentStr)) {
			showToast("请先输入评论");
			return;
		}

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", TempConstants.userId);
		// Prefers the intent's report id; otherwise the page-supplied id, which is "0" if the page
		// never called setHealthReportId.
		params.addBodyParameter("healthReportId",
				StringUtil.isEmpty(healthReportId) ? String
						.valueOf(webHealthReportId) : healthReportId);
		// TempConstants.user must already be loaded, since its user name goes into the request.
		params.addBodyParameter("userName", TempConstants.user.getUserName());
		params.addBodyParameter("desc", commentStr);

		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpMethod.POST,
				"http://api.clinic.example/Api/Ask19/HealthReport/addDiscuss", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgressDialog();
						BaseBean result = JSONHelper.getObject(arg0.result,
								BaseBean.class);
						// On result code 1000 the reply's discuss id is parsed, the comment is
						// added to the page and the input is cleared and hidden. Other replies
						// show only the server description, if any.
						if (result != null
								&& 1000 == result
										.getResult()) {
							ToastUtils.show(context, "评论成功");
							CommentBean bean = CommentBean.fromJson_2(arg0.result);
							String discussId = bean.getData().getDiscussId();

							setCommentToJs(discussId);

							commentInputLy.setVisibility(View.GONE);
							setCommentBarEtText(2);
						} else if (result != null
								&& !TextUtils.isEmpty(result
										.getDescription())) {
							showToast(result.getDescription());
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("暂时无法评论");
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.comm_data_loading);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the bar text opens the input box, focuses it and shows the keyboard.
		case R.id.comment_bar_tv:
			commentInputLy.setVisibility(View.VISIBLE);
			commentInputEt.requestFocus();
			showKeyboard(commentInputEt);

			break;

		case R.id.comment_bar_btn:
			sendComment();
			break;

		// Tapping above the input closes it and copies any draft into the bar.
		case R.id.comment_input_topview:
			hideCommentInput();
			setCommentBarEtText(INPUT_TYPE_NOTSEND);
			break;

		case R.id.comment_input_btn:
			sendComment();
			break;

		default:
			break;
		}
	}

	private void hideCommentInput() {
		hideKeyboard(commentInputEt.getWindowToken());
		commentInputLy.setVisibility(View.GONE);
	}

	private static final int INPUT_TYPE_NOTSEND = 1;
	private static final int INPUT_TYPE_SEND = 2;

	/**
	 * Type 2 (sent) clears and hides the input first. The bar then mirrors the input, with the
	 * edit icon only when it is empty; a "hello" draft shows as "hello" without the icon.
	 */
	private void setCommentBarEtText(int type) {
		if (type == INPUT_TYPE_SEND) {
			commentInputEt.setText("");
			hideCommentInput();
		}
		commentStr = commentInputEt.getText().toString();
		if (StringUtil.isEmpty(commentStr)) {
			commentBarTv.setCompoundDrawables(editDrawable, null, null, null);
		} else {
			commentBarTv.setCompoundDrawables(null, null, null, null);
		}

		commentBarTv.setText(commentStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result is handled here; other OK results are dropped and non-OK
		// results go to the base class.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				// The cookie is rewritten with the new login, then after 500 ms the current page,
				// or the original uri if none started, is reloaded.
				setCookie(uri);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (StringUtil.isEmpty(newUrl)) {
							webView.loadUrl(uri);
						} else {
							webView.loadUrl(newUrl);
						}
					}
				}, 500);
				break;

			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
