/*
 * Settings screen that turns the gesture lock on or off and offers a row for resetting the
 * pattern. The switch and the reset row are synced from CommonUtil.isOpenGusture in both onCreate
 * and onResume. Returning from the pattern screens therefore shows whatever state was saved.
 * Turning the switch on opens CreateGustureActivity. Turning it off clears the saved pattern,
 * turns off the stored flag, and resets the shared start and end times.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.SwitchButton;

/**
 * 
 * @Description: 手势密码绑定页面
 * 
 */
public class GustureActivity extends Activity implements  View.OnClickListener,SwitchButton.OnSwitchListener {
	@ViewInject(R.id.gusture_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.gusture_switch)
	private SwitchButton switchButton;
	@ViewInject(R.id.reset_gusture_layout)
	private RelativeLayout resetLayout;
	private Context context;
	/**
	 * Static, so any class can read the last position the user chose. It is set on every toggle,
	 * and the rest of this class never reads it back.
	 */
	public static boolean gustureFlag=false;//gustureFlag：记录手势密码开关状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gusture);
		ViewUtils.inject(this);
		context = this;
		headBar.setTitleTvString("手势密码绑定");
		switchButton.setSwitch(CommonUtil.isOpenGusture(context));
		switchButton.setOnSwitchListener(this);
		if(CommonUtil.isOpenGusture(context)){
			resetLayout.setVisibility(View.VISIBLE);
		}else{
			resetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The header's right button closes the screen. The reset row opens LockSetupActivity to set up
	 * the pattern again.
	 */
	@Override
	@OnClick({R.id.headbar_right_btn,R.id.reset_gusture_layout})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_right_btn:
			finish();
			break;
		case R.id.reset_gusture_layout:
			Intent intent = new Intent(this,LockSetupActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onSwitch(SwitchButton v, boolean rightState) {
		switch (v.getId()) {
		case R.id.gusture_switch:
			gustureFlag = rightState;
			if(rightState){
				Intent intent = new Intent(getApplicationContext(),CreateGustureActivity.class);
				startActivity(intent);
				// The reset row is shown right away. onResume later re-reads the stored state and
				// may hide the row again.
				resetLayout.setVisibility(View.VISIBLE);
			}else{
				// Turning the lock off zeroes both shared times. It then writes an empty
				// "lock_key" and a false "gusture_key".
				Constants.startTime = 0;
				Constants.endTime = 0;
				resetLayout.setVisibility(View.GONE);
				SharedPreferencesUtils.setParam(getApplicationContext(), "lock_key", "");
				SharedPreferencesUtils.setParam(this, "gusture_key", false);
			}
			break;

		default:
			break;
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The switch and the row are re-synced from stored state every time the screen resumes.
		// This also covers returning from CreateGustureActivity or LockSetupActivity.
		switchButton.setSwitch(CommonUtil.isOpenGusture(context));
		if(CommonUtil.isOpenGusture(context)){
			resetLayout.setVisibility(View.VISIBLE);
		}else{
			resetLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
