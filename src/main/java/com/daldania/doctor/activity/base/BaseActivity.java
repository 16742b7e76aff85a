/*
 * Base screen for the app's activities. On creation it starts location and push registration when
 * the shared latitude or device token is still empty. Every layout given to setContentView(int) is
 * wrapped under a HeadBar, and title, keyboard, dialog and toast helpers are exposed. Network
 * calls go through sendHttpRequest, which shows an optional progress dialog, sends with the method
 * from getMethod(), and hands the response to readSuccess or readError for subclasses to override.
 * Request parameters carry a token built from the user id, which is read from TempConstants or
 * restored from saved preferences.
 */
package com.daldania.doctor.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.PushAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

/**
 * Acitivtiy基类
 */
public abstract class BaseActivity extends FragmentActivity
{
	private static final String TAG = "BaseActivity";
	/**
	 * Created only in setContentView(int), so every title helper below needs that call first; a
	 * subclass that only uses setContentView(View) leaves it null.
	 */
	protected HeadBar mTitleHelper;
	/**
	 * Root vertical column holding the header and the inflated content; a new one replaces it each
	 * time setContentView(int) runs.
	 */
	private LinearLayout layout;
	/**
	 * One dialog per activity, created lazily on the first show and then reused for every later
	 * message.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the shared location client and the last known latitude read in onCreate.
	 */
	private DoctorApplication application;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		application = (DoctorApplication) getApplication();
		// The latitude lives on the application object, so only activities created while no
		// position is known start the location client.
		if (StringUtil.isEmpty(application.latitude))
		{
			initLocation();
		}
		
