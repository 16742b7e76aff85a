/*
 * Shows a sheet of share targets and sends a title, link and picture to the chosen channel.
 * onCreate reads the intent extras and fills in a default link when none is given. It then starts
 * an asynchronous load of the picture into a hidden ImageView, whose listener stores the loaded
 * bitmap in the static isBm that getBitmap reads. The WeChat and QQ taps hand off to ShareManager
 * and finish at once. The Sina tap checks a stored OAuth token, asks for confirmation, uploads a
 * PNG of the picture, and finishes only when the request succeeds.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.leshi.utils.ShareManager;
import com.daldania.doctor.leshi.utils.SinaTools;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.CusDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 社区分享
 *
 */
public class MyShareActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private LinearLayout qqShareLabel,wechatLabel,wxCircleLabel,sinaLabel;
	private TextView shareCancelBtn;  
	/**
	 * Selects the text template in createShareContent: 3, 4, 5 and 7 have their own branches, and
	 * any other value gets the generic title template.
	 */
	private int shareType = 1;
	/**分享的标题*/
	private String webTitle = "";
	/**分享的URL*/
	private String webUrl = "";
	/**分享的图片*/
	private String webPicUrl = "";
	/**
	 * Request code for SinaLoginActivity; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_SINA_CODE = 4444;
	
	/**
	 * Static so the static AnimateFirstDisplayListener can store the loaded image here. It is
	 * shared by every instance, so onCreate clears it for every share; otherwise an
	 * earlier share's image would be reused.
	 */
	private static Bitmap isBm;
 
	/**
	 * The listener class is static, so it cannot reach this instance and writes to the static isBm
	 * instead.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageView imageViewGone;
	/**
	 * When 1, the QQ and Sina rows are hidden. onCreate overwrites the field from the extra, which
	 * defaults to 0, before initView reads it.
	 */
	private int shareOnlyWeixin = 1;
	
	/**
	 * Does not set share_only_weixin, so a screen opened with this intent shows all four rows.
	 */
	public static Intent actionToView(Context context,int shareType,String url ,String picUrl,String webTitle){
		Intent intent = new Intent(context, MyShareActivity.class);
		intent.putExtra("share_url", url);
		intent.putExtra("share_pic", picUrl);
		intent.putExtra("share_content", webTitle);
		intent.putExtra("share_type", shareType);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_menu);
		mContext = this;
		this.shareType = this.getIntent().getIntExtra("share_type", 1);
		this.webTitle = this.getIntent().getStringExtra("share_content");
		this.webUrl = this.getIntent().getStringExtra("share_url"); 
		this.webPicUrl = this.getIntent().getStringExtra("share_pic");
		// Must be read before initView, which hides rows based on it.
		shareOnlyWeixin = this.getIntent().getIntExtra("share_only_weixin", 0);
		initView();
		// With no link given, uses a fixed page with the app's version name appended, so version
		// "2.1" ends the link in "yz2.1".
		if(StringUtil.isEmpty(webUrl)){
			webUrl = "http://app.share-demo.example/question.html?version=yz"+PhoneUtils.getVersionName(this);
		}
 
		if (!StringUtil.isEmpty(webPicUrl)) {
			isBm = null;
			DisplayImageOptions options = new DisplayImageOptions.Builder()
 					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
			// The load is asynchronous, so a channel tapped before it completes gets the launcher
			// icon from getBitmap.
			ImageLoader.getInstance().displayImage(webPicUrl, imageViewGone,options, animateFirstListener);
		}else{
			isBm = null;
		}
		// Copies the type into a static field so other classes can read it after this screen
		// opens.
		TempConstants.shareType = this.shareType;
		MobclickAgent.onEvent(mContext, "shareMainEnter");
	}
	
	private void initView(){
		// Full width and content height, so the menu takes only as much height as its rows.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		qqShareLabel = (LinearLayout) findViewById(R.id.qq_share);
		wechatLabel = (LinearLayout) findViewById(R.id.wechat_share);
		wxCircleLabel = (LinearLayout) findViewById(R.id.wxcircle_share);
		sinaLabel = (LinearLayout) findViewById(R.id.sina_share);
		shareCancelBtn = (TextView) findViewById(R.id.sharelayout_cancel);
		imageViewGone = (ImageView) findViewById(R.id.image);
		
		if(shareOnlyWeixin == 1){
			qqShareLabel.setVisibility(View.GONE);
			sinaLabel.setVisibility(View.GONE);
		}
		qqShareLabel.setOnClickListener(this);
		wechatLabel.setOnClickListener(this);
		wxCircleLabel.setOnClickListener(this);
		sinaLabel.setOnClickListener(this);
		shareCancelBtn.setOnClickListener(this);
		// Creates the spinner before any click can happen, so show() in the Sina path finds it
		// already built.
		initProgressBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_share:
			// Both WeChat rows use the same call and differ only in the boolean and the channel
			// code (3 here, 2 below), which picks the text and the analytics event.
			ShareManager.weixinShare(this, false, createShareContent(3),webUrl,getBitmap());
			ShareManager.shareByUmeng(mContext,3, this.shareType);
			finish();
			break;
		case R.id.wxcircle_share:
			ShareManager.weixinShare(this, true, createShareContent(2),webUrl,getBitmap());
			ShareManager.shareByUmeng(mContext,2, this.shareType);
			finish();
			break;
		case R.id.qq_share:
			// QQ gets the picture URL rather than a bitmap, so it does not depend on the image
			// load.
			ShareManager.qqZoneShareApp(this, createShareContent(1),shareType,webUrl, webPicUrl);
			ShareManager.shareByUmeng(mContext,1,this.shareType);
			finish();
			break;
		case R.id.sina_share:
			// No finish here: the screen must stay alive for the login result or the upload
			// callback.
			mySinaShare();
			break;
		case R.id.sharelayout_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	protected ProgressDialog progressBar;
	private void mySinaShare() {
		Oauth2AccessToken token = SinaTools.readAccessToken(this);
		// With a valid token, a confirmation dialog shows the exact Sina text. Otherwise the login
		// screen opens and onActivityResult retries.
		if (token.isSessionValid()) {
			CusDialog.Builder builder = new CusDialog.Builder(mContext);
			builder.setMessage(createShareContent(4));
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("分享",new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ShareManager.shareByUmeng(mContext,4,shareType);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bitmap = getBitmap();
					// PNG is lossless, so the quality argument of 100 has no effect. The bytes go
					// into memory to become the upload stream.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 参数：图片格式 、图片压缩比例% 、 字节输出流
					InputStream input = new ByteArrayInputStream(baos.toByteArray()); // 将baos流转换成bis
					RequestParams params = SinaTools.getUPdateImageParams(mContext,token.getToken(),
																													createShareContent(4),input);
					// Both callback branches dismiss this spinner.
					show();
					SinaTools.sinaShareImage(params, callback);
				}
			});
			Dialog dialog = builder.create();
			// Only the two buttons can close the confirmation.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			Intent authIntent = new Intent(this, SinaLoginActivity.class);  
			authIntent.putExtra("notlogin", true);
			this.startActivityForResult(authIntent, REQUEST_SINA_CODE);
		}
	}

	/**
	 * Returns the loaded picture, or decodes the launcher icon anew on each call when isBm is
	 * still null.
	 */
	private Bitmap getBitmap() {
		// 没有加载到图片时使用 drawable 的图片
		if(isBm == null){
			 return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		}else{
			return isBm;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SINA_CODE) {
			Oauth2AccessToken accessToken = SinaTools.readAccessToken(this);
			// Retries the share only if the login left a valid token; resultCode itself is not
			// checked.
			if (accessToken.isSessionValid()) {
				mySinaShare();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the text by shareType and then by channel. For example, shareType 5 with title "X" on
	 * channel 4 gives the video template plus the handle and webUrl. On channels 2 or 3, the text
	 * is replaced by the bare title, with the video prefix only for type 4. Type 3 ignores the
	 * title, and on Sina it appends the default page rather than webUrl.
	 */
	private String createShareContent(int shareChannel){// 1 QQ, 2 朋友圈, 3 微信, 4 新浪
		String _shareContent;
     	if(shareType == 3){
			_shareContent = "Hi~发现易诊这个APP超好用，可以免费问医生，回复超快，墙裂推荐……";
			if(shareChannel == 4){
				_shareContent += "@示例账号 "+"http://app.share-demo.example/question.html?version=yz"+PhoneUtils.getVersionName(this);
			}
     	}else{
     		if(shareType == 4 || shareType == 5){
     			_shareContent = "我在看【视频："+webTitle+"】（分享自易诊App）" ;
     		}else{
     			if(shareType ==7){
     				_shareContent = webTitle;
     			}else{
     				_shareContent = "我在看【"+webTitle+"】（分享自易诊App）" ;
     			}
     		}
     		if(shareChannel == 4){
				_shareContent += "@示例账号 "+webUrl;
			}
     		else if(shareChannel == 3 || shareChannel == 2 ){
				_shareContent = webTitle;
				if(shareType ==4){
					_shareContent = "视频："+_shareContent;
				}
			}
     	}
		return _shareContent;
	}

	/**
	 * On success, shows a toast, hides the spinner, logs channel 4 and closes. On failure, the
	 * screen stays open so another channel can be tried.
	 */
	private RequestCallBack<String> callback = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> stringResponseInfo) {
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
			dismiss();
			ShareManager.shareNetLog(mContext, shareType,4);
			finish();
		}

		@Override
		public void onFailure(HttpException e, String s) {
			e.printStackTrace();
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
			dismiss();
		}
	};

	
	public void show() {
		progressBar.show();
	}

	public void dismiss() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	private void initProgressBar() {
		progressBar = new ProgressDialog(mContext);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage("加载中…");
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null result leaves isBm unchanged, so getBitmap keeps falling back to the icon.
			if(loadedImage != null){
				isBm = loadedImage; 
			}
    	}
	}
 
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page-session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
