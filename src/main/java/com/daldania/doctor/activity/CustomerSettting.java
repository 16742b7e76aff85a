/*
 * Shows and edits the signed-in user's notification settings and hosts the settings menu:
 * navigation, update check, app rating and logout. init() loads six reply/news sound, vibrate and
 * notify values from Constants.user's device info into the switches and into public static flags.
 * onSwitch updates those flags as the user toggles. onPause compares the flags with the stored
 * values and broadcasts a change intent for each group that differs. logout() posts a logout
 * request and, on success, clears the global Constants user state and the saved preferences.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CheckUpdate;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TagTaskManager;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.SwitchButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setting has two copies: the stored int in Constants.user.getUmengDeviceInfo() and the
 * static boolean below. Only onPause reconciles them.
 */
public class CustomerSettting extends Activity implements View.OnClickListener, SwitchButton.OnSwitchListener {
	private Context context;
	@ViewInject(R.id.settings_headbar)
	private HeadBar headerBar;
	@ViewInject(R.id.reply_voice_switch)
	private SwitchButton replyVoiceSwitch;
	@ViewInject(R.id.reply_vibrate_switch)
	private SwitchButton replyVibrateSwitch;
	@ViewInject(R.id.reply_notify_switch)
	private SwitchButton replyNotifySwitch;
	@ViewInject(R.id.reply_notify_layout)
	private LinearLayout replyNotifyLayout;
	@ViewInject(R.id.news_notify_switch)
	private SwitchButton newsNotifySwitch;
	@ViewInject(R.id.news_vibrate_switch)
	private SwitchButton newsVibrateSwitch;
	@ViewInject(R.id.news_voice_switch)
	private SwitchButton newsVoiceSwitch;
	@ViewInject(R.id.about_dortor)
	private RelativeLayout about_dortor;
	
