/*
 * Presents a share menu for a title, link and picture passed in the launching Intent, and posts
 * them to QQ Zone or Sina Weibo. onCreate reads the extras into fields, and onClick sends each tap
 * to a share path chosen by shareType. The Sina path needs a valid stored token; without one it
 * opens the login screen and retries from onActivityResult. A picture is loaded asynchronously
 * into an ImageView, and its load callback stores the bitmap as a PNG stream in isBm for the
 * upload. The progress dialog is shown before the upload request and hidden in the request
 * callback.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.login.SinaLoginActivity;
import com.daldania.doctor.leshi.utils.ShareManager;
import com.daldania.doctor.leshi.utils.SinaTools;
import com.daldania.doctor.util.ImageUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.CusDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 通用的分享界面。分享类型 shareType：1 应用推荐，2 文章分享，其他值为其他分享
 */
public class MyShareActivity extends Activity implements View.OnClickListener {

    private Context mContext;

    private LinearLayout sinaLabel, qqShareLabel, wechatLabel, wxCircleLabel;

    private TextView shareCancelBtn;

    /**
     * 1 selects the app-recommendation texts, 2 the article text built from title and URL, and any
     * other value shares the title alone.
     */
    private int shareType = 1;

    /**
     * Defaults are replaced in onCreate; getStringExtra yields null for a missing key, so these
     * may hold null rather than "".
     */
    private String webTitle = "";
    private String webUrl = "";
    private String webPicUrl = "";

