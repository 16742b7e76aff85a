/*
 * Logs the user in through a passport authorize page in a WebView and watches for the redirect to
 * the joint success address. When it appears, the query pairs are parsed for the uid, which goes
 * to CommonService.sylistener under the guest name with type 4. The activity then closes, whether
 * parsing worked or failed. Page titles received by the chrome client replace the title bar text.
 */
package com.daldania.doctor.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.util.CommonService;

import java.util.HashMap;

public class YihaodianLoginActivity extends BaseActivity{

	private WebView webView;
	public static final String YIHAODIAN_LOGIN_URL = "http://passport.pharmacy.example/interfaces/authorize/yihaodian";
	public static final String FORGOT_PASSWORD = "http://passport.pharmacy.example/sso/lost.action";
	private String yihaodianUid;
	public static final String YHD_LOGIN_DATA="yhd_login_data";
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.webview_login);
		ViewUtils.inject(this);
		getIntent(); 
		webView = (WebView) findViewById(R.id.question_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new QuestionWebViewClient());
		// The client and chrome client are set again below, so the later instances are the ones in
		// effect.
		webView.setWebChromeClient(wvcc);
		//如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new QuestionWebViewClient());
		webView.setWebChromeClient(wvcc);
		
		mTitleHelper.setTitleTvString("一号店登陆");
		webView.loadUrl(YIHAODIAN_LOGIN_URL);
		
		
	}
	
	private void yihaodianLogin() {
		if(CommonService.sylistener!=null){

			// Type code 4 and the fixed guest name identify this login path to the listener, which
			// is skipped if none is registered.
			CommonService.sylistener.onGetUrl("游客", yihaodianUid, 4);
		}
		finish();
	}
	
	private class QuestionWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skips the base handling once the activity is finishing, which happens right after
			// the success address is handled.
			if(!isFinishing())
			super.onPageStarted(view, url, favicon);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("http://passport.pharmacy.example/interfaces/userAuthSuccess/joint/yihaodian")){
				try{
					// Splits the address on '&' and each piece at '='; a piece with no '=' throws
					// on infos[1], and a missing uid key throws on toString, both ending in the
					// failure toast.
					String[] args = url.split("&");
					HashMap<String,String> mapInfo = new HashMap<String,String>();
					for(String param : args){
						String[] infos = param.split("=");
						mapInfo.put(infos[0],infos[1]);
					}
					yihaodianUid = mapInfo.get("uid").toString();
					String timeStamp = mapInfo.get("ts").toString();
					yihaodianLogin();
			   }catch(Exception e){
				   e.printStackTrace();
				   Toast.makeText(YihaodianLoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
			   }finally{
				   // Runs on success and failure alike, so the page never stays open after the
				   // success address is seen.
				   finish();
			   }
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	
	WebChromeClient wvcc = new WebChromeClient() {
		// Shows each loaded page's title in the title bar in place of the initial fixed title.
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitleHelper.setTitleTvString(title);
		}
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};
}
