/*
 * Activity base that sends HTTP requests and sorts each response into success, error or
 * third-party callbacks. A request shows an optional progress dialog and sends through MyHttpUtils
 * with a cache size of 0. Every callback dismisses the dialog before dispatching.
 */
package com.daldania.doctor.activity.base;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.daldania.doctor.gson.bean.BaseBean;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;

/**
 * 提供延伸功能的BaseActivity<br/>
 */
public class ExtendBaseActivity extends BaseActivity {
	private static final String TAG = "ExtendBaseActivity";
	
	@Override
	protected void sendHttpRequest(final String url, RequestParams params,
			String progressTips) {
		// The three-argument form treats every request as an app API call, whose response body is
		// checked for a result code.
		sendHttpRequest(url, params, progressTips, false);
	}
	
	protected HttpHandler<String> sendHttpRequest(final String url, RequestParams params,
			String progressTips,final boolean isThirdPartAPIInteface) {
		// A null or empty tip skips the dialog; both callbacks still call dismissProgressDialog.
		if(!TextUtils.isEmpty(progressTips)){
			showProgressDialog(progressTips);
		}
		MyHttpUtils http = new MyHttpUtils(this);
		http.configHttpCacheSize(0);
		return http.send(getMethod(), url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				// A network failure is reported as readError with an empty result string and the
				// request's url.
				readError("",url);
				if (error != null) {
					error.printStackTrace();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String result = responseInfo.result;
				if (!isThirdPartAPIInteface) { // 如果不是第三方的API接口
					BaseBean bean = BaseBean.fromJson(result);
					// A body that fails to parse gives a null bean and the code -1, so it takes
					// the error path; only code 1000 counts as success.
					int resultCode = bean != null ? bean.getResult() : -1;
					if (resultCode == 1000) {
						readSuccess(result, url);
					} else {
						readError(result, url);
					}
				}else { // 第三方API接口
				  // Third-party responses skip the result-code check and never reach readSuccess
				  // or readError.
				  thirdPartyReadSuccess(result, url);
				}
			}

		});
	}
	protected void readError(String result,String url) {
		MyLog.d(TAG, " readError.url = "+url);
	}
	
	/**
	 * 通过第三方提供的API获取数据成功后调用,
	 * @param result 返回值
	 * @param url 发送http的Url
	 */
	protected void thirdPartyReadSuccess(String result,String url) {
		MyLog.d(TAG, " thirdPartyReadSuccess.url = "+url + " result = " +result);
	}
}
