/*
 * Lets the user turn the gesture lock on or off and reset the gesture. The switch and the reset
 * row are drawn from CommonUtil.isOpenGusture both in onCreate and again in onResume, so coming
 * back from the gesture-creation screen shows the stored state. Switching on opens
 * CreateGesturePasswordActivity; switching off clears the stored gesture, the flag and the timing
 * values. Tapping the reset row opens LockActivity with type 5 and closes this screen.
 */
package com.daldania.doctor.user.activity;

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
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.lock.CreateGesturePasswordActivity;
import com.daldania.doctor.lock.LockActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.SwitchButton;

/**
 * 手势密码管理
 */
public class GustureActivity extends Activity implements View.OnClickListener , SwitchButton.OnSwitchListener{
	private Context context;
    @ViewInject(R.id.gusture_headbar) private HeadBar headBar;          //头布局
    @ViewInject(R.id.gusture_switch) private SwitchButton switchButton; //切换开关
    @ViewInject(R.id.reset_gusture_layout) private RelativeLayout resetLayout;//手势密码重置布局
    /**
     * Static, so it keeps the last switch position across instances and can be read without one;
     * only onSwitch writes it.
     */
    public static boolean gustureFlag = false;                                 //手势密码开关标识
    
    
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
	
	@Override
	@OnClick({R.id.headbar_right_btn , R.id.reset_gusture_layout})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_right_btn:
			finish();
			break;
		case R.id.reset_gusture_layout:
			MobclickAgent.onEvent(context, "privacyReset");
			// The extra type 5 tells LockActivity which flow to run; this screen finishes, so the
			// user does not come back here afterwards.
			Intent intent = new Intent(context , LockActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
    public boolean onSwitch(SwitchButton v, boolean rightState) {
		switch(v.getId()){
		case R.id.gusture_switch:
			gustureFlag = rightState;
			if(rightState){
				// The reset row is shown right away, but onResume re-reads the stored flag after
				// creation returns, so the switch and row follow whatever was actually saved.
				Intent intent = new Intent(getApplicationContext(), CreateGesturePasswordActivity.class);
	            startActivity(intent);
	            resetLayout.setVisibility(View.VISIBLE);
			}else{
				// Turning off resets both timing values to 0, empties lock_key and stores false
				// under gusture_key, so isOpenGusture can report off when onResume runs.
				TempConstants.startTime = 0;
	    		TempConstants.endTime = 0;
	    		resetLayout.setVisibility(View.GONE);
				SharedPreferencesUtils.setParam(getApplicationContext(), "lock_key", "");
				SharedPreferencesUtils.setParam(this, "gusture_key", false);
			}
			MobclickAgent.onEvent(context, "privacyOpen");
			break;
		}
	    return false;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-sync on every return, because the switch may have been flipped while the stored
		// setting did not change.
		switchButton.setSwitch(CommonUtil.isOpenGusture(context));
		if(CommonUtil.isOpenGusture(context)){
			resetLayout.setVisibility(View.VISIBLE);
		}else{
			resetLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
