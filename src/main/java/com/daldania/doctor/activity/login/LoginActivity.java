/*
 * Signs the user in by phone and password, or through QQ, Sina, Alipay or Yihaodian. Both the
 * phone path and the third-party paths send a POST through startNetTask, and onSuccessResponse
 * handles the reply. Phone input is checked locally in onNetTask. Third-party logins reach
 * onOpenNetTask in one of three ways: through the QQ listener chain, through the Alipay handler,
 * or through onGetUrl, the CommonService callback registered in onCreate. On success the parsed
 * User goes into static Constants fields and the login id into preferences. The auto-login
 * checkbox decides whether the raw user JSON is kept, and then the activity finishes.
 */
package com.daldania.doctor.activity.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alipay.android.MobileSecurePayHelper;
import com.alipay.android.MobileSecurePayer;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.BaseActivity;
import com.daldania.doctor.activity.RegisterActivity;
import com.daldania.doctor.dao.APPDataPrefrences;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CommonService;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 */
public class LoginActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener, CommonService.GetSYListener {
	private EditText mPhoneEdit, mPassEdit;
	private Button mLoginBtn;
	private ImageButton mQQBtn, mSinaBtn, mAlipayBtn, mYhdBtn;
	private CheckBox mEyeCB, mAutoCB;
	private APPDataPrefrences mApp;
	private Context mContext;
	/**
	 * The empty defaults let onNetTask call equals safely before the login button has ever been
	 * pressed.
	 */
	private String mPhone = "", mPass = "";
	/**
	 * Created in startQQLogin; onActivityResult forwards results to it only once it is non-null.
	 */
	public static Tencent mTencent;
	private UserInfo mInfo;
	private String username;
	// 阿里安全支付
	private final int MSG_ALIPAY_INFO_BACK = 543;
    /**
     * The spinner used only for the QQ flow. It is separate from showProgressDialog, which covers
     * the server requests. The QQ listeners or onActivityResult dismiss it.
     */
    private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		mContext = this;
		// The token is requested only when none is known yet, because both login requests send
		// Constants.device_token.
		if (StringUtil.isEmpty(Constants.device_token)) {
			CommonUtil.getDeviceToken(mContext);
		}
		mApp = DoctorApplication.getprefrences(mContext);
		// Registers this activity so that third-party logins can deliver their result through
		// onGetUrl.
		CommonService.setGetSYListener(this);
		findView();
		setListener();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void findView() {
		mPhoneEdit = (EditText) findViewById(R.id.login_phone);
		mPassEdit = (EditText) findViewById(R.id.login_pass);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mEyeCB = (CheckBox) findViewById(R.id.login_eye);
		mAutoCB = (CheckBox) findViewById(R.id.login_auto);
		mQQBtn = (ImageButton) findViewById(R.id.login_qq);
		mSinaBtn = (ImageButton) findViewById(R.id.login_sina);
		mAlipayBtn = (ImageButton) findViewById(R.id.login_alipay);
		mYhdBtn = (ImageButton) findViewById(R.id.login_yhd);

		mTitleHelper.setTitleTvString("登录");
		mTitleHelper.setOtherBtnText("注册", this);
	}

