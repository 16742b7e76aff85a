/*
 * Shows a bundled HTML page from the app's assets in a WebView that fits the page to the screen
 * width over a transparent background.
 */
package com.daldania.doctor.leshi.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daldania.doctor.R;

public class Clause extends VideoBaseActivity {

	private WebView webView;

	@Override
	protected void findViewId() {
		webView =(WebView) findViewById(R.id.upload_clause_webview_id);
	}

	@Override
	protected void findEvent() {
		readHtmlFormAssets();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes in before super.onCreate, so findViewId can find the WebView whenever it
		// is called.
		setContentView(R.layout.upload_clause);
		super.onCreate(savedInstanceState);
	}
	
	private void readHtmlFormAssets() {
		 WebSettings s = webView.getSettings();
         // Overview mode with a wide viewport zooms the page out to fit the screen width; color 0
         // is fully transparent.
         s.setLoadWithOverviewMode(true) ;
          s.setUseWideViewPort(true);
		webView.setBackgroundColor(0);
		//加载assets目录下的html网页
		webView.loadUrl("file:///android_asset/upload_clause.html");
	}

}
