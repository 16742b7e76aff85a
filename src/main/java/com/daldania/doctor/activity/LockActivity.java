/*
 * Checks a drawn gesture against the gesture stored for the user and, on a match, opens one of
 * several screens chosen by the caller. onCreate reads the stored pattern once and registers this
 * activity as the pattern view's listener. The view then drives the flow by calling
 * onPatternDetected when a drawing finishes. A match stamps a ten-minute window into the shared
 * Constants timestamps before navigating, and a mismatch leaves the screen open for another try.
 * The forgot-gesture link drops the check and opens login.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.login.LoginActivity;
import com.daldania.doctor.leshi.activity.MyUploadVideoActivity;
import com.daldania.doctor.leshi.activity.MyVideoActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.LockPatternView;
import com.daldania.doctor.view.LockPatternView.Cell;
import com.daldania.doctor.view.LockPatternView.DisplayMode;
import com.daldania.doctor.view.LockPatternView.OnPatternListener;

import java.util.List;

public class LockActivity extends Activity implements
		android.view.View.OnClickListener, OnPatternListener {

	private static final String TAG = "LockActivity";
	/**
	 * Stored pattern, decoded once in onCreate; a pattern saved after this screen opened is not
	 * seen until the screen is recreated.
	 */
	private List<Cell> lockPattern;
	private Context context;
	private LockPatternView lockPatternView;
	/**
	 * Destination selector read from the "type" extra; it is 0 when the extra is absent, which
	 * routes to the questions screen.
	 */
	private int type = 0;
	
	@ViewInject(R.id.lock_headbar)
	private HeadBar headBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		ViewUtils.inject(this);
		
		context = this;
		lockPattern = LockPatternView.stringToPattern(CommonUtil.getPatternString(context));
		headBar.setTitleTvString("手势密码绑定");
		headBar.setReturnBtnGone(true);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		type = getIntent().getIntExtra("type", 0);
		context = this;
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// 4 is KeyEvent.KEYCODE_BACK; the activity finishes and the event is still passed on to
		// the superclass.
		if(keyCode == 4){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPatternStart() {
		System.out.println("开始添加手势");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		System.out.println("添加手势坐标");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {

		// List.equals matches only when both lists hold equal cells in the same order, so drawing
		// the right dots in another order fails.
		if (pattern.equals(lockPattern)) {
			Constants.startTime=System.currentTimeMillis();
			// End of the unlock window: 600000 ms after now, i.e. 10 minutes; both values are
			// static, so the rest of the app can read them.
			Constants.endTime=Constants.startTime+600000;
			switch (type) {
			case 0:
				Intent intent0 = new Intent(context,
						MyQuestionsActivity.class);
				startActivity(intent0);
				finish();
				break;
			case 1:
				Intent intent1 = new Intent(context,
						MyCollectionsActivity.class);
				startActivity(intent1);
				finish();
				break;
			case 2:
				Intent intent2 = new Intent(context,
						MyVideoActivity.class);
				startActivity(intent2);
				finish();
				break;
			case 3:
				Intent intent3 = new Intent(context,
						MyUploadVideoActivity.class);
				startActivity(intent3);
				finish();
				break;
			case 4:
				Intent intent4 = new Intent(context,
						GustureActivity.class);
				startActivity(intent4);
				finish();
				break;
			// A type outside 0 to 4 still records the window but navigates nowhere, and the lock
			// screen stays open.
			default:
				break;
			}
		} else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_LONG).show();
		}
	}

	@OnClick({ R.id.forgot_gusture, R.id.headbar_right_btn })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forgot_gusture:
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.headbar_right_btn:
			finish();
			break;
		default:
			break;
		}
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
}
