/*
 * Lets the user define a gesture by drawing it twice, and saves it only when both drawings match.
 * The pattern view reports each finished drawing to onPatternDetected, which updates step and
 * confirm. updateView then turns that state into prompt text, button visibility and whether the
 * view accepts input. The first valid drawing is held in choosePattern until the user resets or
 * saves. Saving writes the encoded pattern and an enabled flag through SharedPreferencesUtils.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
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

public class LockSetupActivity extends Activity implements OnPatternListener,
		OnClickListener {

	private static final String TAG = "LockSetupActivity";
	private List<Cell> choosePattern;
	private LockPatternView lockPatternView;
	/**
	 * Current stage: STEP_1 waits for the first drawing, STEP_3 waits for confirmation, and STEP_4
	 * follows a confirmation attempt.
	 */
	private int step;

	private static final int STEP_1 = 1; // 首次绘制
	private static final int STEP_3 = 3; // 再次绘制确认
	private static final int STEP_4 = 4; // 输入完成
	@ViewInject(R.id.lock_setup_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.lock_warm)
	private TextView lockText;
	@ViewInject(R.id.left_btn)
	private Button leftButton;
	@ViewInject(R.id.right_btn)
	private Button rightButton;
	/**
	 * True only when the latest confirmation drawing equalled choosePattern; it gates the save
	 * button in STEP_4.
	 */
	private boolean confirm = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		ViewUtils.inject(this);
		
		headBar.setTitleTvString("手势密码绑定");
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		step = STEP_1;
		updateView();
	}

	private void updateView() {
		switch (step) {
		case STEP_1:
			leftButton.setVisibility(Button.INVISIBLE);
			rightButton.setVisibility(Button.INVISIBLE);
			lockText.setText("绘制解锁图案，请至少连接4个点");
			// Clearing choosePattern is what makes the next valid drawing count as a new first
			// drawing.
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_3: // 第一遍绘制完成，等待确认
			lockText.setText("再次绘制图案进行确认");
			leftButton.setVisibility(Button.VISIBLE);
			rightButton.setVisibility(Button.VISIBLE);
			// Save stays disabled until a matching confirmation arrives.
			rightButton.setEnabled(false);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4: // 绘制完两次图案
			leftButton.setVisibility(Button.VISIBLE);
			if (confirm) {
				lockText.setText("您的新解锁图案");
				rightButton.setEnabled(true);
				lockPatternView.disableInput();
			} else {
				// choosePattern is kept and input re-enabled, so the next drawing is again
				// compared with the first one and the screen stays in STEP_4.
				lockText.setText("请重试");
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
				rightButton.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}

	@OnClick({ R.id.left_btn, R.id.right_btn, R.id.headbar_right_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: // 重新输入
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			step = STEP_1;
			updateView();
			break;
		case R.id.right_btn:
			// Besides this step check, the button is enabled only after a match, so a saved
			// pattern equals both drawings.
			if (step == STEP_4) {
				// 如果相同，存入系统
				SharedPreferencesUtils.setParam(this, "lock_key",
						LockPatternView.patternToString(choosePattern));
				// 设置手势密码
				SharedPreferencesUtils.setParam(this, "gusture_key", true);
				ToastUtils.show(getApplicationContext(), "手势密码设置成功");
				finish();
			}
			break;
		case R.id.headbar_right_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPatternStart() {
		System.out.println("开始");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		System.out.println("添加坐标点");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		System.out.println("完成手势");
		// Patterns under four cells are rejected at any step without changing step or
		// choosePattern, so the user simply draws again.
		if (pattern.size() < 4) {
			System.out.println("连接个数不足");
			ToastUtils.show(this, R.string.connect_too_short);
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
		} else {
			if (choosePattern == null) {
				// A copy is kept so later changes to the list passed in cannot alter the saved
				// first drawing.
				choosePattern = new ArrayList<Cell>(pattern);
				System.out.println("开始设置手势");
				step = STEP_3;
				updateView();
			} else {
				if (choosePattern.equals(pattern)) {
					System.out.println("手势正确");
					confirm = true;
				} else {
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
