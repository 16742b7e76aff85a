/*
 * Gives screens a shared base: setContentView(int) wraps each layout in a vertical container whose
 * top row is a HeadBar, and the title and right-button helpers below all act on that HeadBar, so a
 * subclass must call setContentView(int) before using them. Subclasses can override
 * isShowHeaderBar to hide the bar. They receive POST results from startNetTask through the
 * onSuccessResponse and onFailResponse hooks. One progress dialog is created on first use and
 * reused after that, and login values are read from shared preferences.
 */
package com.daldania.doctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so these values are shared by every subclass instance rather than held per screen.
	 */
	protected static String username = "游客";
	protected static boolean isLogined = false;
	private LinearLayout layout;
	public BitmapUtils mBitmapUtils;
	public ProgressDialog progressDialog;
	protected HeadBar mTitleHelper;

	@Override
	public void setContentView(int layoutResID) {
		// A new root is built on each call; the header bar is its first child and the inflated
		// layout fills the space below it.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mTitleHelper = new HeadBar(this);// 标题布局

		WindowManager.LayoutParams iabParams = new WindowManager.LayoutParams();
		iabParams.width = LayoutParams.MATCH_PARENT;
		iabParams.height = LayoutParams.WRAP_CONTENT;
		layout.addView(mTitleHelper, iabParams);

		// Inflated with a null parent, so the layout root's own layout params are dropped and
		// replaced by the MATCH_PARENT params below.
		View contentView = inflater.inflate(layoutResID, null);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(contentView, params);

		// This calls the View overload, not this method, so there is no recursion.
		setContentView(layout);
		// Read after the bar is attached so a subclass override of isShowHeaderBar decides its
		// visibility; GONE also frees the space the bar would take.
		mTitleHelper.setVisibility(this.isShowHeaderBar() ? View.VISIBLE
				: View.GONE);
		// A new BitmapUtils is made on each setContentView(int) call and kept in a public field
		// for subclasses.
		mBitmapUtils = new BitmapUtils(this);
	}

	protected boolean isShowHeaderBar() {
		return true;
	}

	protected void findViews() {
	}

	/**
	 * 初始化组件，由子类实现
	 */
	protected void initView() {
	}

	protected void onSuccessResponse(ResponseInfo<String> responseInfo) {
	}

	protected void onFailResponse(HttpException error, String msg) {
	}

	/**
	 * 开始网络任务,无加载框
	 * 
	 * @param url
	 * @param params
	 */
	protected void startNetTask(String url, RequestParams params) {
		// Timeout of 30 * 1000 = 30000 ms.
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		// Both outcomes go to the overridable hooks, which are empty here, so a subclass that does
		// not override them ignores the response.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						onFailResponse(arg0, arg1);

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						onSuccessResponse(arg0);
					}
				});
	}

	/**
	 * 开始网络任务
	 */
	protected void doRequest() {

	}

	/**
	 * 设置标题
	 * 
	 * @param visibility
	 *            未显示标题的条件
	 */
	protected final void setHideTitle(int visibility) {

		// Takes View.VISIBLE, View.INVISIBLE or View.GONE; mTitleHelper stays null until
		// setContentView(int) has run.
		mTitleHelper.setVisibility(visibility);

	}

	/**
	 * 设置标题
	 * 
	 * @param mTitle
	 *            标题
	 */
	protected void setTitle(String mTitle) {
		mTitleHelper.setTitleTvString(mTitle);
	}

	/**
	 * 设置标题
	 * 
	 * @param resid
	 */
	public void setTitle(int resid) {
		mTitleHelper.setTitleTvString(resid);
	}

	public String getTitleString() {

		return mTitleHelper.getTitleString();
	}

	/**
	 * 设置左边返回按钮响应事件
	 * 
	 * @param listener
	 */
	protected void setHeadBarBackListener(View.OnClickListener listener) {
		mTitleHelper.setBackBtnListener(listener);
	}

	/**
	 * 设置左边返回按钮显示隐藏
	 * 
	 * @param mark
	 */
	protected void setHideHeadBarBackBtn(boolean mark) {
		mTitleHelper.setReturnBtnGone(mark);
	}

	/**
	 * 设置标题上右边按钮
	 * 
	 * @param backgroundPic
	 *            背景资源id
	 * @param text
	 *            按钮文字
	 * @param listener
	 *            点击事件
	 */
	protected void setHeadBarRightBtn(int backgroundPic, String text,
			View.OnClickListener listener) {
		mTitleHelper.setOtherBtnBg(backgroundPic, text, listener);
	}

	/**
	 * 添加点击按钮
	 * 
	 * @param tag
	 * @param backgroundPic
	 * @param text
	 * @param listener
	 */
	protected void addHeadBarRightBtn(Object tag, int backgroundPic,
			String text, View.OnClickListener listener) {
		mTitleHelper.addRightBtn(tag, backgroundPic, text, listener);
	}

	/**
	 * 隐藏右边按钮
	 */
	protected void hideHeadBarRightBtn() {
		mTitleHelper.hideOtherBtn();
	}

	/**
	 * 显示右边按钮
	 */
	protected void showHeadBarRightBtn() {
		mTitleHelper.showOtherBtn();
	}

	protected void updateHeadBarRightBtn(Object tag, int resid, String text) {
		mTitleHelper.updateRightBtn(tag, resid, text);
	}

	protected void setHeadBarRightBtnVisiblity(Object tag, int visiblity) {
		mTitleHelper.setRightBtnVisibility(tag, visiblity);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param token
	 */
	protected void hideKeyboard(IBinder token) {
		// A null token, as from a view not attached to a window, is ignored.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, 0);
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param view
	 */
	protected void showKeyboard(View view) {
		if (view != null) {
			InputMethodManager im = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.showSoftInput(view, 0);
		}
	}

	/**
	 * 显示提示对话框
	 */
	protected void showProgressDialog() {
		this.showProgressDialog(getString(R.string.comm_data_loading));
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param resId
	 *            提示消息资源id
	 */
	protected void showProgressDialog(int resId) {
		Log.i("info", "---------------->showProgressDialog");
		this.showProgressDialog(getString(resId));
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param msg
	 *            提示消息
	 */
	protected void showProgressDialog(String msg) {
		// The dialog is built only once; later calls reuse it, so a msg passed on a later call
		// does not replace the text shown.
		if (progressDialog == null) {
			// Empty title, indeterminate and cancelable, so the back key can dismiss it, while the
			// next line keeps outside touches from doing so.
			progressDialog = ProgressDialog.show(this, "", msg, true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		// On first creation ProgressDialog.show has already displayed it, so it is dismissed and
		// shown again here; a reused dialog that is still visible is restarted the same way.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		Log.i("info", "isFinishing" + isFinishing());
		// The show is skipped while the activity is finishing, so no dialog window is attached to
		// a closing screen.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * 隐藏提示对话框
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(int resId) {
		ToastUtils.show(this, resId);
	}

	protected void showToast(String text) {
		ToastUtils.show(this, text);
	}

	public String getLoginSharedPreInfo(String key) {
		// Mode 0 is private; returns null when the key was never stored.
		SharedPreferences settings = this.getSharedPreferences("LoginInfo", 0);
		return settings.getString(key, null);
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public String getUserId_2() {
		// Reads the application-wide preferences helper and returns an empty string, not null,
		// when no id is stored.
		return DoctorApplication.getprefrences(this).getStrValue(
				"login_user_id", "");
	}
}