	@Override
	public void setListener() {
		mLoginBtn.setOnClickListener(this);
		mEyeCB.setOnClickListener(this);
		mQQBtn.setOnClickListener(this);
		mSinaBtn.setOnClickListener(this);
		mAlipayBtn.setOnClickListener(this);
		mYhdBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask(Object... params) {
		// mPhone and mPass are trimmed in onClick before this runs, so input made only of
		// whitespace counts as empty.
		if (mPhone.equals("")) {
			showToast("请输入用户名！");
		} else if (mPass.equals("")) {
			showToast("请输入密码！");
		} else {
			showProgressDialog("正在登录...");
			RequestParams p = new RequestParams();
			p.addBodyParameter("token", CommonUtil.getUserToken());
			p.addBodyParameter("phone", mPhone + "");
			p.addBodyParameter("password", mPass + "");
			// 1 android
			p.addBodyParameter("systemType", "1");
			// Concatenating with "" turns a null token into the text "null" instead of throwing.
			p.addBodyParameter("deviceTokens", "" + Constants.device_token);
			MobclickAgent.onEvent(mContext, "loginNormal");
			startNetTask("https://m.shop.example/Api/VersionOne/user/login", p);
		}

	}

	/**
	 * 第三方登录接口
	 * 
	 * @param name
	 *            昵称
	 * @param user_id
	 *            id
	 * @param platform_id
	 *            1 支付宝 2 qq
	 */
	public void onOpenNetTask(String name, String user_id, int platform_id,
			String alicode) {
		// A blank or whitespace-only id gets a toast, and no request is sent.
		if (user_id.trim().equals("")) {
			showToast("登陆失败！");
		} else {
			showProgressDialog("正在登录...");
			RequestParams p = new RequestParams();
			p.addBodyParameter("token", CommonUtil.getUserToken());
			p.addBodyParameter("username", user_id + "");
			p.addBodyParameter("version",
					PhoneUtils.getVersionName(mContext) + "");
			p.addBodyParameter("channel", CommonUtil.getChanner(23) + "");
			p.addBodyParameter("nickname", name + "");
			p.addBodyParameter("platform", platform_id + "");
			// 1 android
			p.addBodyParameter("systemType", "1");
			p.addBodyParameter("deviceTokens", "" + Constants.device_token);
			// Only platform 1 (Alipay) adds its user id and the auth code; the QQ path passes 2
			// and an empty code.
			if (platform_id == 1) {
				p.addBodyParameter("alipayUserId", user_id + "");
				p.addBodyParameter("authCode", alicode + "");
			}
			startNetTask("https://m.shop.example/Api/VersionOne/user/openLogin", p);
		}
	}

	@Override
	protected void onSuccessResponse(ResponseInfo<String> responseInfo) {
		super.onSuccessResponse(responseInfo);
		dismissProgressDialog();
		String result = responseInfo.result;
		// If validateResult rejects the reply, nothing is saved and the screen stays open; an
		// empty data field has the same effect.
		if (ErrorUtil.validateResult(mContext, result)) {
			String data = (String) JSONHelper.getField(result, "data", 0);
			System.out.println("登录返回数据：" + data);
			if (StringUtil.isNotEmpty(data)) {
				Gson gson = new Gson();
				// The user is held in static Constants fields for the rest of the app, and
				// startTime and endTime are reset to 0 on each login.
				Constants.user = gson.fromJson(data, User.class);
				Constants.userId = Constants.user.getUserId();
				Constants.startTime = 0;
				Constants.endTime = 0;
				mApp.putStrValue("login_user_id", Constants.user
						.getUserId());
				// 登录添加tag
				CommonUtil.setPushTag();
				// 是否自动登录后保存用户信息
				if (mAutoCB.isChecked()) {
					System.out.println("保存用户信息");
					// With auto-login on, the JSON is stored under user_info and auto_login is set
					// true. Otherwise user_info is overwritten with an empty string and the flag
					// is cleared, so a user saved earlier does not remain.
					SharedPreferencesUtils
							.setParam(mContext, "user_info", data);
					mApp.putBooleanValue("auto_login", true);
				} else {
					System.out.println("不保存用户信息");
					SharedPreferencesUtils.setParam(mContext, "user_info", "");
					mApp.putBooleanValue("auto_login", false);
				}
				finish();
			}

		}
	}

	@Override
	protected void onFailResponse(HttpException error, String msg) {
		super.onFailResponse(error, msg);
		// Hides the progress dialog so the user can try again.
		dismissProgressDialog();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_right_btn:
			Intent intent = new Intent(mContext, RegisterActivity.class);
			startActivity(intent);
			// Finishing here means that Back from registration does not return to this login
			// screen.
			finish();
			break;

		case R.id.login_eye:
			// The checkbox has already toggled when the click arrives: unchecked shows the
			// password as plain text, checked masks it.
			if (!mEyeCB.isChecked()) {
				mPassEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPassEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;

		case R.id.login_btn:
			mPhone = mPhoneEdit.getText().toString().trim();
			mPass = mPassEdit.getText().toString().trim();
			onNetTask();
			break;

		case R.id.login_qq:
			startQQLogin();
			break;

		case R.id.login_sina:
			// Reuses the intent variable declared in the register case, since all switch cases
			// share one scope; it is assigned here before use.
			intent = new Intent(this, SinaLoginActivity.class);
			startActivity(intent);

			break;

		case R.id.login_alipay:
			// If the secure-pay service is not detected, nothing further happens. Otherwise the
			// reply arrives in handler under MSG_ALIPAY_INFO_BACK. cancelListener covers the user
			// cancelling the detection dialog.
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this,
					cancelListener);
			// 检测安全支付服务是否安装
			boolean isMobile_spExist = mspHelper.detectMobile_sp();
			if (isMobile_spExist) {
				MobileSecurePayer msp = new MobileSecurePayer();
				String orderInfo = MobileSecurePayHelper
						.getAlipayLoginOrderInfo("");
				msp.pay(orderInfo, handler, MSG_ALIPAY_INFO_BACK, this);
			}
			break;
		case R.id.login_yhd:
			Intent intent2 = new Intent(this, YihaodianLoginActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}


	/**
	 * First QQ stage. It stores the openid, the token and an absolute expiry time, then requests
	 * the profile; qqInfoListener continues from there.
	 */
	private IUiListener loginListener = new IUiListener() {

		@Override
		public void onComplete(Object values) {
			JSONObject json = (JSONObject) values;
			try {
				String access_token = json.getString("access_token");
				String expires_in = json.getString("expires_in");
				String openId = json.getString("openid");
				mTencent.setOpenId(openId);
				mTencent.setAccessToken(access_token, expires_in);
				SharedPreferences pre = getSharedPreferences("LoginInfo",
						Context.MODE_APPEND);
				SharedPreferences.Editor editor = pre.edit();
				// The openid is saved in lower case, and qqInfoListener reads this lowercased
				// value back.
				editor.putString("QQ_OPENID", openId.toLowerCase(Locale.getDefault()));
				editor.putString("QQ_ACCESS_TOKEN", access_token);
				// expires_in is in seconds and is turned into an absolute expiry: "7776000"
				// becomes the current time plus 7,776,000,000 ms.
				editor.putLong("QQ_EXPIRES_IN", System.currentTimeMillis()
						+ Long.parseLong(expires_in) * 1000);
				editor.commit();
				mInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
				mInfo.getUserInfo(qqInfoListener);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("info", "cacel  login!!");
			}
		}

		@Override
		public void onCancel() {
			Log.i("info", "cacel  login!!");
			showToast("取消认证");
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onError(UiError uiError) {
			showToast("认证失败");
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Second QQ stage. It takes the nickname from the profile and, with the stored openid, starts
	 * the open login as platform 2.
	 */
	private IUiListener qqInfoListener = new IUiListener() {

		@Override
		public void onComplete(Object values) {
			JSONObject json = (JSONObject) values;
			try {
				System.out.println("!!!!!!  " + json);
				String nickName = json.getString("nickname");
				String openId = getLoginSharedPreInfo("QQ_OPENID");
				// Only a non-null openid read back from LoginInfo continues; otherwise an
				// authentication-failed toast is shown.
				if (openId != null) {
					username = nickName;
					onOpenNetTask(username, openId, 2, "");
				} else {
					showToast("认证失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Shows the spinner, creates a new Tencent instance on every call and starts authorization
	 * with loginListener.
	 */
	private void startQQLogin() {
			dialog.setMessage("加载中...");
			if(!dialog.isShowing()){
				dialog.show();
			}
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			mTencent.login(this, "all", loginListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity closes the spinner. The result is then handed to the Tencent
		// instance for the QQ login flow.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 取消支付宝服务检测时按返回键处理
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// Cancelling the detection dialog is treated as a Back press with a null event.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	};

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ALIPAY_INFO_BACK:
				String ret = (String) msg.obj;

				// Takes the text between "resultStatus={" and "};memo=". For
				// "resultStatus={9000};memo={}" the start is 0+14=14 and the end is 18, which
				// gives "9000". If the range is invalid, substring throws and the catch reports
				// failure.
				String tradeStatus = "resultStatus={";
				int imemoStart = ret.indexOf(tradeStatus);
				imemoStart += tradeStatus.length();

				int imemoEnd = ret.indexOf("};memo=");

				try {
					tradeStatus = ret.substring(imemoStart, imemoEnd);
				} catch (Exception e) {
					showToast("支付登录失败!");
					break;
				}

				// Only status 9000 goes on to the server login, using the user id and token parsed
				// from the same reply. Codes not listed do nothing.
				if ("4000".equals(tradeStatus)) {
					showToast("支付登录失败!");
				} else if ("6001".equals(tradeStatus)) {
					showToast("用户中途取消!");
				} else if ("6002".equals(tradeStatus)) {
					showToast("网络连接出错!");
				} else if ("9000".equals(tradeStatus)) {
					String mAlipayUserId = MobileSecurePayHelper
							.getAppUserId(ret);
					String alipayToken = MobileSecurePayHelper.getToken(ret);
					onOpenNetTask("支付宝用户", mAlipayUserId, 1, alipayToken);
				}

				break;
			default:
				break;
			}
		}

	};

	// 第三方登录回调
	@Override
	public void onGetUrl(String username, String id, int flag) {
		// flag is passed straight through as the platform id, with an empty auth code.
		onOpenNetTask(username, id, flag, "");
	}

}
