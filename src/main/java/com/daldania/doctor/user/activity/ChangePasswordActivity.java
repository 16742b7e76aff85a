/*
 * Changes the account password with a phone number, an SMS verification code and a new password. A
 * send tap validates the number and asks the server for a code; when the server accepts, a
 * one-second Timer counts down on a background thread while a Handler redraws the send button on
 * the UI thread. A submit tap checks number, code and password in that order and posts them with
 * the user token. After a successful change a logged-in user is signed out: the stored credentials
 * and lock settings are cleared and the login screen opens.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.forget_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.forget_name_text)
	private EditText numberText;
	@ViewInject(R.id.forget_code_text)
	private EditText codeText;
	@ViewInject(R.id.forget_code_btn)
	private Button codeBtn;
	@ViewInject(R.id.forget_pwd_text)
	private EditText pwdText;
	@ViewInject(R.id.forget_code_warm_text)
	private TextView warmText;
	private Context context;
	private ProgressDialog progressBar;
	/**
	 * Cancelled and set to null by stopTimer, then recreated by startTimer, because a cancelled
	 * java.util.Timer cannot schedule new tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds left before a new code may be requested; the timer thread decrements it and the
	 * handler reads it on the UI thread.
	 */
	private int remainTime = 0;
	/**
	 * Filled in by validatePhoneInfo and getInfo just before a request, and read by the request
	 * methods as they build their parameters.
	 */
	private String phoneNumber, seccode, password;

	// 在uihander里处理更新界面。
	Handler handler = new Handler() {
		// Timer ticks arrive with arg1 set to 0 and what left at its default of 0, so they take
		// the countdown branch; only a message with what set to -1 and a non-null obj shows an
		// error toast.
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				codeBtn.setText(String.valueOf(remainTime) + "秒重新发送");
				// With remainTime starting at 60 and the first tick firing at once, the button
				// reads 59 first, and on the 60th tick it reaches 0, which stops the timer and
				// restores the clickable send button.
				if (remainTime <= 0) {
					stopTimer();
					warmText.setVisibility(View.GONE);
					codeBtn.setBackgroundResource(R.drawable.code_btn);
					codeBtn.setClickable(true);
					codeBtn.setText("发送验证码");
				}
			}
			if (msg.what == -1) {// 出错
				ToastUtils.show(context, msg.obj.toString());
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);

		ViewUtils.inject(this);
		context = this;
		headBar.setTitleTvString("修改密码");
		// With no logged-in user, a login button is added to the header; its tap only closes this
		// screen.
		if (StringUtil.isEmpty(TempConstants.userId)) {
			headBar.setOtherBtnText("登录", this);
		}
		MobclickAgent.onEvent(context, "passwordChange");
	}

	@OnClick({ R.id.forget_code_btn, R.id.find_pasword_btn,
			R.id.headbar_right_btn })
	@Override
	public void onClick(View v) {
		// The send-code tap and the submit tap both re-read and re-validate the phone number, so
		// editing it between the two taps is caught.
		switch (v.getId()) {
		case R.id.forget_code_btn:
			// 监听点击的事件发送验证码
			// 1.验证填空，看能不能发送
			if (validatePhoneInfo()) {
				getSeccode();
			}
			break;
		case R.id.find_pasword_btn:// 点找回密码按钮
			getInfo();
			break;
		case R.id.headbar_right_btn://点右上角的登录按钮
			finish();
			break;
		default:
			break;
		}

	};

	@OnCompoundButtonCheckedChange(R.id.pwd_check_btn)
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.pwd_check_btn:
			// Unchecked shows the password as plain text and checked masks it, so the box works as
			// a "hide" toggle.
			if (!isChecked) {
				pwdText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				pwdText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// Moves the cursor to the end of the text after the transformation method is swapped,
			// so typing continues after the last character.
			Spannable text = pwdText.getText();
			Selection.setSelection(text, text.length());
			break;

		default:
			break;
		}

	};

	/**
	 * Stops at the first empty field, toasts a message, and focuses that field; the request is
	 * sent only when all three fields are non-empty after trimming.
	 */
	private void getInfo() {
		// 获取电话号码
		if (validatePhoneInfo()) {
			// 获取验证码
			seccode = codeText.getText().toString().trim();
			if (StringUtil.isNotEmpty(seccode)) {

				// 验证密码
				password = pwdText.getText().toString().trim();
				if (StringUtil.isNotEmpty(password)) {
					// 找回密码
					requestFindPassword();

				} else {
					// 提示输入密码
					ToastUtils.show(context, R.string.no_password);
					pwdText.setText("");
					pwdText.findFocus();
				}
			} else {
				// 提示输入验证码
				ToastUtils.show(context, R.string.no_seccode);
				codeText.setText("");
				codeText.findFocus();

			}

		} else {
			// validatePhoneInfo already cleared the number, and this also clears the code and
			// password fields.
			clean();
		}

	}

	// 这里没有清楚pwd
	private boolean validatePhoneInfo() {
		// Returns true only for a non-empty number that FormatUtil accepts; for an empty or
		// malformed number it toasts the same error, clears the number field and returns false.
		phoneNumber = numberText.getText().toString().trim();
		if (StringUtil.isEmpty(phoneNumber)) {// 未输入
			// 电话为空提示信息
			ToastUtils.show(context, R.string.error_number);
		} else if (FormatUtil.isPhoneNumber(phoneNumber)) {// 电话符合规则，去请求

			return true;

		} else {
			ToastUtils.show(context, R.string.error_number);
		}
		// 错误时清除电话，聚焦到电话
		numberText.setText("");
		numberText.findFocus();
		return false;
	}

	// 清空
	private void clean() {
		numberText.setText("");
		codeText.setText("");
		pwdText.setText("");
		numberText.findFocus();
	}

	// 修改密码
	private void requestFindPassword() {
		// 展示进度条
		show();
		MobclickAgent.onEvent(context, "registClick");

		// The token is posted together with the phone number, so the server can check the account
		// and the code; "type" 2 matches the value sent when the code was requested.
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token", token);
		params.addBodyParameter("loginData", phoneNumber);
		params.addBodyParameter("password", password);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("identifyCode", seccode);

		MyHttpUtils httpUtils = new MyHttpUtils(ChangePasswordActivity.this);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/User/changePassword", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						ToastUtils.show(context, R.string.change_pwd_fail);
						dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismiss();
						// response.result 返回结果
						String result = response.result;
						LogUtils.i("修改密码返回结果：" + result);
						// 检测结果
						if (ErrorUtil.validateResult(context, result)) {// 修改密码成功，提示，清空，并返回登陆界面
							ToastUtils.show(context, R.string.change_pwd_success);
							// sp清空用户信息
							
							
							if (StringUtil.isNotEmpty(TempConstants.userId)) {
								// This sign-out runs only when a user id was set; without one, the
								// screen just closes after the success toast.
								SharedPreferencesUtils.setParam(context,
										"yaowang_token", "");
								SharedPreferencesUtils.setParam(context,
										"yaowang_security", "");
								TempConstants.user = new User();
								TempConstants.userId = "";
								TempConstants.startTime = 0;
								TempConstants.endTime = 0;
								CommonUtil.setPushTag();
								SharedPreferencesUtils.setParam(context,
										"user_info", "");
								SharedPreferencesUtils.setParam(context,
										"gusture_key",
										false);
								SharedPreferencesUtils.setParam(context,
										"lock_key", "");
								
								// The broadcast carries a false "is show red" flag to whatever
								// receiver listens for this action; the login screen opens before
								// this activity finishes.
								Intent mainIntent = new Intent("com.daldania.doctor.customer");
								mainIntent.putExtra("is show red", false);
								context.sendBroadcast(mainIntent);
								startActivity(new Intent(context,LoginActivity.class));
							}
							// Runs for every successful change, whether or not a user was logged
							// in.
							finish();
						} else {// 修改密码失败，提示,不动
							ToastUtils.show(context, R.string.change_pwd_fail);
						}
					}
				});
	}

	// 获取验证码
	private void getSeccode() {
		// The button is disabled before the request, so repeated taps cannot send several code
		// requests while one is pending.
		codeBtn.setText("发送中...");
		codeBtn.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		params.addBodyParameter("loginData", phoneNumber);
		params.addBodyParameter("type", "2");
		MyHttpUtils httpUtils = new MyHttpUtils(this);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/User/passwordVerification", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						LogUtils.i("异常：" + message);
						warmText.setVisibility(View.VISIBLE);
						warmText.setText(R.string.get_seccode_error);
						codeBtn.setClickable(true);
						stopTimer();
						codeBtn.setText("发送验证码");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						warmText.setVisibility(View.VISIBLE);
						if (StringUtil.isEmpty(result)) {
							warmText.setText(R.string.get_seccode_error);
							codeBtn.setClickable(true);
							codeBtn.setText("发送验证码");
						} else {
							if (ErrorUtil.validateResult(context, result)) {// 验证通过请求成功，显示时间
								// Sets the 60-second countdown before startTimer, because the
								// first tick fires immediately and decrements the value.
								remainTime = 60;
								codeBtn.setClickable(false);
								codeBtn.setBackgroundResource(R.drawable.code_press_c2);
								startTimer();
								warmText.setText(R.string.get_seccode_success);
							} else {
								warmText.setText(R.string.get_seccode_error);
								codeBtn.setClickable(true);
								stopTimer();
								codeBtn.setText("发送验证码");
							}
						}

					}
				});
	}

	/**
	 * Schedules a tick with no delay and then one every 1000 ms; each tick runs on the Timer
	 * thread and only posts a message, leaving all view changes to the handler.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			public void run() {
				remainTime -= 1;
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * Setting the field to null makes the next startTimer build a fresh Timer.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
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
	protected void onDestroy() {
		// Stopping the timer here keeps its thread from posting countdown messages after the
		// screen is gone.
		stopTimer();
		super.onDestroy();
	}

	private void show() {

		// A new dialog is created on each request, and dismiss closes whichever one is currently
		// held in progressBar.
		progressBar = new ProgressDialog(this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage("正在发送数据，请稍候…");
		progressBar.show();
	}

	// progressBar销毁
	private void dismiss() {
		// The null and isShowing checks make a call with no dialog created, or with it already
		// closed, do nothing.
		if ((null != progressBar) && (progressBar.isShowing())) {
			progressBar.dismiss();
		}
	}
}
