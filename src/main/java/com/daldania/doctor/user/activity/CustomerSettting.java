/*
 * Settings screen that loads the user's push preferences into four switches and matching static
 * flags, then acts on the changes in onPause by writing the news setting back and sending
 * broadcasts. It also clears the image and app caches on a worker thread after a popup
 * confirmation. Logout posts to the server and, on success, wipes stored credentials and the
 * in-memory user. A network test fetches a host list, requests every host at once, collects the
 * timings in a shared list, and after the last host reports it uploads a log and shows a summary.
 * mHandler brings both the cache-clear result (what 0) and the end of the test (what 1) back to
 * the UI thread.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.NetworkingBean;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.medicine.util.FamilyChestManager;
import com.daldania.doctor.util.CheckUpdate;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.FileUtil;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TagTaskManager;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.CusDialog;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.SwitchButton;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSettting extends Activity implements View.OnClickListener, SwitchButton.OnSwitchListener {

    private static String TAG = "CustomerSettting";

    @ViewInject(R.id.settings_headbar)
    private HeadBar headerBar;
    
    @ViewInject(R.id.current_version_text)
    private TextView appVersion;
    
    /** 服务 */
    @ViewInject(R.id.service_option)
    private RelativeLayout serviceOption;
    
    /** 检查更新 */
    @ViewInject(R.id.check_update)
    private RelativeLayout checkUpdate;
    
    @ViewInject(R.id.about_dortor)
    private RelativeLayout about_dortor;
    
    /** 清除缓存 */
    private PopupWindow pop;
    @ViewInject(R.id.clear_cache)
    private RelativeLayout clear_cache;
    @ViewInject(R.id.clear_dialog)
    private RelativeLayout clear_dialog;
    @ViewInject(R.id.clear_confrim)
    private TextView clear_confrim;
    @ViewInject(R.id.clear_cancel)
    private TextView clear_cancel;
    @ViewInject(R.id.cache_size_text)
    private TextView cache_size_text;
    
    @ViewInject(R.id.reply_notify_switch)
    private SwitchButton replyNotifySwitch;
    
    /**
     * These flags track the switch states as the user edits them. onPause compares them with the
     * values stored in TempConstants.user's device info to decide what changed.
     */
    public static boolean isOpenReplyNotify;
    public static boolean isOpenReplyVibrate;
    public static boolean isOpenReplySound;
    public static boolean isOpenNewsNotify;
    
    @ViewInject(R.id.reply_voice_switch)
    private SwitchButton replyVoiceSwitch;
    
    @ViewInject(R.id.reply_vibrate_switch)
    private SwitchButton replyVibrateSwitch;
    
    @ViewInject(R.id.news_notify_switch)
    private SwitchButton newsNotifySwitch;
    
    @ViewInject(R.id.login_out)
    private Button loginOut;
    
    private ProgressDialog dialog;
    
    /**
     * Read from preferences in init. A value of 1 or 2 shows the new-version icon; any other
     * value, including the default 0, leaves it hidden.
     */
    private int isNewUpdate;

    private Context context;
    
    @ViewInject(R.id.new_icon)
    private ImageView newsIcon;
    
    @ViewInject(R.id.reply_notify_layout)
    private LinearLayout replyNotifyLayout;

    @ViewInject(R.id.net_test)
    private RelativeLayout net_test;

    private ProgressDialog netTestDialog;

    private ArrayList<NetworkingBean> networkingList;

    /**
     * Counts host results that have finished during a network test. It is only changed inside the
     * lock on this activity and is compared against hostCount to find the last result.
     */
    public int c;


    private String resolvedIp;

    /**
     * Reused for each analytics event. Its single "open" key is overwritten on every toggle, so
     * the map never holds more than one entry.
     */
    private Map<String, String> revert_remind = new HashMap<String, String>();//回复提醒

    private Map<String, String> msg_remind = new HashMap<String, String>();//资讯消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settting);
        ViewUtils.inject(this);
        context = this;
        init();
    }

    private void init() {
        isNewUpdate = (Integer)SharedPreferencesUtils.getParam(context, "isNewUpdate", 0);
        headerBar.setTitleTvString("设置");
        
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在退出");
        dialog.setCanceledOnTouchOutside(true);

        netTestDialog = new ProgressDialog(context);
        netTestDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        netTestDialog.setMessage("正在请求");
        netTestDialog.setCanceledOnTouchOutside(true);

        
        // The switches and the flags are seeded from the same stored ints. Because they start out
        // equal, onPause only reacts to values the user actually changed on this screen.
        replyVoiceSwitch.setSwitch(FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsSound()));
        replyVibrateSwitch.setSwitch(FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsShake()));
        replyNotifySwitch.setSwitch(FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsPush()));
        newsNotifySwitch.setSwitch(FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsRemindPush()));
        isOpenReplyNotify = FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsPush());
        isOpenReplySound = FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsSound());
        isOpenReplyVibrate = FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsShake());
        isOpenNewsNotify = FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsRemindPush());
        
        appVersion.setText("当前版本： " + PhoneUtils.getVersionName(context));
        
        // The reply sub-options (sound and vibrate) are shown only while reply push is on.
        // onSwitch changes this visibility again when the reply switch is toggled.
        if(TempConstants.user.getUmengDeviceInfo().getIsPush() == 0) {
        	replyNotifyLayout.setVisibility(View.GONE);
        } else {
        	replyNotifyLayout.setVisibility(View.VISIBLE);
        }
        
        // Only a signed-in user gets listeners on the three reply switches. When signed out, the
        // reply switch listener is cleared and the sound and vibrate switches never get one, so
        // only the news switch responds.
        if(StringUtil.isNotEmpty(TempConstants.userId)){
        	replyVibrateSwitch.setOnSwitchListener(this);
        	replyVoiceSwitch.setOnSwitchListener(this);
        	replyNotifySwitch.setOnSwitchListener(this);
        }else{
        	replyNotifySwitch.setOnSwitchListener(null);//如果处于非登陆状态则只允许打开资讯提醒
        }
        newsNotifySwitch.setOnSwitchListener(this);
        
        
        if(isNewUpdate == 1
        		|| isNewUpdate == 2) {
        	newsIcon.setVisibility(View.VISIBLE);
        }
        
        if(!StringUtil.isEmpty(TempConstants.userId)) {
        	loginOut.setVisibility(View.VISIBLE);
        }
        
        // The cache size is read here and read again in mHandler after a clear, so the label shows
        // the size after the clear.
        cache_size_text.setText(FileUtil.getAppCacheSize(context));
        initPopWindow();//初始化清除缓存窗口
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	// When signed in, a reply broadcast goes out if any of the three reply flags differs from
    	// the stored value; the stored reply values are not changed here. The news flag is written
    	// back to the device info before its broadcast. For example, if the stored value is 1 and
    	// the switch is now off, 0 is stored and the broadcast is sent, and a later pause sees no
    	// difference and sends nothing. When signed out, only the stored news value is updated and
    	// nothing is broadcast.
    	if(StringUtil.isNotEmpty(TempConstants.userId)) {//登陆修改
    		if(isOpenReplyNotify != FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsPush()) || 
    				isOpenReplySound != FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsSound()) 
    				|| isOpenReplyVibrate != FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsShake())) {
    			Intent replyIntent = new Intent("change reply push settings");
    			sendBroadcast(replyIntent);//触发
    			LogUtils.i("回复设置更改");
    		} 
    		
    		if(isOpenNewsNotify != FormatUtil.intToBoolean(TempConstants.user.getUmengDeviceInfo().getIsRemindPush())) {
    			LogUtils.i("登录修改");
    			if(isOpenNewsNotify){
            		TempConstants.user.getUmengDeviceInfo().setIsRemindPush(1);//打开
            	} else {
            		TempConstants.user.getUmengDeviceInfo().setIsRemindPush(0);
            	}
    			Intent newsIntent = new Intent("change news push settings");
    			sendBroadcast(newsIntent);//触发
    			LogUtils.i("资讯设置更改");
    		} 
        } else {//未登陆修改
        	LogUtils.i("未登录修改");
        	if(isOpenNewsNotify){
        		TempConstants.user.getUmengDeviceInfo().setIsRemindPush(1);//打开
        	} else {
        		TempConstants.user.getUmengDeviceInfo().setIsRemindPush(0);
        	}
        }
    }
    
    @Override
    @OnClick({R.id.headbar_left_btn,R.id.service_option,R.id.check_update,R.id.clear_cache,
    	R.id.about_dortor, R.id.net_test, R.id.sshare_layout,R.id.sgrade_layout,R.id.sfeed_layout,R.id.login_out})
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_left_btn:
			MobclickAgent.onEvent(context, "settReturn");
			finish();
			break;
		case R.id.service_option:
			MobclickAgent.onEvent(context, "settTermService");
			Intent intent = new Intent(context, ServiceOptionActivity.class);
			startActivity(intent);
			break;
		case R.id.check_update:
			CheckUpdate checkUpdate = new CheckUpdate(context, 2);
			checkUpdate.checkForUpdate();
			MobclickAgent.onEvent(context, "settUpdate");
			break;
		case R.id.clear_cache: {
			// The clear-cache row toggles the popup, which is centred in the window that holds the
			// header bar.
			if (pop != null) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(headerBar,
							Gravity.CENTER, 0, 0);
				}
			}
		}
			break;
		case R.id.about_dortor:
			MobclickAgent.onEvent(context, "settAbout");
			Intent aboutIntent = new Intent(context, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.net_test:
			// The network test is started only after the list of hosts to test has been fetched.
			getTestHosts();//获取本次测试需要的服务器地址
			break;
		case R.id.sshare_layout:
			MobclickAgent.onEvent(context, "settShare");
			Intent shareIntent = new Intent(context, MyShareActivity.class);
			shareIntent.putExtra("share_type", 3);
			startActivity(shareIntent);
			break;
		case R.id.sgrade_layout:
			MobclickAgent.onEvent(context, "settGrade");
			CommonUtil.startToMarket(context);
			break;
		case R.id.sfeed_layout:
			MobclickAgent.onEvent(context, "settSuggestion");
			Intent feedIntent = new Intent(context, FeedbackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.login_out:
			MobclickAgent.onEvent(context, "settLogout");
			logout();
			break;
		default:
			break;
		}
	}

    @Override
    public boolean onSwitch(SwitchButton v, boolean isRight) {
    	// The reply switches only change their flags; the matching work happens in onPause. The
    	// news switch starts a TagTaskManager task as soon as it is toggled. The reply and news
    	// switches also record an analytics event carrying the new state.
    	switch (v.getId()) {
		case R.id.reply_notify_switch:
			isOpenReplyNotify = isRight;//回复通知开关
			if(isRight) {
				replyNotifyLayout.setVisibility(View.VISIBLE);
				revert_remind.put("open", "打开");
			} else {
				replyNotifyLayout.setVisibility(View.GONE);
				revert_remind.put("open", "关闭");
			}
			MobclickAgent.onEventValue(context, "settRevertRemind", revert_remind, 0);
			break;
		case R.id.reply_vibrate_switch:
			isOpenReplyVibrate = isRight;//回复是否震动开关
			break;
		case R.id.reply_voice_switch:
			isOpenReplySound = isRight;//回复是否有提示音开关
			break;
		case R.id.news_notify_switch:
			isOpenNewsNotify = isRight;//资讯推送开关
			if(isOpenNewsNotify){
				new TagTaskManager(2).execute();//打开资讯推送
				msg_remind.put("open", "打开");
			} else {
				new TagTaskManager(3).execute();//关闭资讯推送
				msg_remind.put("open", "关闭");
			}
			MobclickAgent.onEventValue(context, "settMsgRemind", msg_remind, 0);
			break;

		default:
			break;
		}
    	return false;
    }
    
    /**
     * Shows the progress dialog, then posts the user id, systemType 1 and the user's token. On
     * failure the dialog is dismissed, a toast is shown, and nothing local is cleared.
     */
    private void logout() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(TempConstants.userId));
        params.addBodyParameter("systemType", String.valueOf(1));
        String token = CommonUtil.getUserToken(TempConstants.userId);
        params.addBodyParameter("token", token);

        MyHttpUtils http = new MyHttpUtils(this);
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/Api/Ask19/user/logout",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtils.show(context, R.string.err_logout);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // On success, the static logout(Context) runs first. Then the stored
                        // credentials, the in-memory user, the user id and the start and end times
                        // are reset. CommonUtil.setPushTag is called only after TempConstants is
                        // cleared. Finally the main screen is told by broadcast not to show its
                        // red marker, and this screen finishes.
                        logout(context);
                        SharedPreferencesUtils.setParam(context, "yaowang_token", "");
                        SharedPreferencesUtils.setParam(context, "yaowang_security", "");
                        SharedPreferencesUtils.setParam(context, "yaowang_username", "");
                        SharedPreferencesUtils.setParam(context, "yaowang_nickname", "");
                        TempConstants.user = new User();
                        TempConstants.userId = "";
                        TempConstants.startTime = 0;
                        TempConstants.endTime = 0;
                        CommonUtil.setPushTag();
                        SharedPreferencesUtils.setParam(context, "user_info", "");
                        SharedPreferencesUtils.setParam(context, "gusture_key", false);
                        SharedPreferencesUtils.setParam(context, "lock_key", "");
                        FamilyChestManager.saveCache(context, "");
                        Intent mainIntent = new Intent("com.daldania.doctor.customer");
                        mainIntent.putExtra("is show red", false);
                        context.sendBroadcast(mainIntent);
                        finish();
                    }
                });
    }
	
	/**
	 * Static so it can be called with any Context. It creates a Tencent SDK instance and, if one
	 * is returned, signs it out using the application context.
	 */
	public static void logout(Context context) {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (mTencent != null) {
             mTencent.logout(context.getApplicationContext());
        }
	}
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    /**
     * Clears the image loader's disk cache and the app cache off the UI thread. It then sends what
     * 0 so that the label update and the toast happen on the main thread.
     */
    private class ClearThread extends Thread {
		
		@Override
		public void run() {
			ImageLoader.getInstance().getDiskCache().clear();
			FileUtil.clearAppCache(context);
			mHandler.sendEmptyMessage(0);
		}
    	
    }
    
	/**
	 * Inflates the popup from its own layout. This replaces the injected clear_dialog,
	 * clear_confrim and clear_cancel fields with views from the popup. The width is two-thirds of
	 * the screen, with the integer division done first: for example, 1080 px gives 1080/3*2 = 720.
	 */
	private void initPopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.clear_cache, null);
		clear_dialog = (RelativeLayout) contentView
				.findViewById(R.id.clear_dialog);
		clear_confrim = (TextView) contentView.findViewById(R.id.clear_confrim);
		clear_cancel = (TextView) contentView.findViewById(R.id.clear_cancel);
		pop = new PopupWindow(contentView);
		pop.setWidth(getResources().getDisplayMetrics().widthPixels / 3 * 2);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		
		clear_confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null) {
					if (pop.isShowing()) {
						pop.dismiss();
					}
				}
				// The popup is dismissed before the worker thread starts, so the confirm button
				// cannot be pressed again while the clear is running.
				new ClearThread().start();
			}
		});
		
		clear_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null) {
					if (pop.isShowing()) {
						pop.dismiss();
					}
				}
			}
		});
		
		// A background drawable together with outside touch lets a tap outside the popup close it.
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.expert_bg2));
		pop.setOutsideTouchable(true);
	}
	
	//清理缓存或网络测试完成后通知用户界面更新
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				cache_size_text.setText(FileUtil.getAppCacheSize(context));
				Toast.makeText(getApplicationContext(), "清理完毕", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
                netTestDialog.dismiss();
                sendLog();
                showMessageDig( formatString());
			}
		}
	};


	private static final String ATTR_PACKAGE_STATS = "PackageStats";

	/**
	 * Shows the test dialog and fetches the host list. On success, the raw response body goes to
	 * sendNetTest. On failure, the dialog is closed and a toast is shown.
	 */
	public void getTestHosts() {
        netTestDialog.show();
		String url = "http://log.app.example/test-hosts.json";
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						sendNetTest(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						netTestDialog.dismiss();
						ToastUtils.show(CustomerSettting.this, "获取测试地址失败");
					}
				});
	}

	/**
	 * Resets the result list, the counter c, the test timestamp and hostCount, then sends one GET
	 * per entry in the JSON array, reading each entry's "url" and "name". Both success and failure
	 * call joinString, so each host adds exactly one result. A failure records the code 1 and the
	 * error message. With three entries, hostCount becomes 3 and the third result to arrive
	 * triggers what 1.
	 */
	public void sendNetTest(final String resultStr) {
		networkingList = new ArrayList<NetworkingBean>();
		c = 0;
		timestamp = System.currentTimeMillis();
		hostCount = 0;
		try {
			JSONArray jsonArray = new JSONArray(resultStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				hostCount++;
				JSONObject obj = jsonArray.optJSONObject(i);
				final long startTime1 = System.currentTimeMillis();
				final String url = obj.optString("url");
				final String urlName = obj.optString("name");
				RequestParams params = new RequestParams();
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, url, params,
						new RequestCallBack<String>() {
							// Holds the latest byte count reported by onLoading and is recorded as
							// the host's size. It stays 0 if onLoading never fires.
							long reqSize;

							@Override
							public void onFailure(HttpException exception,
									String arg1) {
								joinString(url, startTime1, arg1, 1, reqSize, urlName);
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								joinString(url, startTime1, info.result, info.statusCode, reqSize, urlName);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								reqSize = current;
							}
						});

			}
			// An empty array starts no requests, so no callback would ever close the dialog; it is
			// closed here instead.
			if (hostCount == 0) {
				netTestDialog.dismiss();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			netTestDialog.dismiss();
			ToastUtils.show(CustomerSettting.this, "获取测试地址失败");
		}
	}

	private long timestamp;

	/**
	 * Packs one host result into a Bundle on a what-1 message sent to mHandler.
	 */
	public void senHandle(String url, long time, String result, int statusCode,long size,String urlName) {
		Bundle bd = new Bundle();
		bd.putString("url", url);
		bd.putLong("time", time);
		bd.putString("result", result);
		bd.putInt("code", statusCode);
		bd.putLong("size", size);
		bd.putString("urlName", urlName);
		Message message = new Message();
		message.setData(bd);
		message.what = 1;
		mHandler.sendMessage(message);

	}
        int hostCount = 0;

        /**
         * Elapsed milliseconds: a start of 1000 and an end of 1350 give 350.
         */
        public long getUseTime(long sTime, long eTime){
         return eTime - sTime;
        }

	/**
	 * The result is built on a new thread because getIp performs a DNS lookup, which Android does
	 * not allow on the main thread. getIp runs before the cost is taken, so the recorded cost
	 * includes the lookup time.
	 */
	public void joinString(String url, long time, String result, int statusCode,long size,String urlName) {
		final String u = url;
        final long t = time;
        final int c = statusCode;
                final long s = size;
                final String n =urlName;
		new Thread() {
			@Override
			public void run() {
				NetworkingBean networkingBean = new NetworkingBean();
				networkingBean.setUrl(u);
				networkingBean.setCode(c);
                      networkingBean.setIp(getIp(u));
				networkingBean.setCost(getUseTime(t, System.currentTimeMillis()));
				networkingBean.setSize(s);
                networkingBean.setUrlName(n);
				// The lock makes each list add and counter increment atomic across the concurrent
				// result threads. The thread that brings c up to hostCount is the one that sends
				// what 1.
				synchronized (CustomerSettting.this) {
				networkingList.add(networkingBean);
                CustomerSettting.this.c++;
                if(CustomerSettting.this.c >= hostCount){
                    mHandler.sendEmptyMessage(1);
                }
				}
			}
		}.start();
	}

    /**
     * Shows the given text in a CusDialog whose only button closes it.
     */
    public void showMessageDig(String msg){
        CusDialog.Builder builder = new CusDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the upload payload from the device details and the test results. The timestamp is in
     * whole seconds, so 12345678 ms becomes 12345. Each result contributes its url, ip, code, cost
     * and size, but not its urlName. If a put fails, the exception is printed and the partly built
     * object is still returned.
     */
    public String joinLog(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appname", "ask");
			jsonObject.put("timestamp", timestamp/1000);
			jsonObject.put("id", CommonUtil.getUserId(this));
			jsonObject.put("device_type", Build.MODEL);
			jsonObject.put("device_id", PhoneUtils.getImsi(this));
			jsonObject.put("version:", PhoneUtils.getVersionName(this)+"("+PhoneUtils.getVersionCode(this)+")");
			JSONArray jsonArray = new JSONArray();
			for(int i=0;i<networkingList.size();i++){
				JSONObject obj = new JSONObject();
				obj.put("url",networkingList.get(i).getUrl());
				obj.put("ip",networkingList.get(i).getIp());
				obj.put("code",networkingList.get(i).getCode());
				obj.put("cost",networkingList.get(i).getCost());
				obj.put("size",networkingList.get(i).getSize());
				jsonArray.put(obj);
			}
			jsonObject.put("result", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

        /**
         * The JSON is Base64-encoded with DEFAULT flags, which add line breaks to the output. The
         * response body is logged at error level, and failures are ignored.
         */
        public void sendLog(){
		String url = "https://log.app.example/networking";
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", Base64.encodeToString(joinLog().getBytes(), Base64.DEFAULT));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					Log.e(TAG, info.result);
				}

				@Override
				public void onFailure(HttpException exception,
					String arg1) {
				}
						});
	}

    /**
     * Builds the summary text shown to the user. Each host adds a line such as "api , 200 , 350 ,
     * 1024" (name, code, cost in ms, size). The lines follow the order in which the results
     * finished, not the order of the host list.
     */
    public String formatString(){
        StringBuffer fs = new StringBuffer();
        fs.append("请求时间:"+ TimeFormatUtil.formatToYMDKMS(this,new Date(timestamp)));
        fs.append("\n("+timestamp/1000+")");
        fs.append("\n用户名:"+TempConstants.user.getUserName());
        fs.append("\n用户id:"+CommonUtil.getUserId(this));
        fs.append("\n设备类型:"+Build.MODEL);
        fs.append("\n版本号:"+PhoneUtils.getVersionName(this)+"("+PhoneUtils.getVersionCode(this)+")");
        for (int i = 0; i < networkingList.size(); i++) {
            fs.append("\n"+networkingList.get(i).getUrlName());
            fs.append(" , "+networkingList.get(i).getCode());
            fs.append(" , "+networkingList.get(i).getCost());
            fs.append(" , "+networkingList.get(i).getSize());
        }
        return fs.toString();
    }

    public String getIp(String url){
        String ip ="";
        String[] parts = null;
        if(!StringUtil.isEmpty(url)){
            parts = url.split("/");
        }
        if(parts!= null && parts.length > 2){
            try {
                InetAddress adder = InetAddress.getByName(parts[2]);
                ip =adder.getHostAddress();
                resolvedIp = ip;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

}
