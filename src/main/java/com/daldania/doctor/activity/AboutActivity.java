/*
 * Shows a fixed about screen: it inflates the about layout, sets a fixed title on the header bar
 * and fills the version label from CommonUtil.getAppVersion, while resume and pause are passed to
 * the analytics agent so time on this screen is counted.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.view.HeadBar;

public class AboutActivity extends Activity {

	private HeadBar headBar;
	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		headBar = (HeadBar) findViewById(R.id.option_headbar);
		headBar.setTitleTvString("关于我们");

		versionTv = (TextView) findViewById(R.id.about_version);
		versionTv.setText("问医问药版本：" + CommonUtil.getAppVersion(this));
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
