/*
 * Runs phone registration: on creation it asks the server whether to show the SMS notice, then the
 * user validates a phone number to request a verification code and submits phone, code and
 * password to register. validatePhoneInfo stores the trimmed phone in phoneNumber, which
 * getSeccode and requestRegister both send, so validation has to run before either request. After
 * a code is sent, a Timer thread counts down remainTime and posts to the main-thread handler,
 * which updates the code button and re-enables it at zero. A successful registration stores the
 * user globally and in preferences, then replaces this screen with MainActivity.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户注册类
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Fields are filled by ViewUtils.inject in onCreate, so none may be used before that call.
	 */
	@ViewInject(R.id.register_headbar)      private HeadBar headBar;
	@ViewInject(R.id.message_warm_text)		private LinearLayout msgLayout;
	@ViewInject(R.id.rnumber_text)			private EditText numberText;
	@ViewInject(R.id.rcode_text)			private EditText codeText;
	@ViewInject(R.id.protocal_btn)			private TextView protocalText;
	@ViewInject(R.id.rcode_btn)				private Button codeBtn;
	@ViewInject(R.id.rcode_warm_text)		private TextView warmText;
	@ViewInject(R.id.rpwd_text)				private EditText pwdText;
	@ViewInject(R.id.register_btn)			private Button registerBtn;

	private Context context;
	private String phoneNumber;										//手机号码
	private String seccode;											//验证码
	private String password;										//密码
	private ProgressDialog progressBar;								//请求对话框

	/**
	 * Created here and again in startTimer, because stopTimer cancels it and sets it to null, and
	 * a cancelled Timer cannot schedule new tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds left before another code can be requested; set to 60 on a successful send and
	 * decremented on the timer thread.
	 */
	private int remainTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ViewUtils.inject(this);
		context = this;
		
		headBar.setTitleTvString("注册");
		// Passing this routes the right button to onClick under R.id.headbar_right_btn, which
		// opens the login screen.
		headBar.setOtherBtnText("登录",this);

		//判断注册登录短信平台是否开启
		requestRegisterEnable();
	}
	
	/**
	 * 判断注册登录短信平台是否开启
	 */
	private void requestRegisterEnable() {
		LogUtils.i("调用短信平台");

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token",token );
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		// Only a validated success changes the notice: data 1 shows msgLayout, any other value
		// hides it, and on failure it keeps its layout visibility.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/Question/loginPromptSetting", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String s) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("返回结果："+result);
				if (ErrorUtil.validateResult(context, result)) {
					int data = (Integer)JSONHelper.getField(result, "data", 1);
					if (data == 1) {
						msgLayout.setVisibility(View.VISIBLE);
					}else {
						msgLayout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	@OnClick({R.id.register_btn, R.id.rcode_btn, R.id.protocal_btn, R.id.third_login_btn, R.id.headbar_right_btn, })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Both ids fall through to the same branch, which replaces this screen with the login
		// screen.
		case R.id.third_login_btn:                         					//第三方登录
		case R.id.headbar_right_btn:									//右键按钮
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.rcode_btn:                            				//发送验证码
			// On failure validatePhoneInfo has already shown a toast and cleared the number field,
			// so nothing else is needed here.
			boolean mark = validatePhoneInfo(); 					//验证电话号码格式
			if (mark) {
				getSeccode();
			}
			break;
		case R.id.protocal_btn:                                	//服务协议
			intent = new Intent(context, ServiceOptionActivity.class);
			startActivity(intent);
			break;
		case R.id.register_btn:												//注册按钮关闭键盘
			// The keyboard is hidden before validation so the toasts and progress dialog that
			// follow are not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			getInfo();
			break;

		default:
			break;
		}
	}
	
	@Override
	@OnCompoundButtonCheckedChange({R.id.rpwd_btn, R.id.agree_box})
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		switch (v.getId()) {
		case R.id.rpwd_btn:
            // An unchecked toggle shows the password as plain text and a checked one masks it.
            if (!isChecked) {
                pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            Spannable spanText = pwdText.getText();
            Selection.setSelection(spanText, spanText.length());
			break;
		case R.id.agree_box:
			// The register button accepts clicks only while the agreement box is checked.
			registerBtn.setClickable(isChecked);
			break;
		default:
			break;
		}
	}
	
	//查看填写的用户信息是否完整，验证信息
	private void getInfo() {
		// Checks run in order phone, code, password; the first empty field gets its own toast and
		// is cleared, and the request is sent only when all three pass.
		boolean mark = validatePhoneInfo(); 					//验证电话号码格式
		if (mark) {
			seccode = codeText.getText().toString().trim();
			if (StringUtil.isNotEmpty(seccode)) {
				password = pwdText.getText().toString().trim();				//获取密码
				if (StringUtil.isNotEmpty(password)) {
					requestRegister();
				}else {
					ToastUtils.show(context, R.string.no_password);
					pwdText.setText("");
					pwdText.findFocus();
				}
			}else {
				ToastUtils.show(context, R.string.no_seccode);
				codeText.setText("");
				codeText.findFocus();
			}
		}else {
			// An invalid phone clears the whole form, not just the number field.
			clean();
		}
	}
	
	private boolean validatePhoneInfo() {
		phoneNumber = numberText.getText().toString().trim();
		// An empty number and a badly formatted one show different toasts, but both clear the
		// field and return false.
		if (StringUtil.isEmpty(phoneNumber)) {
			ToastUtils.show(context, R.string.no_number);
		}else {
			if (FormatUtil.isPhoneNumber(phoneNumber)) {
				return true;
			}else {
				ToastUtils.show(context, R.string.error_number);
			}
		}
		numberText.setText("");
		numberText.findFocus();
		return false;
	}
	
	//对注册页面内容进行清空，重新填写
	private void clean(){
		numberText.setText("");
		codeText.setText("");
		pwdText.setText("");
		numberText.findFocus();
	}
	
	
	//请求用户注册
	private void requestRegister() {
        // The dialog is dismissed first in both callbacks, so it never outlives the request.
        show();                             					//显示进度框
        MobclickAgent.onEvent(context, "registClick");			//友盟统计,点击注册按钮统计

		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token",token);
		params.addBodyParameter("phone", phoneNumber);					//设置注册电话号码
		params.addBodyParameter("password", password);					//设置注册密码
		params.addBodyParameter("code", seccode);						//设置注册验证码
		params.addBodyParameter("systemType", "1");						//设置注册平台型号，安卓为1
		params.addBodyParameter("deviceTokens", TempConstants.device_token);	//设置设备token
		params.addBodyParameter("ip", CommonUtil.getLocalIpAddress());
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/user/register", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				dismiss();
				ToastUtils.show(context, R.string.register_fail);
				clean();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismiss();
				String result = responseInfo.result;
				LogUtils.i("返回结果："+result);
				try {
					if (ErrorUtil.validateResult(context, result)) {
						//返回个人所需信息
						String data = (String) JSONHelper.getField(result, "data", 0);
						if (StringUtil.isNotEmpty(data)) {
							Gson gson = new Gson();
							// The parsed User and its id go into shared static state, and the raw
							// JSON is saved under "user_info" so it can be read later.
							TempConstants.user = gson.fromJson(data, User.class);				//将用户信息保存
							TempConstants.userId = TempConstants.user.getUserId();				//复制userId
							SharedPreferencesUtils.setParam(context, "user_info", data);      //存储用户信息
                            CommonUtil.setPushTag();
							Intent intent = new Intent(context, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}else {
						// When validation fails, the result code is read and a failure toast is
						// shown only for codes above 2019.
						int code = (Integer)JSONHelper.getField(result, "result", 1);
						if (code > 2019) {
							ToastUtils.show(context, R.string.register_fail);
						}
					}
				} catch (Exception e) {
					ToastUtils.show(context, R.string.register_fail);
				}
			}
		});
	}
	
	/**
	 * 获取注册用验证码
	 */
	private void getSeccode() {
        // The button is disabled while sending so repeated taps do not send duplicate requests.
        codeBtn.setText("发送中...");
        codeBtn.setClickable(false);
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
		params.addBodyParameter("token",token);
		params.addBodyParameter("phone", phoneNumber);
		MyHttpUtils httpUtils = new MyHttpUtils(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/user/phoneVerification", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				LogUtils.i("异常："+message);
				warmText.setVisibility(View.VISIBLE);
				warmText.setText(R.string.get_seccode_error);
                codeBtn.setClickable(true);
                stopTimer();
                codeBtn.setText("发送验证码");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				warmText.setVisibility(View.VISIBLE);
				if (StringUtil.isEmpty(result)) {
					warmText.setText(R.string.get_seccode_error);
                    codeBtn.setClickable(true);
                    codeBtn.setText("发送验证码");
				}else{
					if (ErrorUtil.validateResult(context, result)) {
						// For example, the first timer tick runs at once and lowers 60 to 59, so
						// the button shows 59 seconds; after 60 ticks the value reaches 0 and the
						// handler restores the button.
						remainTime = 60;							//设置剩余时间
                        codeBtn.setClickable(false);
                        codeBtn.setBackgroundResource(R.drawable.code_press_c2);
						startTimer();
						warmText.setText(R.string.get_seccode_success);
					}else{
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
	 * 开启计时器
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// Zero delay and a 1000 ms period: the task runs at once, then every second on the Timer's
		// own thread, so it only changes remainTime and leaves view updates to handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				remainTime --;							//剩余时间减一
				Message msg = new Message();
				msg.arg1=0;								//发送剩余时间
				handler.sendMessage(msg);				//显示剩余时间
			}
		},0,1000);
	}
	
	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// Set to null so the next startTimer builds a fresh Timer instead of scheduling on a
		// cancelled one.
		timer = null;
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread and
	 * may update views.
	 */
	Handler handler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				codeBtn.setText(remainTime+"秒重新发送");
				// At zero the countdown stops, the warning is hidden and the button gets back its
				// normal background, label and clickability.
				if (remainTime <= 0) {
					stopTimer();
					warmText.setVisibility(View.GONE);
					codeBtn.setBackgroundResource(R.drawable.code_btn);
					codeBtn.setClickable(true);
					codeBtn.setText("发送验证码");
				}
			}
			// Messages whose what is -1 show their obj as a toast; obj must not be null here.
			if (msg.what == -1) {
				ToastUtils.show(context, msg.obj.toString());
			}
		};
	};


	/*
	 * 友盟统计函数
	 */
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
		// Stopping the timer and removing queued messages keeps the handler from touching views
		// after the activity is destroyed.
		stopTimer();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//创建请求对话框
	private void show() {
		// A new dialog is created on each call and replaces the reference held by progressBar.
		progressBar = new ProgressDialog(this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage("正在注册，请稍后…");
		progressBar.show();
	}

	//取消请求对话框
	private void dismiss() {
		// Checking for null and isShowing lets dismiss run even if show was never called or the
		// dialog is already closed.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}
}
