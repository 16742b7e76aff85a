/*
 * Shows the app's about screen, setting a header title and a version label built from the
 * installed version name that PhoneUtils reads for this activity. Tapping the team view opens
 * WebViewActivity with a fixed team-page address passed in the "web_url" extra. The resume and
 * pause callbacks report the screen's foreground time to the analytics agent.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.view.HeadBar;

public class AboutActivity extends Activity implements View.OnClickListener {
	private HeadBar headBar;
	private TextView versionTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		ViewUtils.inject(this);
		headBar=(HeadBar)findViewById(R.id.option_headbar);
		headBar.setTitleTvString("关于我们");
		versionTv=(TextView)findViewById(R.id.about_version);
		versionTv.setText("易诊版本："+PhoneUtils.getVersionName(AboutActivity.this));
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
	@OnClick(R.id.about_team_view)
	@Override
	public void onClick(View v) {
		// The same handler serves only the team view, as listed in the @OnClick annotation, so the
		// clicked view is never checked.
		Intent intent=new Intent(AboutActivity.this,WebViewActivity.class);
		intent.putExtra("web_url", "http://static.example/tpProject/app/OurTeam/team.html");
		startActivity(intent);
	
	}
}
