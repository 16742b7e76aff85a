/*
 * Runs a password form of phone number, SMS code and new password. The code button checks the
 * number and posts it; when the reply's code is 1, a Timer counts remainTime down from 60 on its
 * own thread and sends a message each second so the Handler rewrites the button text on the main
 * thread. The change button checks the number, the typed code against realSeccode and a non-empty
 * password, then posts phone and password. Each failure path of the code request re-enables the
 * button and stops the timer, and onDestroy stops it too.
 */
package com.daldania.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.change_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.cnumber_text)
	private EditText numberText;
	@ViewInject(R.id.ccode_text)
	private EditText codeText;
	@ViewInject(R.id.cpwd_text)
	private EditText pwdText;
	@ViewInject(R.id.ccode_btn)
	private Button codeBtn;
	@ViewInject(R.id.ccode_warm_text)
	private TextView warmText;

	private Context context;
	private String phoneNumber;
	private String password;
	private String seccode;
	private String realSeccode;

	/**
	 * Created up front; stopTimer sets it to null and startTimer makes a new one, because a
	 * cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer();

	/**
	 * Seconds left before the code button is re-enabled; written by the timer thread and read by
	 * the Handler.
	 */
	private int remainTime = 0;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Countdown tick; messages from startTimer carry arg1 0. With remainTime set to 60,
			// the first tick runs at once and shows 59; the sixtieth tick, about 59 seconds later,
			// reaches 0, stops the timer and restores the button.
			if (msg.arg1 == 0) {// 发送验证码倒计时
				codeBtn.setText(remainTime + "秒重新发送");
				if (remainTime <= 0) {
					stopTimer();
					codeBtn.setClickable(true);
					codeBtn.setText("发送验证码");
				}
			}
			// A message with what -1 carries its toast text in obj.
			if (msg.what == -1) {
				ToastUtils.show(context, msg.obj.toString());

			}
		}
	};

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		context = this;
		ViewUtils.inject(this);
		// Touches outside the window do not close this screen when it is shown as a dialog.
		this.setFinishOnTouchOutside(false);
		// 设置头部
		headBar.setTitleTvString("修改密码");
		headBar.setReturnBtnGone(true);

	}

	@OnClick(value = { R.id.change_btn, R.id.ccode_btn })
	public void onClick(View v) {
		switch (v.getId()) {// 判断Clcik
		case R.id.change_btn:// 点击修改密码
			getInfo();
			break;
		case R.id.ccode_btn:// 获取验证码
			if (validatePhoneInfo()) {
				getSeccode();
			}
			break;
		default:
			break;
		}
	}

	@OnCompoundButtonCheckedChange(R.id.rpwd_btn)
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rpwd_btn:
			// Unchecked shows the password as plain text; checked masks it.
			if (!isChecked) {
				pwdText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				pwdText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void getInfo() {
		// Checks run in the order phone, code, password, and each failure shows a toast and stops
		// there; the request is sent only when all three pass.
		if (validatePhoneInfo()) {
			seccode = codeText.getText().toString().trim();
			if (StringUtil.isNotEmpty(seccode)) {
				if (seccode.equals(realSeccode)) {
					password = pwdText.getText().toString().trim();
					if (StringUtil.isNotEmpty(password)) {
						requestChange();
					} else {
						ToastUtils.show(context, R.string.no_password);
						pwdText.setText("");
						pwdText.findFocus();
					}
				} else {
					ToastUtils.show(context, R.string.error_seccode);
					codeText.findFocus();
				}
			} else {
				ToastUtils.show(context, R.string.no_seccode);
				codeText.setText("");
				codeText.findFocus();
			}
		} else {
			// An invalid number clears all three fields, not only the number.
			clean();
		}
	}

	/**
	 * Also stores the trimmed number in phoneNumber, which getSeccode and requestChange send. It
	 * returns true only when FormatUtil.isPhoneNumber accepts the number; otherwise it shows a
	 * toast and clears the field.
	 */
	private boolean validatePhoneInfo() {
		phoneNumber = numberText.getText().toString().trim();
		if (StringUtil.isEmpty(phoneNumber)) {
			ToastUtils.show(context, R.string.no_number);
		} else {
			if (FormatUtil.isPhoneNumber(phoneNumber)) {
				return true;
			} else {
				ToastUtils.show(context, R.string.error_number);
			}
		}
		numberText.setText("");
		numberText.findFocus();
		return false;
	}

	private void clean() {
		numberText.setText("");
		codeText.setText("");
		pwdText.setText("");
		numberText.findFocus();
	}

	private void requestChange() {
		RequestParams params = new RequestParams();
		// Phone and password come from the fields saved by validatePhoneInfo and getInfo just
		// before.
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("password", password);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "URL", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request shows the error text and clears the whole form.
						ToastUtils.show(context, arg1);
						ChangePasswordActivity.this.clean();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						
					}
				});
	}

	private void getSeccode() {
		// The button is disabled before the request so repeated taps cannot send again while it is
		// in flight.
		codeBtn.setText("发送中...");
		codeBtn.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone_number", phoneNumber);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "获取验证码", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("异常：" + arg1);
						warmText.setText(R.string.get_seccode_error);
						codeBtn.setClickable(true);
						stopTimer();
						codeBtn.setText("发送验证码");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						JSONObject object;
						try {
							if (StringUtil.isEmpty(result)) {
								warmText.setText(R.string.get_seccode_error);
								codeBtn.setClickable(true);
								stopTimer();
								codeBtn.setText("发送验证码");
							} else {
								Log.i("info", "result == " + result);
								object = new JSONObject(result);

								// getInt throws JSONException when code is missing or not numeric,
								// which lands in the catch branch with the same reset as a
								// failure.
								if (object.getInt("code") == 1) {
									// The result field is parsed and the object discarded; if the
									// field is not a JSON object, the exception takes the error
									// path instead of starting the countdown.
									new JSONObject(object.getString("result"));
									remainTime = 60;
									codeBtn.setClickable(false);
									startTimer();
									warmText.setText(R.string.get_seccode_success);
								} else {
									warmText.setText(R.string.get_seccode_error);
									codeBtn.setClickable(true);
									stopTimer();
									codeBtn.setText("发送验证码");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							warmText.setText(R.string.get_seccode_error);
							codeBtn.setClickable(true);
							stopTimer();
							codeBtn.setText("发送验证码");
						}

					}
				});
	}

	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// Delay 0 and period 1000 ms: the first tick runs at once, then one runs each second until
		// stopTimer cancels.
		timer.schedule(new TimerTask() {
			public void run() {
				// 每秒倒计时一次
				remainTime--;
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// Set to null so the next startTimer call allocates a new Timer.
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
		// Stopped before teardown so the timer thread ends and stops posting ticks to the Handler.
		stopTimer();
		super.onDestroy();
	}

}
