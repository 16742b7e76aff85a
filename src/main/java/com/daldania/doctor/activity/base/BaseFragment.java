/*
 * Fragment counterpart of the activity base: it restores the user id from TempConstants or saved
 * preferences, sends requests whose results land in overridable readSuccess and readError, and
 * manages one reusable progress dialog. The dialog, preference and request helpers all go through
 * getActivity(), so they need the fragment to be attached.
 */
package com.daldania.doctor.activity.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

public class BaseFragment extends Fragment
{
	private static final String TAG = "BaseFragment";
	/**
	 * Created on the first show and reused for every later message.
	 */
	private ProgressDialog progressDialog;

	/* 获取userid */
	public String getUserId()
	{
		// Returns the cached TempConstants.userId when set; otherwise it loads the user from
		// preferences, returning "" when no "user_info" is saved.
		if (!StringUtil.isNotEmpty(TempConstants.userId))
		{
			String data = SharedPreferencesUtils.getSaveParam(getActivity(), "user_info");
			if (StringUtil.isNotEmpty(data))
			{
				Gson gson = new Gson();
				// Also caches the parsed User in the same static fields the activity base reads,
				// so either loader fills them for both.
				TempConstants.user = gson.fromJson(data,User.class);
				TempConstants.userId = TempConstants.user.getUserId();
				return TempConstants.userId;
			}
		}
		return StringUtil.isNotEmpty(TempConstants.userId) ? TempConstants.userId : "";
	}
	
	
	/* 获取数据请求 */
	protected void sendHttpRequest(final String url, RequestParams params, final String message){
		// A null or empty message sends the request without showing the dialog.
		if (! TextUtils.isEmpty(message)){
			showProgressDialog(message);
		}
		
		// A new client per request with a zero cache size; both callbacks close the dialog first
		// and pass the url on so one override can tell requests apart.
		MyHttpUtils http = new MyHttpUtils(getActivity());
		http.configHttpCacheSize(0);
		http.send(getMethod(), url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errmsg) {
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

	protected void readError(HttpException exception, String url){
		MyLog.d(TAG, " readError.url = " + url);
		if (exception != null){
			exception.printStackTrace();
		}
	}

	protected void readSuccess(String result, String url){
		MyLog.d(TAG, " readSuccess.url = " + url + " result = " + result);
	}
	
	protected RequestParams getRequestParams(final String token){
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", token);
		return requestParams;
	}

	protected RequestParams getRequestParams(){
		// With no saved user getUserId returns "" and the token is built from that.
		return getRequestParams(CommonUtil.getUserToken(getUserId()));
	}

	/**
	 * 返回Http请求方式，默认为POST
	 */
	protected HttpMethod getMethod(){
		return HttpMethod.POST;
	}

	/**
	 * 显示进度对话框
	 */
	protected void showProgressDialog(){
		showProgressDialog(getString(R.string.comm_data_loading));
	}

	/**
	 * 显示进度对话框
	 */
	protected void showProgressDialog(int id){
		showProgressDialog(getString(id));
	}

	protected void showProgressDialog(String msg){
		if (progressDialog == null){
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// An open dialog is closed and shown again with the new message, so repeated calls never
		// stack dialogs.
		if (progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// getActivity() must be non-null here, so this only works while the fragment is attached.
		if (!getActivity().isFinishing()){
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度对话框
	 */
	protected void dismissProgressDialog(){
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	

}
