package com.daldania.doctor.leshi.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daldania.doctor.R;

/**
 * 乐视视频模块
 * 版权声明
 */
public class ClauseActivity extends VideoBaseActivity {

	private WebView webView;

	@Override
	protected void findViewId() {
		webView = (WebView) findViewById(R.id.upload_clause_webview_id);
	}

	@Override
	protected void findEvent() {
		readHtmlFormAssets();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that the WebView lookup can find it. Without
		// this, webView would be null when readHtmlFormAssets uses it.
		setContentView(R.layout.upload_clause);
		super.onCreate(savedInstanceState);
		
	}

	@SuppressWarnings("deprecation")
	private void readHtmlFormAssets() {
		WebSettings webSettings = webView.getSettings();
		// 设置 使网页适应屏幕的宽度
		webSettings.setLoadWithOverviewMode(true);
		// 支持宽视口
		webSettings.setUseWideViewPort(true);
		// 设置背景色
		webView.setBackgroundColor(0);
		// 加载模板
		webView.loadUrl("file:///android_asset/upload_clause.html");
	}
}
