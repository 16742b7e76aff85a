/*
 * Sends HTTP requests for fragments through MyHttpUtils and passes each string response to one of
 * three hooks that subclasses override: readSuccess, readError or thirdPartyReadSuccess. An
 * optional progress dialog is shown while the request runs. For normal requests the body is parsed
 * as a BaseBean, and only a result code of 1000 counts as success. Third-party requests skip that
 * check entirely. Network failures reach readError with an empty result.
 */
package com.daldania.doctor.activity.base;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.daldania.doctor.gson.bean.BaseBean;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;

public class ExtendBaseFragment extends BaseFragment {
	private static final String TAG = "ExtendBaseFragment";

	@Override
	protected void sendHttpRequest(final String url, final RequestParams params,
			String message) {
		// Inherited callers get result-code checking by default, because this delegates with
		// thirdPartRequest set to false.
		sendHttpRequest(url, params, message, false);
	}
	
	protected void sendHttpRequest(final String url, final RequestParams params,
			String message, final boolean thirdPartRequest) {
		// A null or empty message skips the dialog, but both callbacks still call
		// dismissProgressDialog.
		if (!TextUtils.isEmpty(message)) {
			showProgressDialog(message);
		}
		MyHttpUtils http = new MyHttpUtils(getActivity());
		http.configHttpCacheSize(0);
		http.send(getMethod(), url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errmsg) {
				dismissProgressDialog();
				// The empty result string lets overrides tell a network failure apart from a
				// server reply with a bad code.
				readError("", url);
				if (null != exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String result = responseInfo.result;
				if (!thirdPartRequest) {
				BaseBean baseBean = BaseBean.fromJson(result);
				// Starting at -1 means an unparseable body (null bean) goes to readError.
				int resultCode = -1;
				if (null != baseBean) {
					resultCode = baseBean.getResult();
				}

				if (resultCode == 1000) {
					readSuccess(result, url);
				} else {
					readError(result, url);
				}
				} else {//第三方请求
				    thirdPartyReadSuccess(result, url);
				}
			}
		});
	}

	protected void readError(String result, String url) {
		MyLog.d(TAG, " readError.url = " + url);
	}

	/**
	 * 获得fragment活动中显示的字符串
	 */
	public String getStringInFragment(int resId) {
		// When the fragment is not attached, getResources would fail, so an empty string is
		// returned instead.
		return !isAdded() ? "" : getResources().getString(resId);
	}
	
	/**
	 * 第三方请求成功的回调
	 */
	protected void thirdPartyReadSuccess(String result, String url) {
	    // The default only logs, so subclasses must override this to use third-party responses.
	    MyLog.d(TAG, " thirdPartyReadSuccess.url = " + url + " result = " + result);
	}
}
