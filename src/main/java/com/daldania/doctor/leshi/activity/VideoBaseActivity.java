package com.daldania.doctor.leshi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.HeadBar;

/**
 * Base of the video screens. A subclass sets its layout before calling onCreate, which then
 * calls findViewId and findEvent. The layout sits below a HeadBar (mTitleHelper) that stays
 * hidden until a screen shows it. A layout with null_content_id (holding null_content_hint) gives
 * nullContent and hint, the view shown when loading fails; isLogined is refreshed on each resume.
 */
public abstract class VideoBaseActivity extends FragmentActivity {

	protected HeadBar mTitleHelper;
	private ProgressDialog progressDialog;
	protected Context currentActivity = this;
	protected boolean isLogined;
	protected View nullContent;
	protected TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewId();
		findEvent();
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mTitleHelper = new HeadBar(this);
		mTitleHelper.setVisibility(View.GONE);
		layout.addView(mTitleHelper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(LayoutInflater.from(this).inflate(layoutResID, layout, false),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(layout);
		nullContent = findViewById(R.id.null_content_id);
		hint = (TextView) findViewById(R.id.null_content_hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogined = UIAction.isLoginOrNot(this);
	}

	protected void initView() {
	}

	protected abstract void findViewId();

	protected abstract void findEvent();

	protected <T> void openActivity(Class<T> cls) {
		startActivity(new Intent(this, cls));
	}

	/** Shows the loading dialog. */
	protected void show() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中…");
		}
		progressDialog.show();
	}

	/** Hides the loading dialog. */
	protected void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