	/**
	 * Public and static, so they outlive this activity and other classes can read them. init()
	 * resets them from the stored values each time the screen is created.
	 */
	public static boolean isOpenReplyNotify;
	public static boolean isOpenReplySound;
	public static boolean isOpenReplyVibrate;
	public static boolean isOpenNewsNotify;
	public static boolean isOpenNewsSound;
	public static boolean isOpenNewsVibrate;
	@ViewInject(R.id.check_update)
	private RelativeLayout checkUpdate;
	@ViewInject(R.id.login_out)
	private Button loginOut;
	@ViewInject(R.id.new_icon)
	private ImageView newsIcon;
	private ProgressDialog dialog;
	@ViewInject(R.id.current_version_text)
	private TextView appVersion;
	@ViewInject(R.id.service_option)
	private RelativeLayout serviceOption;
	/**
	 * Value loaded from the "isNewUpdate" preference. A 1 or 2 shows the new-version icon.
	 */
	private int isNewUpdate;
	/**
	 * Declared and initialised, but nothing in this class reads or writes it.
	 */
	private Map<String, String> check_update = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_settting);
		// Injection must run before init(), because every @ViewInject field is null until then.
		ViewUtils.inject(this);
		context = this;
		init();
	}


	/**
	 * Switch states and static flags come from the same six getters. So right after init() each
	 * flag matches its stored value, and onPause sees no change unless a switch was toggled.
	 */
	private void init(){
		isNewUpdate = (Integer)SharedPreferencesUtils.getParam(context, "isNewUpdate", 0);
		headerBar.setTitleTvString("设置");
		
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(true);

		// Sets each switch's state before any listener is attached, so the initial values cannot
		// reach onSwitch.
		replyVoiceSwitch.setSwitch(FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsSound()));
		replyVibrateSwitch.setSwitch(FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsShake()));
		replyNotifySwitch.setSwitch(FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsPush()));
		
		newsVoiceSwitch.setSwitch(FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindSound()));
		newsVibrateSwitch.setSwitch(FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindShake()));
		newsNotifySwitch.setSwitch(FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindPush()));
		
		isOpenReplyNotify = FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsPush());
		isOpenReplySound = FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsSound()); 
		isOpenReplyVibrate = FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsShake());
		
		isOpenNewsNotify = FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindPush());
		isOpenNewsSound = FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindSound());
		isOpenNewsVibrate = FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindShake());
		
		appVersion.setText("当前版本： "+CommonUtil.getAppVersion(this));
		// The reply detail rows are shown only when reply push is stored as enabled. onSwitch
		// toggles the same layout later.
		if (Constants.user.getUmengDeviceInfo().getIsPush() == 0) {
			replyNotifyLayout.setVisibility(View.GONE);
		}else{
			replyNotifyLayout.setVisibility(View.VISIBLE);
		}

		replyVibrateSwitch.setOnSwitchListener(this);
		replyVoiceSwitch.setOnSwitchListener(this);
		replyNotifySwitch.setOnSwitchListener(this);
		newsVibrateSwitch.setOnSwitchListener(this);
		newsVoiceSwitch.setOnSwitchListener(this);
		newsNotifySwitch.setOnSwitchListener(this);

		if (isNewUpdate == 1 || isNewUpdate == 2) {
			newsIcon.setVisibility(View.VISIBLE);
		}

		// The logout button is shown only for a logged-in user and otherwise keeps its layout
		// visibility.
		if(UIAction.isLoginOrNot(context)){
			loginOut.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 判断当前设置是否更改过
	 */
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);

		if (StringUtil.isNotEmpty(Constants.userId)) {
			// A group is treated as changed if any of its three flags differs from the stored int.
			// Example: isPush stored as 1 and the reply notify switch turned off gives false !=
			// true, so the reply broadcast is sent.
			if (isOpenReplyNotify != FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsPush() )
					|| isOpenReplySound != FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsSound())
					|| isOpenReplyVibrate != FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsShake())) {
				Intent replyIntent = new Intent("change reply push settings");
				sendBroadcast(replyIntent);
				System.out.println("回复设置更改");
			}
			if (isOpenNewsNotify != FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindPush() )
					|| isOpenNewsSound != FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindSound())
					|| isOpenNewsVibrate != FormatUtil.intToBoolean(Constants.user.getUmengDeviceInfo().getIsRemindShake())) {
				System.out.println("登录修改");

				// Of the six flags, only the news notify flag is written back to the device info
				// here. The other five keep their old stored values.
				if (isOpenNewsNotify) {
					Constants.user.getUmengDeviceInfo() .setIsRemindPush(1);
				}else{
					Constants.user.getUmengDeviceInfo() .setIsRemindPush(0);
				}

				Intent newsIntent = new Intent("change news push settings");
				sendBroadcast(newsIntent);
				System.out.println("资讯设置更改");
			}
		}else{
			// With no userId nothing is broadcast, but the news notify choice is still saved into
			// the device info.
			System.out.println("未登录修改");
			if (isOpenNewsNotify) {
				Constants.user.getUmengDeviceInfo() .setIsRemindPush(1);
			}else{
				Constants.user.getUmengDeviceInfo() .setIsRemindPush(0);
			}
		}

	}
	
	@OnClick({R.id.headbar_left_btn,R.id.about_dortor, R.id.check_update,R.id.service_option,R.id.sshare_layout,R.id.sgrade_layout,R.id.sfeed_layout,R.id.login_out})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.headbar_left_btn:
				this.finish();
				break;
			case R.id.service_option:
				Intent intent = new Intent(context,ServiceOptionActivity.class);
				startActivity(intent);
				break;
			case R.id.check_update:
				CheckUpdate checkUpdate = new CheckUpdate(context,2);
				checkUpdate.checkForUpdate();
				break;
			case R.id.about_dortor:
				Intent intent2 = new Intent(context , AboutActivity.class);
				startActivity(intent2);
				break;
			case R.id.sshare_layout:
				Intent intent3 = new Intent(context,MyShareActivity.class);
				startActivity(intent3);
				break;
			case R.id.sgrade_layout:
				Intent intent4 = new Intent(Intent.ACTION_VIEW);
				// Opens this app's own store page, built from the runtime package name, in
				// whatever app handles market: URIs.
				intent4.setData(Uri.parse("market://details?id="+getPackageName()));
				startActivity(intent4);
				break;
			case R.id.sfeed_layout:
				Intent intent5 = new Intent(context,FeedbackActivity.class);
				startActivity(intent5);
				break;
			case R.id.login_out:
				logout();
				break;
		}
	}


	@Override
	public boolean onSwitch(SwitchButton v, boolean isRight) {
		switch (v.getId()) {
			case R.id.reply_voice_switch:
				isOpenReplySound =isRight; 
				break;
			case R.id.reply_vibrate_switch:
				isOpenReplyVibrate = isRight;
				break;
			case R.id.reply_notify_switch:
				isOpenReplyNotify = isRight; 
				if (isRight) {
					// Both notify switches start a TagTaskManager right away, with codes 0/1 for
					// reply and 2/3 for news, instead of waiting for onPause.
					new TagTaskManager(0).execute();
					replyNotifyLayout.setVisibility(View.VISIBLE);
				}else{ 
					new TagTaskManager(1).execute();
					replyNotifyLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.news_voice_switch:
				isOpenNewsSound = isRight; 
				break;
			case R.id.news_vibrate_switch:
				isOpenNewsVibrate = isRight;
				break;
			case R.id.news_notify_switch:
				isOpenNewsNotify = isRight;
				if (isRight) {
					new TagTaskManager(2).execute();
				}else{
					new TagTaskManager(3).execute();
				}
				break;
		}
		return false;
	}

	/**
	 * The spinner dialog from init() stays up until the request ends. The token comes from
	 * CommonUtil.getUserToken for the current Constants.userId, so this must run before userId is
	 * cleared.
	 */
	private void logout(){
		dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",String.valueOf(Constants.userId));
		params.addBodyParameter("systemType",String.valueOf(1));
        String token = CommonUtil.getUserToken(Constants.userId);
        params.addBodyParameter("token", token);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "https://m.shop.example/Api/VersionOne/user/logout", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorMsg) {
						// The dialog can be cancelled by touching outside it, so it is checked
						// before it is dismissed.
						if(dialog.isShowing()){
							dialog.dismiss();
						}

						ToastUtils.show(context,R.string.err_logout);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}

						// Any success response counts as logged out, whatever its body.
						logout(CustomerSettting.this);
						DoctorApplication.getprefrences(CustomerSettting.this).putStrValue("login_user_id", "");

						Log.i("myness", info.result);
						Constants.user = new User();
						// userId is emptied before CommonUtil.setPushTag() runs, so the push tags
						// are set for the logged-out state.
						Constants.userId = "";
						Constants.startTime = 0;
						Constants.endTime = 0;
						CommonUtil.setPushTag();

						SharedPreferencesUtils.setParam(context, "user_info", "");
						// The gesture password is turned off and its lock key is cleared, so the
						// next user does not inherit it.
						SharedPreferencesUtils.setParam(context, "gusture_key",false);//登出时关闭手势密码
						SharedPreferencesUtils.setParam(context, "lock_key", "");

						CustomerSettting.this.finish();
                    }
                });
    }

	/**
	 * Static so other screens can log the Tencent session out without this activity. The
	 * application context is passed to logout so no activity reference is held.
	 */
	public static void logout(Context context) {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		if (null != mTencent) {
			mTencent.logout(context.getApplicationContext());
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
