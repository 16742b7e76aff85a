/*
 * Walks the user through setting a new gesture pattern in two draws. The first pattern of at least
 * four cells is copied into choosePattern and the screen moves to the confirm step. The next
 * pattern is compared with it, and the result decides whether the save button is enabled. Saving
 * writes the pattern as a string plus a flag to shared preferences and closes the screen; the left
 * button drops the first pattern and starts over. updateView redraws the current step and has to
 * be called after every change to step or confirm.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.LockPatternView;
import com.daldania.doctor.view.LockPatternView.Cell;
import com.daldania.doctor.view.LockPatternView.DisplayMode;
import com.daldania.doctor.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements OnPatternListener,OnClickListener {

	private static final String TAG = "LockSetupActivity";
	private static final int STEP_1 = 1; // 第一次设置，输入手势
	private static final int STEP_3 = 3; // 第二次设置，再次输入，确认第一次的结果
	private static final int STEP_4 = 4;//验证两次结果是否一致
	private LockPatternView lockPatternView;
	/**
	 * Null means no first pattern yet; onPatternDetected tests this, not step, to decide whether a
	 * draw is the first one or a confirmation.
	 */
	private List<Cell> choosePattern; 
	private int step;
	/**
	 * Only read in STEP_4, where true means the confirming draw matched choosePattern.
	 */
	private boolean confirm = false;
	@ViewInject(R.id.lock_warm)
	private TextView lockText;
	@ViewInject(R.id.lock_setup_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.left_btn)
	private Button leftButton;
	@ViewInject(R.id.right_btn)
	private Button rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		ViewUtils.inject(this);
		
		headBar.setTitleTvString("手势密码绑定");
		lockPatternView = (LockPatternView) this.findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		step = STEP_1;
		updateView();
		MobclickAgent.onEvent(this, "privacyBinding");
	}
	
	/**
	 * 根据步骤来更改界面布局
	 */
	private void updateView() {
		switch (step) {
		case STEP_1:
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			lockText.setText("绘制解锁图案，请至少连接4个点");
			// Setting choosePattern back to null here is what makes the next accepted draw count
			// as a first pattern again.
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_3:
			lockText.setText("再次绘制图案进行确认");
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setEnabled(false);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			leftButton.setVisibility(View.VISIBLE);
			if(confirm){
				lockText.setText("您的新解锁图案");
				rightButton.setEnabled(true);
				lockPatternView.disableInput();
			}else{
				// On a mismatch choosePattern is kept and input re-enabled, so the next draw is
				// checked against the same first pattern without starting over.
				lockText.setText("请重试");
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
				rightButton.setEnabled(false);
			}
			break;
		}
	}
	
	@OnClick({R.id.headbar_right_btn,R.id.left_btn,R.id.right_btn})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			step = STEP_1;
			updateView();
			break;
		case R.id.right_btn:
			if(step == STEP_4){
				// choosePattern is non-null here, because STEP_4 is reached only after it was set;
				// the step check keeps a click from saving in any other step.
				SharedPreferencesUtils.setParam(this, "lock_key", LockPatternView.patternToString(choosePattern));
				SharedPreferencesUtils.setParam(this, "gusture_key", true);
				ToastUtils.show(getApplicationContext(), "手势密码设置成功");
				MobclickAgent.onEvent(this, "privacyBinded");
				finish();
			}
			break;
		case R.id.headbar_right_btn:
			finish();
			break;
		}
	}

	@Override
	public void onPatternStart() {
		LogUtils.i("开始");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		LogUtils.i("添加坐标点");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// A draw of three cells, for example, is rejected in every step and leaves both
		// choosePattern and step unchanged.
		if (pattern.size() < 4) {//连接点不足4个
			LogUtils.i("连接个数不足");
			ToastUtils.show(this, R.string.connect_too_short);
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
		} else {
			if (choosePattern == null) {
				// Copied into a new list so the saved first pattern does not depend on the list
				// object the view passes in.
				choosePattern = new ArrayList<Cell>(pattern);
				step = STEP_3;
				updateView();
			} else {
				// Order-sensitive list comparison: the confirming draw must visit the same cells
				// in the same order.
				if(choosePattern.equals(pattern)){
					confirm = true;
				}else{
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