		// The device token is static, so once registration yields an id later activities skip push
		// setup; while it stays empty each new activity tries again.
		if (StringUtil.isEmpty(TempConstants.device_token))
		{
			initPush();
		}
	}
	
	@Override
	public void setContentView(int id)
	{
		// Example: a layout id becomes a column with the HeadBar on top (full width, wrapped
		// height) and the inflated content below it filling the rest.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);  
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// add title header
		mTitleHelper = new HeadBar(this);
		LayoutParams iabParams = new LayoutParams();
		iabParams.width = LayoutParams.MATCH_PARENT;
		iabParams.height = LayoutParams.WRAP_CONTENT;
		layout.addView(mTitleHelper, iabParams);
		
		// add a content view
		View contentView = inflater.inflate(id, null);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(contentView, contentParams);
		
		// Calls the View overload, so this does not recurse into this method.
		setContentView(layout);
		// Applied after the header is built so a subclass can hide the bar from the start by
		// returning false from isShowHeaderBar.
		mTitleHelper.setVisibility(isShowHeaderBar() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 是否默认显示标题栏 
	 */
	protected boolean isShowHeaderBar()
	{
		return true;
	}
	
	protected void findViews() {};
	protected void initView() {};

	public void setListViewTop(ListView listView) {
		listView.requestFocusFromTouch();
		listView.setSelection(0);
	}

	
	/**
	 * 设置标题隐藏
	 */
	protected final void setHideTitle(int visibility)
	{
		mTitleHelper.setVisibility(visibility);
	}
	
	/**
	 * 设置标题
	 * 
	 * @param text
	 *            标题String
	 */
	protected void setTitle(String text)
	{
		mTitleHelper.setTitleTvString(text);
	}

	/**
	 * 设置标题
	 * 
	 * @param titleId
	 *            标题String
	 */
	@Override
	public void setTitle(int titleId)
	{
		mTitleHelper.setTitleTvString(titleId);
	}
	
	public String getTitleString()
	{
		return mTitleHelper.getTitleString();
	}
	
	/**
	 * 设置标题返回键监听器
	 * @param listener
	 */
	protected void setHeadBarBackListener(OnClickListener listener)
	{
		mTitleHelper.setBackBtnListener(listener);
	}
	
	/**
	 * 隐藏标题栏返回键
	 * @param bool true 隐藏 false显示
	 */
	protected void setHideHeadBarBackBtn(boolean bool)
	{
		mTitleHelper.setReturnBtnGone(bool);
	}
	
	
	/**
	 * 设置标题其它键的背景和监听
	 * @param resId 标题其它键的背景ID
	 * @param text 标题其它键的TEXT
	 * @param listener 点击监听
	 */
	protected void setHeadBarRightBtn(int resId, String text, OnClickListener listener)
	{
		mTitleHelper.setOtherBtnBg(resId, text, listener);
	}
	
	/**
	 * 添加标题栏右侧按钮
	 */
	protected void addHeadBarRightBtn(Object tag, int resId, String text, OnClickListener listener)
	{
		mTitleHelper.addRightBtn(tag, resId, text, listener);
	}
	

	/**
	 * 不需要其它键可见
	 */
	protected void hideHeadBarRightBtn()
	{
		mTitleHelper.hideOtherBtn();
	}
	
	/**
	 * 需要其它键可见
	 */
	protected void showHeadBarRightBtn() {
		mTitleHelper.showOtherBtn();
	}
	
	/**
	 * 其它键是否可用
	 */
	protected void setEnableOtherBtn(boolean enabled) {
		mTitleHelper.setEnableOtherBtn(enabled);
	}
	
	/**
	 * 设置标题其它键的的背景
	 */
	protected void updateHeadBarRightBtn(Object flag, int resId, String text)
	{
		mTitleHelper.updateRightBtn(flag, resId, text);
	}
	
	/**
	 * 设置标题其它键的可见性
	 */
	protected void setHeadBarRightBtnVisiblity(Object flag, int visibility) {
		mTitleHelper.setRightBtnVisibility(flag, visibility);
	}
	

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard(IBinder token)
	{
		// A null token, as a view returns when it is not attached to a window, is ignored rather
		// than passed to the input service.
		if (token != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, 0);
		}
	}

	/**
	 * 显示键盘
	 */
	protected void showKeyboard(View view)
	{
		if (view != null)
		{
			// Looks the input service up through the view's own context; nothing happens for a
			// null view.
			InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(view, 0);
		}
	}


	/**
	 * 显示Dialog
	 */
	protected void showProgressDialog()
	{
		showProgressDialog(getString(R.string.comm_data_loading));
	}

	/**
	 * 显示Dialog
	 */
	protected void showProgressDialog(int id)
	{
		showProgressDialog(getString(id));
	}

	/**
	 * 显示Dialog
	 */
	protected void showProgressDialog(String msg)
	{
		// Only the first call's message is set here; later calls reuse the same dialog and swap
		// the message below.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(BaseActivity.this);
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// An already showing dialog is closed first, so a second request while one is pending
		// shows a single dialog with the newest message.
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		// Skipped while the activity is finishing so no dialog window is opened for a closing
		// screen.
		if (!BaseActivity.this.isFinishing())
		{
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	/**
	 * 隐藏Dialog
	 */
	protected void dismissProgressDialog()
	{
		// Does nothing when no dialog was ever created or it is already hidden, so both request
		// callbacks can call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}


	protected void showToast(int resId) {
		ToastUtils.show(this, resId);
	}

	protected void showToast(String text) {
		ToastUtils.show(this, text);
	}
	
	
	public String getLoginSharedPreInfo(String key){
		// Mode 0 is Context.MODE_PRIVATE; a missing key returns null.
		SharedPreferences sp = getSharedPreferences("LoginInfo", 0);
		return sp.getString(key, null);
	}
	
	/**
	 * Returns the cached TempConstants.userId when set; otherwise it loads the user from
	 * preferences and refreshes both TempConstants fields, returning "" when no "user_info" is saved.
	 */
	public String getUserId_2()
	{
		if (!StringUtil.isNotEmpty(TempConstants.userId))
		{
			String data = SharedPreferencesUtils.getSaveParam(BaseActivity.this, "user_info");
			if (StringUtil.isNotEmpty(data))
			{
				Gson gson = new Gson();
				TempConstants.user = gson.fromJson(data,User.class);
				TempConstants.userId = TempConstants.user.getUserId();
				return TempConstants.userId;
			}
		}
		return StringUtil.isNotEmpty(TempConstants.userId) ? TempConstants.userId : "";
	}
	
	
	
	
	/**
	 * 发送网络请求
	 * 
	 * @param url
	 * @param params
	 * @param message
	 */
	protected void sendHttpRequest(final String url, RequestParams params, final String message){
		// The network flag is a shared static; when it is false the user only gets a toast and the
		// request below is still sent.
		if(!TempConstants.netWorkState){
			showToast("当前网络已断开，请先检查您的网络设置");
		}
		// A null or empty message sends the request without a progress dialog.
		if(!TextUtils.isEmpty(message)){
			showProgressDialog(message);
		}
		
		// A new client is made per call with its response cache size set to zero.
		MyHttpUtils http = new MyHttpUtils(BaseActivity.this);
		http.configHttpCacheSize(0);
		http.send(getMethod(), url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errmsg) {
				// Both callbacks close the dialog first, then pass the url along so one readError
				// or readSuccess override can tell several requests apart.
				dismissProgressDialog();
				readError(exception, url);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String result = responseInfo.result;
				readSuccess(result, url);
			}
		});
	}
	
	
	/**
	 * 请求失败回调方法
	 * 
	 * @param exception
	 * @param url
	 */
	protected void readError(HttpException exception, String url)
	{
		// Default failure handling only logs the url and the stack trace; subclasses override it
		// to react.
		MyLog.d(TAG, " readError.url = " + url);
		if (exception != null)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * 请求成功执行方法
	 * 
	 * @param result
	 * @param url
	 */
	protected void readSuccess(String result, String url){
		// 打印结果集
		MyLog.d(TAG, " readSuccess.url = " + url + " result = " + result);
	}

	/**
	 * 获取Http请求方式，默认为POST
	 */
	protected HttpMethod getMethod(){
		// A subclass returning another HttpMethod changes every request it sends through
		// sendHttpRequest.
		return HttpMethod.POST;
	}
	
	/**
	 * 获取请求参数的基类
	 * 
	 * @return
	 */
	protected RequestParams getRequestParams(final String token)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", token);
		return requestParams;
	}
	
	protected RequestParams getRequestParams() {
		// The token comes from the current user id; with no saved user that id is "" and that is
		// what CommonUtil.getUserToken receives.
		return 
			getRequestParams(CommonUtil.getUserToken(getUserId_2()));
	}
	
	
	/**
	 * 初始化国门定位配置
	 */
	private void initLocation()
	{
		// Configures and starts the location client owned by the application object, so one client
		// is shared by all activities.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		application.mLocationClient.setLocOption(option);// 设置定位参数
		application.mLocationClient.start();// 启动定位
	}
	
	/**
	 * 初始化推送配置
	 */
	protected void initPush()
	{
		PushAgent mPushAgent = PushAgent.getInstance(this);
	    mPushAgent.enable();
		// The id is copied only when non-empty; an empty result leaves device_token empty so the
		// next activity's onCreate calls this again.
		if (StringUtil.isNotEmpty(mPushAgent.getRegistrationId()))
		{
			TempConstants.device_token = mPushAgent.getRegistrationId();
		}
		LogUtils.i("设备码：" + TempConstants.device_token);
	}
}
