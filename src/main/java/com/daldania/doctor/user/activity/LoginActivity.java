/*
 * Runs the login screen, which offers phone and password login and third-party logins, and
 * overrides readSuccess and readError to handle the server's reply. The login button copies the
 * trimmed inputs into mPhone and mPass before onNetTask checks and sends them; the QQ button
 * chains startQQLogin, loginListener, qqInfoListener and onOpenNetTask, and onGetUrl feeds
 * identities from CommonService into onOpenNetTask as well. On a valid reply, readSuccess parses
 * the user into TempConstants, resets the gesture lock preferences and saves or clears the stored
 * user depending on the auto checkbox. It then opens the screen named by the "from" extra, reports
 * device details through initApp, sets RESULT_OK and finishes.
 */
package com.daldania.doctor.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.constant.ChannelConstants;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.leshi.activity.MyVideoActivity;
import com.daldania.doctor.leshi.utils.ShareManager;
import com.daldania.doctor.medicine.activity.MyMedicineChestActivity;
import com.daldania.doctor.util.CommonService;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.PassportEncryption;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 * 
 */
public class LoginActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener,
        CommonService.GetSYListener {

    /**
     * Built from the QQ token once authorization completes; its profile request answers through
     * qqInfoListener.
     */
    private UserInfo mInfo;
    private Context mContext;
    private EditText mPhoneEdit, mPassEdit;
    private CheckBox mEyeCB, mAutoCB;
    private Button mLoginBtn;
    private LinearLayout findPwdBtn;
    private ImageButton mQQBtn, mWXBtn, mSinaBtn;
    /**
     * Trimmed copies of the two inputs, filled in onClick just before onNetTask runs; onNetTask
     * checks these fields, not the EditTexts, and the empty start values make a first check fail
     * on the username.
     */
    private String mPhone = "", mPass = ""; // 手机号和密码

    /**
     * Static, so it is shared across instances of this activity; a new one is created on each QQ
     * button press, and onActivityResult forwards results to it.
     */
    public static Tencent mTencent;
    /**
     * Analytics attribute map that is reused; its single "success" entry is overwritten on each
     * reply before being sent.
     */
    private Map<String, String> login_val = new HashMap<String, String>();
    /**
     * Set when a phone login request goes out; readSuccess subtracts it from the reply time, e.g.
     * sent at 1000 ms and answered at 1850 ms gives 850 as the event value.
     */
    private long time_begin;
    /**
     * Name of the screen that asked for login, taken from the "from" extra; readSuccess maps it to
     * the activity opened after success, and null or unmatched names open nothing extra.
     */
    private String from;
    private String username;
    /**
     * Carries no extras, so "from" is null and a successful login only finishes this screen.
     */
    public static Intent actionToView(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up views, and findView must run before
        // setListener attaches listeners to them.
        setContentView(R.layout.login_main);
        mContext = this;
        findView();
        setListener();

        // Registers this activity so that CommonService delivers open-login identities to
        // onGetUrl.
        CommonService.setGetSYListener(this);
        MobclickAgent.onEvent(mContext, "loginEnter");
    }

    @Override
    public void findView() {
        mPhoneEdit = (EditText) findViewById(R.id.login_phone);
        mPassEdit = (EditText) findViewById(R.id.login_pass);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mEyeCB = (CheckBox) findViewById(R.id.login_eye);
        mAutoCB = (CheckBox) findViewById(R.id.login_auto);
        mQQBtn = (ImageButton) findViewById(R.id.login_qq);
        mWXBtn = (ImageButton) findViewById(R.id.login_weixin);
        mSinaBtn = (ImageButton) findViewById(R.id.login_sina);
		this.findPwdBtn = (LinearLayout) findViewById(R.id.forget_btn);
        mTitleHelper.setTitleTvString("登录");
        // Passes this activity as the click listener of the title's extra button, so its clicks
        // reach onClick.
        mTitleHelper.setOtherBtnText("注册", this);
        
        // Read once at creation; later intents delivered to this instance do not change it.
        from = getIntent().getStringExtra("from");
    }

    @Override
    public void setListener() {
        mLoginBtn.setOnClickListener(this);
        mEyeCB.setOnClickListener(this);
        mQQBtn.setOnClickListener(this);
        mWXBtn.setOnClickListener(this);
        mSinaBtn.setOnClickListener(this);
        // The auto checkbox gets no listener; its state is only read when a login succeeds.
        findPwdBtn.setOnClickListener(this);
    }

    @Override
    public void onNetTask(Object... objs) {
        // The checks run on trimmed values, so whitespace-only input counts as empty and no
        // request is sent.
        if (mPhone.equals("")) {
            showToast("请输入用户名！");
        } else if (mPass.equals("")) {
            showToast("请输入密码！");
        } else {
            // Start of the timed phone login; open logins do not reset this value.
            time_begin = System.currentTimeMillis();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CommonUtil.getUserToken());
            params.addBodyParameter("phone", mPhone+"");
            params.addBodyParameter("password", mPass+"");
            params.addBodyParameter("systemType", "1");
            // Concatenating with "" turns a null device token into the text "null" instead of
            // throwing.
            params.addBodyParameter("deviceTokens", TempConstants.device_token+"");
            // The progress text is passed along with the request; the reply is handled by the
            // readSuccess or readError overrides below.
            sendHttpRequest("http://api.example/Api/Ask19/user/login", params, "正在登录...");
            //登录类型为手机登陆
            CollectUtil.setLoginType(mContext, 0);
        }
    }


    /**
     * 直接登录发送请求
     * @param username_str
     * @param user_id
     * @param platform_id
     * @param alicode
     */
    public void onOpenNetTask(String username_str,String user_id,int platform_id,String alicode){
        // An id that is blank after trimming shows the failure toast and sends nothing.
        if(user_id.trim().equals("")){
            ToastUtils.show(mContext, R.string.login_fail);
        }else{
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CommonUtil.getUserToken());
            params.addBodyParameter("username", user_id+"");
            params.addBodyParameter("version", PhoneUtils.getVersionName(mContext)+"");
            params.addBodyParameter("channel", ChannelConstants.USER_CHANNEL_ID);
            params.addBodyParameter("nickname", username_str+"");
            params.addBodyParameter("platform", platform_id+"");
            params.addBodyParameter("systemType", "1");
            params.addBodyParameter("deviceTokens", TempConstants.device_token+"");
            // Only platform 1 adds alipayUserId and authCode; the QQ path passes platform 2 with
            // an empty code.
            if(platform_id==1){
                params.addBodyParameter("alipayUserId", user_id+"");
                params.addBodyParameter("authCode", alicode+"");
            }
            sendHttpRequest("http://api.example/Api/Ask19/user/openLogin", params, "正在登录...");

            // Records the platform id as the login type, while phone login records 0.
            CollectUtil.setLoginType(mContext, platform_id);
        }
    }

    @Override
    protected void readError(HttpException error, String msg) {
        // Any transport failure shows login_fail after the base handling has run.
        super.readError(error, msg);
        ToastUtils.show(mContext, R.string.login_fail);
    }

    @Override
    protected void readSuccess(String resultStr, String tag) {
        super.readSuccess(resultStr, tag);
        long time_end = System.currentTimeMillis();
        try {
            // A valid result whose data field is empty shows no toast, sends no event and leaves
            // the screen open.
            if (ErrorUtil.validateResult(mContext, resultStr)) {
                String userJson = (String) JSONHelper.getField(resultStr, "data", 0);
                if (StringUtil.isNotEmpty(userJson)) {
                    ToastUtils.show(mContext, R.string.login_success);
                    this.login_val.put("success", "登录成功");
                    // Success events carry the elapsed request time measured from time_begin.
                    MobclickAgent.onEventValue(mContext, "loginNormal", this.login_val, (int) (time_end - this.time_begin));
                    //		设置临时常量
                    Gson gson = new Gson();
                    try {
                        // The parsed user is stored globally in TempConstants, and the lines below
                        // read it.
                        TempConstants.user = gson.fromJson(userJson, User.class);
                    } catch (Exception e) {
                        ToastUtils.show(mContext, R.string.login_fail);
                    }
                    // A non-default userId is what the app uses as the logged-in state; the two
                    // times are reset to 0 for the new session.
                    TempConstants.userId = TempConstants.user.getUserId();      //设置当前登录状态
                    TempConstants.startTime = 0;
                    TempConstants.endTime = 0;

                    //重置手势锁设置
                    SharedPreferencesUtils.setParam(mContext, "gusture_key", false);
                    // Clearing the gesture flag and the stored lock means a fresh login starts
                    // without a gesture lock.
                    SharedPreferencesUtils.setParam(mContext, "lock_key", "");

//						设置Push标签
                    CommonUtil.setPushTag();

                    //		保存用户信息
                    if (mAutoCB.isChecked()) {
                        // When auto is checked, the raw user JSON and the derived credentials are
                        // kept; otherwise an empty string overwrites any earlier saved user.
                        SharedPreferencesUtils.setParam(mContext, "user_info", userJson);
                        saveYaoWangDate();
                    } else {
                        SharedPreferencesUtils.setParam(mContext, "user_info", "");
                    }
                    // Maps the caller to its destination; for example, "MyCaseActivity" opens
                    // MyMedicineChestActivity and "MyPrizeActivity" opens MyPrizesActivity.
                    if (StringUtil.isNotEmpty(from)) {
                        Intent intent = null;
                        if (from.equals("WebViewActivity")) {
                            intent = new Intent(mContext, WebViewActivity.class);
                            // With CLEAR_TOP and SINGLE_TOP, an existing instance lower in the
                            // stack is reused and the screens above it are removed, instead of
                            // stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("towards", from);
                        } else if (from.equals("MyPrizeActivity")) {
                            intent = new Intent(mContext, MyPrizesActivity.class);
                        } else if (from.equals("MyVideoActivity")) {
                            intent = new Intent(mContext, MyVideoActivity.class);
                        } else if (from.equals("MyCollectionsActivity")) {
                            intent = new Intent(mContext, MyCollectionsActivity.class);
                        } else if (from.equals("MyQuestionsActivity")) {
                            intent = new Intent(mContext, MyQuestionsActivity.class);
                        } else if (from.equals("GustureActivity")) {
                            intent = new Intent(mContext, GustureActivity.class);
                        } else if (from.equals("MyRecordsActivity")) {
                            intent = new Intent(mContext, MyRecordsActivity.class);
                        } else if (from.equals(ExpertDetailActivity.class.getSimpleName())) {
                            intent = new Intent(mContext, ExpertDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("is_Logged_In", true);
                            // Forwards the expert_login extra from the intent that started this
                            // screen, together with is_Logged_In set to true.
                            String expertId=getIntent().getStringExtra("expert_login");
                            intent.putExtra("expert_login",expertId);
                        } else if (from.equals("MyCaseActivity")){
                            intent=new Intent(mContext,MyMedicineChestActivity.class);
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    // The device report is sent and not awaited, so finish() follows at once.
                    initApp();
                    // Lets a caller that used startActivityForResult detect a successful login.
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // The result code is read only when validation fails; the toast appears only above
                // 2019, but the failure event is recorded in every case.
                int resultCode = (int) JSONHelper.getField(resultStr, "result", 1);
                if (resultCode > 2019) {
                    ToastUtils.show(mContext, R.string.login_fail);
                }
                this.login_val.put("success", "登录失败");
                MobclickAgent.onEventValue(mContext, "loginNormal", this.login_val, (int) (time_end - this.time_begin));
            }
        } catch (Exception e) {
            // Any exception during parsing or routing ends in the failure toast, and the screen
            // stays open.
            ToastUtils.show(mContext, R.string.login_fail);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_sina:
                MobclickAgent.onEvent(mContext, "loginSina");
                intent = new Intent(LoginActivity.this, SinaLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.login_weixin:

                // Builds an authorization request with the snsapi_userinfo scope and hands it to
                // the IWXAPI from ShareManager; nothing here waits for its answer.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                ShareManager.getIWXAPI(LoginActivity.this).sendReq(req);

                break;
            case R.id.login_qq:
                MobclickAgent.onEvent(mContext, "loginQQ");

                startQQLogin();
                break;
            case R.id.login_btn:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the request so the progress dialog and toasts are not
                // covered.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                mPhone = mPhoneEdit.getText().toString().trim();
                mPass = mPassEdit.getText().toString().trim();
                // Runs after the capture above, because onNetTask validates mPhone and mPass.
                onNetTask();
                break;
            case R.id.login_eye:
                // An unchecked box reveals the password in plain text and a checked box masks it.
                if (!mEyeCB.isChecked()) {
                    mPassEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    mPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                MobclickAgent.onEvent(mContext, "loginPassShow");
                // Puts the cursor back at the end of the password after the transformation
                // changes.
                Spannable sable = mPassEdit.getText(); // 光标移到末尾
                Selection.setSelection(sable, sable.length());
                break;
            case R.id.forget_btn:
                intent = new Intent(mContext, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.headbar_right_btn:
                MobclickAgent.onEvent(mContext, "loginRegister");
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                // Registering finishes this screen, while the forgotten-password screen opens on
                // top and leaves login in the stack.
                finish();
                break;
        }
    }


    /**
     * Treats cancelling a dialog as a press of the Back key.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    };

    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // The reply must hold access_token, expires_in and openid; a missing key throws
            // JSONException, which is only logged.
            JSONObject arg0 = (JSONObject) o;
            try {
                String access_token = arg0.getString("access_token");
                String expires_in = arg0.getString("expires_in");
                String openId = arg0.getString("openid");


                mTencent.setOpenId(openId);
                mTencent.setAccessToken(access_token, expires_in);
                // Stored in the "LoginInfo" preferences with a lowercased openid, which
                // qqInfoListener reads back.
                SharedPreferences pre = getSharedPreferences("LoginInfo",
                        Context.MODE_APPEND);
                pre.edit()
                        .putString("QQ_OPENID",
                                openId.toLowerCase(Locale.getDefault())).commit();
                pre.edit().putString("QQ_ACCESS_TOKEN", access_token).commit();
                // Stores an absolute expiry in milliseconds; for example, expires_in "3600" saves
                // the current time plus 3,600,000.
                pre.edit()
                        .putLong("QQ_EXPIRES_IN",
                                System.currentTimeMillis() + Long.parseLong(expires_in) * 1000)
                        .commit();
                // Uses the token set just above to request the QQ profile, whose reply goes to
                // qqInfoListener.
                mInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                mInfo.getUserInfo(qqInfoListener);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.i("cacel  login!!");
            }

        }

        @Override
        public void onCancel() {
            LogUtils.i("cacel  login!!");
            showToast("取消认证");
            // Cancel and error both close the progress dialog that startQQLogin opened.
            dismissProgressDialog();
        }

        @Override
        public void onError(UiError uiError) {
            showToast("认证失败");
            dismissProgressDialog();

        }
    };

    private IUiListener qqInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject object = (JSONObject) o;
            try {
                String nickName = object.getString("nickname");
                // The openid is read back from preferences rather than taken from this reply; if
                // it is null, the login stops with a failure toast.
                String openId = getLoginSharedPreInfo("QQ_OPENID");
                if (openId == null) {
                    showToast("认证失败");
                } else {
                    username = nickName;
                    // Sends the QQ nickname and openid as platform 2 with an empty auth code.
                    onOpenNetTask(username, openId, 2, "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError uiError) {

        }
    };

    /**
     * qq登录
     */
    private void startQQLogin() {
        showProgressDialog("加载中...");
        // Creates a new instance on each press, then requests the "all" scope with loginListener
        // as the callback.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mTencent.login(this, "all", loginListener);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Every returned result first closes the progress dialog, then goes to the Tencent
        // instance if one has been created.
        dismissProgressDialog();
        if (mTencent != null) {
            mTencent.onActivityResult(arg0, arg1, arg2);
        }
    }

    @Override
    public void onGetUrl(String userName,String userId,int loginType) {
        // Identities from CommonService always go out with an empty auth code, so a platform 1
        // login sent from here has an empty authCode.
        onOpenNetTask(userName,userId, loginType, "");

    }

    /**
     * Reports app and device details for the user who just logged in, with actionType "2"; both
     * callbacks are empty, so the outcome is ignored.
     */
    public void initApp() {
        //初始化手机信息
        TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        RequestParams params = new RequestParams();
        // Depends on readSuccess having set TempConstants.userId, which is also used to derive the
        // token.
        params.addBodyParameter("userId", String.valueOf(TempConstants.userId));
        params.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
        params.addBodyParameter("appVersion", PhoneUtils.getVersionName(this));
        // The value reads, for example, "Android 9"; mobileType joins the manufacturer and model
        // with a space.
        params.addBodyParameter("osType", "Android " + Build.VERSION.RELEASE);
        params.addBodyParameter("mobileType", Build.MANUFACTURER + " " + Build.MODEL);
        params.addBodyParameter("deviceToken", mTm.getDeviceId());
        params.addBodyParameter("actionType", "2");
        MyHttpUtils http = new MyHttpUtils(this);
        http.send("http://api.example/Api/Ask19/App/initApp", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

            }
        });
    }

    /**
     * 登陆时保存要药网用户信息
     */
    private void saveYaoWangDate() {

        // Stays empty if the encryption throws, and the empty value is still saved below.
        String security = "";
        try {

            // Passes the guanwang token, the ecUserId as text and the URL-decoded id to
            // PassportEncryption.getSecurity.
            security = PassportEncryption.getSecurity(
                    TempConstants.user.getGuanWangData().getToken(), TempConstants.user
                            .getGuanWangData().getEcUserId()
                            + "", URLDecoder.decode(TempConstants.user.getGuanWangData()
                    .getId(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesUtils.setParam(mContext, "yaowang_token", TempConstants.user
                .getGuanWangData().getToken());
        SharedPreferencesUtils
                .setParam(mContext, "yaowang_security", security);
        SharedPreferencesUtils
                .setParam(mContext, "yaowang_username", TempConstants.user
                        .getGuanWangData().getId());
        // Falls back to the id when the nickname is empty; for example, a null nickname with id
        // "abc" saves "abc".
        SharedPreferencesUtils.setParam(mContext, "yaowang_nickname", StringUtil
                .isEmpty(TempConstants.user.getGuanWangData().getNickName()) ? TempConstants.user
                .getGuanWangData().getId() : TempConstants.user.getGuanWangData().getNickName());

    }
}
