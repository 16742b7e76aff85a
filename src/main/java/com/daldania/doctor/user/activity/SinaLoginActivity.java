/*
 * Runs a Weibo OAuth2 login inside a WebView and turns the result into the app's user name and id.
 * The page is loaded from the authorize address, and the WebView client catches the redirect to
 * the registered callback address and takes the authorization code from it. A background SinaTask
 * posts that code to the token endpoint, and the JSON reply goes through the main-thread handler,
 * which saves the token and asks for the user profile. When the profile arrives, its screen name
 * and id go to CommonService.sylistener, unless the "notlogin" extra was set, and the activity
 * finishes.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.utils.SinaTools;
import com.daldania.doctor.util.CommonService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaLoginActivity extends Activity {
	private TextView titleText;
	private static final String TAG="SinaLoginActivity";
	private WebView authView;
	private ProgressDialog dialog;
	/**
	 * Read from the "notlogin" intent extra; when true, the profile is still fetched but the
	 * listener is not called.
	 */
	boolean notlogin = false;
	private String sinaUid;
	private String sinaName;
	
	/**
	 * Created in a field initializer on the main thread, so messages from the background token
	 * request are handled on the UI thread; only what == 0 with a non-null body is acted on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (msg.obj != null) {
					String json = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(json);
						String accseToken = js.getString("access_token");
						// expires_in is read as a number and turned back into text because the
						// Oauth2AccessToken constructor here takes both values as strings.
						String expiresIn = new StringBuilder().append(
								js.getLong("expires_in")).toString();
						String uid = js.getString("uid");
						Oauth2AccessToken accessToken = new Oauth2AccessToken(
								accseToken, expiresIn);
						// The token is saved and the profile requested only if the SDK reports the
						// session as valid; otherwise the flow stops silently and the activity
						// stays open.
						if (accessToken.isSessionValid()) {
							SinaTools.keepAccessToken(SinaLoginActivity.this,
									accessToken);
							optSinaUserInfo(accessToken, uid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_login);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载...");
		Intent intent = this.getIntent();
		notlogin = intent.getBooleanExtra("notlogin", false);
		initView();
		Log.i(TAG, "微博登录");
	}
	/**
	 * 获取授权地址
	 * @return 授权地址
	 */
	public static String getAuthUri() {
		// Builds the authorize address from the app key, the callback address that
		// shouldOverrideUrlLoading later matches, and the mobile display mode.
		final StringBuilder sb = new StringBuilder("https://api.weibo.com/oauth2/authorize");
		sb.append("?client_id=").append("YOUR_WEIBO_APP_KEY");
		sb.append("&redirect_uri=").append("http://e.weibo.com/exampleapp");
		sb.append("&display=").append("mobile");
		return sb.toString();
	}
	
	private void initView() {
		authView = (WebView) findViewById(R.id.question_webview);
		WebSettings webSettings = authView.getSettings();
		//如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		authView.setWebViewClient(new QuestionWebViewClient());
		//需要先打开webView的javascript设置，才能让webview支持javascript
		webSettings.setJavaScriptEnabled(true);
		authView.loadUrl(getAuthUri());
	}

	/**
	 * Blocking POST of the form pairs, meant to run on SinaTask's worker thread; only a 200 reply
	 * sends a message to the handler, so any other status ends with no callback.
	 */
	@SuppressWarnings("deprecation")
	public void httpPost(String path,ArrayList<BasicNameValuePair> param ) throws Exception{
		HttpClient hc = new DefaultHttpClient();
		HttpPost post = new HttpPost(path);
		HttpEntity formEntity=new UrlEncodedFormEntity(param);
		post.setEntity(formEntity);
		HttpResponse resp=hc.execute(post);
		if(resp.getStatusLine().getStatusCode()== 200 ){
			//获取响应内容
			InputStream is= resp.getEntity().getContent();
			String result =inStream2String(is);
			Message msg = new Message();
			if(result!=null){
				msg.what = 0;
				msg.obj = result;
			}else{
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 将输入流转换成字符串
	 * @param is 从网络获取的输入流
	 * @return 字符串
	 * @throws IOException
	 */
	private String inStream2String(InputStream is )throws IOException{
        // Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes at
        // once with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while(true){
            int len =is.read(buf);
            if (len == -1){
                break;
            }
            baos.write(buf,0,len);
        }
        String result = new String(baos.toByteArray());
        return result;
    }

	/**
	 * Asks users/show.json for the profile of uid, using the access token; only onComplete moves
	 * the flow on, while the error callbacks just log.
	 */
	private void optSinaUserInfo(final Oauth2AccessToken token, String uid) {
		String url = "https://api.weibo.com/2/users/show.json";
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token.getToken());
		params.add("uid", uid);
		AsyncWeiboRunner.request(url, params, "GET", new RequestListener() {
			
			@Override
			public void onIOException(IOException exception) {
				Log.i(TAG,"onIOException:"+exception.getMessage());
			}
			
			@Override
			public void onError(WeiboException error) {
				Log.i(TAG,"onError:"+error.getMessage());
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream bytes) {
				Log.i(TAG,"onComplete4binary");
			}
			@Override
			public void onComplete(String result) {
				try {
					JSONObject returnData = new JSONObject(result);
					sinaName=returnData.getString("screen_name");
					sinaUid=returnData.getString("id");
					// The listener is called on the UI thread because onComplete may run on the
					// SDK's worker thread.
					if(!notlogin){
						if(CommonService.sylistener!=null){
							runOnUiThread(new Runnable() {

								public void run() {
									CommonService.sylistener.onGetUrl(sinaName, sinaUid, 9);
								}
							});
						}
					}
					// Reached on every successful parse, whether or not the listener was notified.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows the loading dialog while each page loads and hides it when the page finishes or fails.
	 */
	class QuestionWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			dialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag=false;
			if(url.contains("http://e.weibo.com/exampleapp")){
				String code=url.substring(url.indexOf("=")+1); 
				ArrayList<BasicNameValuePair> params =SinaTools.getTokenParams(code);
				SinaTask task=new SinaTask(params);
				task.execute("");
				// Stops loading the callback page while the token exchange runs in the background.
				view.stopLoading();
			}else{
				flag=super.shouldOverrideUrlLoading(view, url);
			}
			return flag;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels the load of any page whose certificate fails instead of proceeding.
			handler.cancel();
		}
	}
	
	WebChromeClient wvcc = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			titleText.setText(title);
		}
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};
	/**
	 * Its only job is to run httpPost off the UI thread; it returns null, and the reply reaches
	 * the activity through the handler rather than onPostExecute.
	 */
	private class SinaTask extends AsyncTask<String,Integer,String>{
		private ArrayList<BasicNameValuePair> param;
		public SinaTask(ArrayList<BasicNameValuePair> params){
			super();
			this.param=params;
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				httpPost("https://api.weibo.com/oauth2/access_token",param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
