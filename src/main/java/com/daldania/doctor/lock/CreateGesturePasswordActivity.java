/*
 * First step of binding a gesture lock: the back button closes the screen, and the create button
 * opens LockSetupActivity and finishes this one.
 */
package com.daldania.doctor.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.user.activity.LockSetupActivity;
import com.daldania.doctor.view.HeadBar;

public class CreateGesturePasswordActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.set_gusture_headbar)
	private HeadBar headBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_gusture);
		// Must follow setContentView, since injection finds headBar and the click targets in that
		// layout; before it, headBar is null.
		ViewUtils.inject(this);
		headBar.setTitleTvString("手势密码绑定");
	}

	/**
	 * Injection wires both ids to this method; no listener is set by hand.
	 */
	@OnClick(value = { R.id.headbar_left_btn, R.id.create_btn })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_left_btn:
			this.finish();
			break;
		case R.id.create_btn:// 跳转到手势密码设置
			Intent intent = new Intent(getApplicationContext(),
					LockSetupActivity.class);
			startActivity(intent);
			// Finishing here means back from the setup screen skips this one.
			CreateGesturePasswordActivity.this.finish();
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
