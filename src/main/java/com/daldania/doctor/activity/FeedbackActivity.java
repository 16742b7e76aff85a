/*
 * Collects a feedback message and an optional phone number, then POSTs them along with device and
 * app details. The header's submit button and the form button share one click handler. That
 * handler checks the text length before anything is sent. The screen closes only after the
 * response passes ErrorUtil.validateResult.
 */
package com.daldania.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.feed_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.feedback_et)
	private EditText feedbackET;
	@ViewInject(R.id.feed_phone)
	private EditText phoneET;
	private Context context;
	private String content, phone;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		// The fields annotated with ViewInject are bound here, after setContentView. The headBar
		// calls below depend on that.
		ViewUtils.inject(this);
		context = this;
		// A touch outside the window does not finish the activity.
		setFinishOnTouchOutside(false);
		headBar.setTitleTvString("意见反馈");
		// The header's right button gets the "提交" label and this activity as its listener, which
		// leads into the same submit branch as feedback_btn.
		headBar.setOtherBtnText("提交", this);
	}

	@Override
	@OnClick({R.id.feedback_btn,R.id.headbar_right_btn})
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.feedback_btn:
		case R.id.headbar_right_btn:
			System.out.println("提交");
			content = feedbackET.getText().toString();
			// The text is rejected if StringUtil.isEnough fails for 10 or if it is longer than 200
			// chars. Each case shows its own message, and no request is sent.
			if(!StringUtil.isEnough(content, 10)){
				ToastUtils.show(context, R.string.no_enough);
			}else if(content.length()>200){
				ToastUtils.show(context, R.string.enough);
			}else{
				phone = phoneET.getText().toString().trim();
				feedBack();
			}
			break;

		default:
			break;
		}

	}

	private void feedBack() {
		String token;
		RequestParams params = new RequestParams();
		// With a logged-in id, the token is derived from that id and userId is sent. Otherwise the
		// no-argument token is used and userId is left out.
		if(StringUtil.isNotEmpty(Constants.userId)){
			token = CommonUtil.getUserToken(Constants.userId);
			params.addBodyParameter("userId", Constants.userId);
		}else{
			token= CommonUtil.getUserToken();
		}
		params.addBodyParameter("token", token);
		params.addBodyParameter("content", content);
		params.addBodyParameter("deviceType", "1");
		params.addBodyParameter("system", Build.VERSION.RELEASE);
		params.addBodyParameter("version", CommonUtil.getAppVersion(context));
		// The mobile field is added only if the trimmed phone text is non-empty.
		if(StringUtil.isNotEmpty(phone)){
			params.addBodyParameter("mobile", phone);
		}
		params.addBodyParameter("deviceName", Build.MODEL);
		params.addBodyParameter("source", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.pharmacy.example/Api/VersionOne/Feedback/add", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败信息：" + msg);
						ToastUtils.show(context, R.string.feed_fail);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						System.out.println("" + response.result);
						String result = response.result;
						if (StringUtil.isNotEmpty(result)) {
							// The activity finishes only when validateResult accepts the body. An
							// empty body shows the failure toast instead.
							if (ErrorUtil.validateResult(context, result)) {
								ToastUtils.show(context, R.string.feed_success);
								finish();
							}
						}else{
							ToastUtils.show(context, R.string.feed_fail);
						}
					}
				});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