    /**
     * PNG bytes of the last picture that loaded, set by bitmapLoadCallBack; stays null until a
     * load completes, and then the upload falls back to the named launcher image.
     */
    private InputStream isBm;
    /**
     * Request code that ties the Sina login result back to onActivityResult.
     */
    private final static int REQUEST_SINA_CODE = 4444;
    // 加载中loading
    protected ProgressDialog progressBar;
    private BitmapUtils bitmapUtils;
    /**
     * Serves only as the load target for the Sina picture, so the loaded bitmap can be captured
     * through the callback.
     */
    private ImageView imageViewGone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_menu);

        mContext = this;
        bitmapUtils = new BitmapUtils(this);
        initView();
        // The default of 1 matches the field initializer, so a missing extra means app
        // recommendation.
        shareType = getIntent().getIntExtra("share_type", 1);
        webTitle = getIntent().getStringExtra("share_content");
        webUrl = getIntent().getStringExtra("share_url");
        webPicUrl = getIntent().getStringExtra("web_pic_url");
    }

    private void initView() {
        // Makes the menu window span the full width but only as tall as its content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        qqShareLabel = (LinearLayout) findViewById(R.id.qq_share);
        wechatLabel = (LinearLayout) findViewById(R.id.wechat_share);
        wxCircleLabel = (LinearLayout) findViewById(R.id.wxcircle_share);
        sinaLabel = (LinearLayout) findViewById(R.id.sina_share);
        shareCancelBtn = (TextView) findViewById(R.id.sharelayout_cancel);
        imageViewGone = (ImageView) findViewById(R.id.image);
        qqShareLabel.setOnClickListener(this);
        wechatLabel.setOnClickListener(this);
        wxCircleLabel.setOnClickListener(this);
        sinaLabel.setOnClickListener(this);
        shareCancelBtn.setOnClickListener(this);
        // Runs after mContext is set in onCreate, because the ProgressDialog is built with it.
        initProgressBar();
    }

    /**
     * 设置Loading
     */
    private void initProgressBar() {
        progressBar = new ProgressDialog(mContext);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage("加载中…");
    }

    /**
     * 分享类型不一样 ： 1为应用推荐 2为文章分享 3为其他分享。
     * 文章分享默认内容 : 我在看【文章标题】文章地址
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_share:
                // 腾讯分享
                if (shareType == 1) {
                    MobclickAgent.onEvent(mContext, "shareToQQZone");
                    ShareManager.qqZoneShareApp(this, "我在看【" + webTitle + "】"
                            + webUrl, shareType, webPicUrl);
                } else if (shareType == 2) {
                    ShareManager.qqZoneShareApp(this, "我在看【" + webTitle + "】"
                            + webUrl, shareType, webPicUrl);
                    MobclickAgent.onEvent(mContext, "shareToQQZoneUrl");
                } else {
                    MobclickAgent.onEvent(mContext, "shareToQQZoneOther");
                    ShareManager.qqZoneShareApp(this, webTitle, shareType,
                            webPicUrl);
                }
                // Closes the menu right after handing off to QQ, without waiting for a result.
                finish();
                break;
            case R.id.sina_share:
                // 新浪
                mySinaShare();
                break;
            case R.id.sharelayout_cancel:
                this.finish();
                break;

        }
    }

    private void mySinaShare() {
        // The stored token decides between the confirm dialog and the login screen.
        final Oauth2AccessToken accessToken = SinaTools.readAccessToken(this);
        if (accessToken.isSessionValid()) {

            CusDialog.Builder shareDailog = new CusDialog.Builder(mContext);
            // 设置内容
            String text = "";
            // Dialog preview text; for an article it omits the URL, which the posted message adds.
            if (shareType == 2) {// 文章
                text = "我在看【" + webTitle + "】";
            } else if (shareType == 1) {// 应用
                text = ShareManager
                        .createSinaShareApp("Hi~ 这个APP超好用，可以免费问医生，回复超快，墙裂推荐。猛戳：");
            } else {// 其他
                text = webTitle;
            }

            shareDailog.setMessage(text);
            // 设置图片
            if (webPicUrl != null) {
                // Starts an asynchronous load. isBm is only filled if it finishes before the user
                // taps share, otherwise the default image is used.
                bitmapUtils.display(imageViewGone, webPicUrl, bitmapLoadCallBack);
            }

            // 定义取消按钮并注册监听
            shareDailog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // 定义分享按钮并注册监听
            shareDailog.setPositiveButton("分享",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RequestParams imageparams = null;

                            String sinamsg = "";
                            // An article with an empty URL falls through to the last branch and
                            // posts only the title, logged as "other".
                            if (shareType == 2
                                    && !StringUtil.isEmpty(webUrl)) {// 文章
                                MobclickAgent.onEvent(mContext, "shareToSinaUrl");
                                sinamsg = "我在看【" + webTitle + "】" + webUrl;
                            } else if (shareType == 1) {// 应用
                                MobclickAgent.onEvent(mContext, "shareToSinaApp");
                                sinamsg = ShareManager
                                        .createSinaShareApp("Hi~ 这个APP超好用，可以免费问医生，回复超快，墙裂推荐。猛戳：");
                            } else {// 其他
                                MobclickAgent.onEvent(mContext, "shareToSinaOther");
                                sinamsg = webTitle;
                            }

                            // Reads isBm at tap time, so the result depends on whether the picture
                            // load has completed by then.
                            if (isBm != null) {
                                imageparams = SinaTools
                                        .getUPdateImageParams(mContext,
                                                accessToken.getToken(),
                                                sinamsg, isBm);
                            } else {
                                imageparams = SinaTools
                                        .getUPdateImageParams(mContext,
                                                accessToken.getToken(),
                                                sinamsg, "ic_launcher.png");
                            }

                            // The progress dialog stays up until callback dismisses it on success
                            // or failure.
                            show();
                            SinaTools.sinaShareImage(imageparams,
                                    callback);
                        }

                    });
            Dialog confirm = shareDailog.create();
            // Only the buttons close the confirm dialog; taps outside are ignored.
            confirm.setCanceledOnTouchOutside(false);
            confirm.show();

        } else {
            Intent intent = new Intent(this,
                    SinaLoginActivity.class);
            // Opens login for a result; onActivityResult re-checks the token and restarts this
            // method.
            intent.putExtra("notlogin", true);
            startActivityForResult(intent, REQUEST_SINA_CODE);
        }
    }

    /**
     * 作用　发送微博 思路: 应用推荐 : 显示默认 ”Hi~ 这个APP超好用，可以免费问医生，回复超快，墙裂推荐。猛戳：“
     * 如果是分享的文章或者网址 则分享为 :我在看【文章标题】文章地址
     */
    private void sinaShare() {
        final Oauth2AccessToken accessToken = SinaTools.readAccessToken(this);
        if (accessToken.isSessionValid()) {

            View updateViewService = createSinaWeiboSendView(this,
                    shareType);
            final EditText previewText = (EditText) updateViewService
                    .findViewById(R.id.sinaweibotext);
            ImageView previewPic = (ImageView) updateViewService.findViewById(R.id.image);
            // Reads the field once while the dialog is built, so text holds the prefilled value
            // from createSinaWeiboSendView: the slogan for type 1, empty otherwise.
            final String text = previewText.getText().toString();

            System.out.println("~webPicUrl   " + webPicUrl);

            if (webPicUrl != null) {
                bitmapUtils.display(previewPic, webPicUrl, bitmapLoadCallBack);
            }
            // The positive button "关闭" only closes the dialog. The negative button "分享" does the
            // upload.
            new AlertDialog.Builder(this).setTitle("分享到新浪微博")
                    .setPositiveButton("关闭", null)
                    .setNegativeButton("分享",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    RequestParams imageparams;
                                    String sinaMsg = "";
                                    // Every non-article case, app recommendation or other, goes
                                    // through createSinaShareApp with the prefilled text.
                                    if (shareType == 2
                                            && !StringUtil.isEmpty(webUrl)) {// 文章
                                        MobclickAgent.onEvent(mContext, "shareToSinaUrl");
                                        sinaMsg = text + "我在看【" + webTitle + "】" + webUrl;
                                    } else {
                                        MobclickAgent.onEvent(mContext, "shareToSinaApp");
                                        sinaMsg = ShareManager
                                                .createSinaShareApp(text);
                                    }
                                    if (isBm != null) {
                                        imageparams = SinaTools
                                                .getUPdateImageParams(mContext,
                                                        accessToken.getToken(),
                                                        sinaMsg, isBm);
                                    } else {
                                        imageparams = SinaTools
                                                .getUPdateImageParams(mContext,
                                                        accessToken.getToken(),
                                                        sinaMsg, "ic_launcher.png");
                                    }
                                    show();
                                    SinaTools.sinaShareImage(imageparams,
                                            callback);
                                }
                            }).setView(updateViewService).create().show();
        } else {
            Intent intent = new Intent(this,
                    SinaLoginActivity.class);
            intent.putExtra("notlogin", true);
            startActivityForResult(intent, REQUEST_SINA_CODE);
        }
    }

    /**
     * The shareType parameter shadows the field; only 1 prefills the slogan.
     */
    private View createSinaWeiboSendView(Context context, int shareType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.sinaweiinfo, null);
        EditText sinainfo = (EditText) layout
                .findViewById(R.id.sinaweibotext);
        if (shareType == 1) {
            sinainfo.setText("Hi~ 这个APP超好用，可以免费问医生，回复超快，墙裂推荐。猛戳：");
        } else {
            sinainfo.setText("");
        }
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // resultCode is not checked; the freshly read token alone decides whether to retry the
        // share.
        if (requestCode == REQUEST_SINA_CODE) {
            Oauth2AccessToken accessToken = SinaTools
                    .readAccessToken(this);

            if (accessToken.isSessionValid()) { // 授权成功，执行分享
                mySinaShare();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a fixed string regardless of any field.
     */
    private String getCurrentVideoUrl() {
        String videoUrl = "www.pharmacy.example";
        return videoUrl;
    }

    public void show() {
        progressBar.show();
    }

    public void dismiss() {
        // Guards against dismissing a dialog that is missing or already hidden, since both upload
        // callbacks call this.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * Shared by both Sina dialogs. Each completed load replaces isBm, so the last picture loaded
     * is the one uploaded.
     */
    BitmapLoadCallBack<ImageView> bitmapLoadCallBack = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri,
                Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output
                // bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                isBm = new ByteArrayInputStream(
                        baos.toByteArray());
            }
        }

        @Override
        public void onLoadFailed(ImageView container, String uri,
                Drawable drawable) {
            // On failure the container shows the rounded default doctor image. isBm is left
            // unchanged, so the upload falls back to the launcher image unless an earlier load set
            // it.
            container
                    .setImageBitmap(ImageUtil.getRoundBitmap(BitmapFactory
                            .decodeResource(container.getResources(),
                                    R.drawable.doctor_img)));
        }
    };

    /**
     * Handles the Sina upload result from either dialog.
     */
    private RequestCallBack<String> callback = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Toast.makeText(mContext, "分享成功!", Toast.LENGTH_LONG).show();
            dismiss();
            // Success closes the share menu; failure leaves it open so the user can try again.
            finish();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            error.printStackTrace();
            Toast.makeText(mContext, "分享失败!", Toast.LENGTH_LONG)
                    .show();
            dismiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
