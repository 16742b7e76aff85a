/*
 * Runs a Weibo OAuth2 login inside a WebView and reports the resulting account. onCreate loads the
 * authorize page. When the WebView is about to load the callback address, QuestionWebViewClient
 * takes the code from that URL and starts SinaTask, which posts it to the token endpoint off the
 * main thread through httpPost. httpPost hands the response body to handler, which parses the
 * token JSON, saves a valid token through SinaTools and calls optSinaUserInfo. The profile
 * response fills sinaName and sinaUid; these go to CommonService.sylistener with the value 9
 * unless the activity was opened with notlogin, and the activity then finishes.
 */
package com.daldania.doctor.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
    private  String TAG = "SinaLoginActivity";
    private WebView authView;
    private ImageView lback;
    private TextView titleText;
    private ProgressDialog dialog;
    /**
     * Read from the launching intent's "notlogin" extra, false if absent; when true the profile is
     * still fetched but not passed to the listener.
     */
    boolean notlogin = false;
    private String sinaName,sinaUid;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_login);
        // The dialog must exist before initView, because loading the auth URL triggers
        // onPageStarted, which shows it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在加载...");
        notlogin = getIntent().getBooleanExtra("notlogin", false);
        initView();
    }
    
    /**
     * 生成 uri.
     *
     * @return uri
     */
    public static String getAuthUri() {
        // Builds the authorize URL from fixed query values; the redirect_uri here must stay equal
        // to the string shouldOverrideUrlLoading looks for, or the code is never intercepted.
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("https://api.weibo.com/oauth2/authorize");
        // client id
        sbuilder.append("?client_id=").append("YOUR_WEIBO_APP_KEY");
        // redirect url
        sbuilder.append("&redirect_uri="). append("http://redirect.example/weibo_callback");
        // display mode for sina
       sbuilder.append("&display=mobile");
        return sbuilder.toString();
    }
    
    private void initView(){  
        authView = (WebView) this.findViewById(R.id.question_webview);
        WebSettings settings = authView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        authView.setWebViewClient(new QuestionWebViewClient());
        // The client is set before loadUrl so that its callbacks also see the first navigation to
        // the authorize page.
        settings.setJavaScriptEnabled(true);
        authView.loadUrl(getAuthUri());
    }
    
    /**
     * Created as a field of the activity, so it is bound to the main thread's looper; httpPost
     * sends to it from the SinaTask background thread. Only what == 0 is handled, and any other
     * message is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //access_token 接口返回的 JSON
            if (msg.what == 0) {
                if (msg.obj != null) {
                    String json = (String) msg.obj;
                    try {
                        JSONObject js = new JSONObject(json);
                        String accseToken = js.getString("access_token");
                        // expires_in is read as a number and turned into its decimal string, the
                        // form passed to the Oauth2AccessToken constructor here, e.g. 157679999
                        // becomes "157679999".
                        String expiresIn =
                            new StringBuilder(String.valueOf(js.getLong("expires_in"))).toString();
                        String uid=js.getString("uid");
                        Oauth2AccessToken accessToken =
                            new Oauth2AccessToken(accseToken, expiresIn);
                        
                        // Only a token that isSessionValid accepts is stored and used for the
                        // profile request; otherwise nothing further happens and the page stays
                        // open.
                        if (accessToken.isSessionValid()) {
                            SinaTools.keepAccessToken(SinaLoginActivity.this, accessToken);
                            optSinaUserInfo(accessToken,uid);
                            
                        }
                        
                    }catch (JSONException e) {
                        // A missing key or a malformed body ends the flow here with only a stack
                        // trace.
                        e.printStackTrace();
                    }

                }
            }
        }
        
    };

    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleText.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };
    
    //获取用户基本资料
    private void optSinaUserInfo(Oauth2AccessToken accessToken,String uid){
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", accessToken.getToken());
        params.add("uid", uid);
        // Asynchronous GET of users/show.json with the token and uid; the result arrives in one of
        // the listener callbacks below.
        AsyncWeiboRunner.request("https://api.weibo.com/2/users/show.json", params, "GET",
                new RequestListener() {
                    
                    // I/O and API failures are ignored, so in those cases the activity neither
                    // reports a result nor finishes.
                    @Override
                    public void onIOException(IOException exception) {
                        
                    }
                    
                    @Override
                    public void onError(WeiboException exception) {
                        
                    }
                    
                    @Override
                    public void onComplete(String response) {
                        JSONObject returnData;
                        try {
                            returnData = new JSONObject(response);
                            // screen_name and id must both be present; a missing one throws
                            // JSONException, which skips the listener and the finish call.
                            sinaName = returnData.getString("screen_name");
                            sinaUid = returnData.getString("id");
                            //以 notlogin 打开时不回调登录结果
                            if(!notlogin){
                                if (CommonService.sylistener != null) {
                                    // runOnUiThread puts the listener call on the main thread,
                                    // whatever thread delivers this callback.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            CommonService.sylistener.onGetUrl(sinaName,sinaUid,9);
                                        }
                                    });
                                }
                                }
                            // Finishes in both modes after the listener call has been queued; with
                            // notlogin set it only closes.
                            SinaLoginActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

          
                    @Override
                    public void onComplete4binary(ByteArrayOutputStream output) {
                        
                    }
                });
    }
    
    class QuestionWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            boolean ret = false;
            // Matches any URL that contains the callback address, including one with a query
            // string.
            if(url.contains("http://redirect.example/weibo_callback")){
            	// Takes everything after the first '=' as the code, e.g.
            	// ...weibo_callback?code=abc123 gives abc123.
            	String code = url.substring(url.indexOf("=") + 1);
            	ArrayList<BasicNameValuePair> param = SinaTools.getTokenParams(code);
            	// The token request runs in SinaTask because network calls on the main thread are
            	// not allowed.
            	new SinaTask(param).execute("");
                view.stopLoading();
            } else {  
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }  
        
        @Override  
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {  
            return super.shouldOverrideKeyEvent(view,event);
        }
        
        @Override  
        public void onReceivedError(WebView view, int errorCode, String description,  
                String failingUrl) {  
            super.onReceivedError(view, errorCode, description, failingUrl);  
            // Dismissing here keeps the spinner from staying on screen when a page fails to load.
            dialog.dismiss();
        }  

        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shown at each page start and dismissed on finish or error, so every navigation in
            // the login flow shows the spinner.
            dialog.show();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url); 
            
            dialog.dismiss();
        }  
    }  
    
    //提交待验证信息到服务器
    public void httpPost(String path, ArrayList<BasicNameValuePair> params) throws Exception{
        //获取一个httpclient对象
        HttpClient client = new DefaultHttpClient();
        //根据url生成post   
        HttpPost post = new HttpPost(path);
        //封装参数

        HttpEntity entity = new UrlEncodedFormEntity(params);
        //post添加参数
        post.setEntity(entity);
        //执行http
        HttpResponse response =   client.execute(post);
        //获取返回码，判断是否请求成功
        
        if(response.getStatusLine().getStatusCode() == 200){
            //访问成功，返回消息
            
            InputStream is = response.getEntity().getContent();
            // Only a 200 response reaches this point; any other status returns without sending a
            // message, so the handler never hears of it.
            String json = inStream2String(is);
            Message message = new Message();
            if(json  !=  null){
                message.what = 0;
                message.obj = json;
            }else{
                message.what = -1;
            }
            // Sent from the background thread; the handler processes it on the main thread.
            handler.sendMessage(message);
        }
    }
    
    private String inStream2String(InputStream is) throws IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies the stream in 1024-byte chunks until read returns -1 at the end of the stream.
        while((len = is.read(buffer)) != -1){
            baos.write(buffer, 0, len);
        }
        // Decodes the bytes with the platform default charset.
        String html = new String(baos.toByteArray());
        return html;
    }
    
    /**
     * Carries the token request parameters built from the code onto a background thread.
     */
    private class SinaTask extends AsyncTask<String, Integer, String>{
        private ArrayList<BasicNameValuePair> param;
        public SinaTask(ArrayList<BasicNameValuePair> params){
            param = params;
        }
        
        @Override
        protected String doInBackground(String... params) {
            try {
                // Exceptions, including network failures, are only printed, and the task always
                // returns null; the body reaches the handler through httpPost, not through this
                // return value.
                httpPost("https://api.weibo.com/oauth2/access_token",param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        
    }
}
