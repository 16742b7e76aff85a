/*
 * Video detail screen with a share button and a favourite button in the header, a half-height
 * image area with a play button, and a two-tab ViewPager. The tabs hold a description fragment and
 * a comment fragment for the video id taken from the intent extras. The base-class hooks
 * findViewId and findEvent first look up the views and then build the pager; findEvent needs the
 * views, so findViewId must come first. Comment counts and favourite state come back in through
 * setCommentCount and updateIsCollected, and handler message 0 swaps the player for a retry text.
 */
package com.daldania.doctor.leshi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.adapter.AdapterForVideoPlayer;
import com.daldania.doctor.leshi.custom.PagerSlidingTabStrip;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.fragment.VideoPlayerFragmentComment;
import com.daldania.doctor.leshi.fragment.VideoPlayerFragmentDesc;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends VideoBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = "VideoPlayerActivity";

    private AdapterForVideoPlayer adapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private String videoId;
    private boolean isFromPush;
    public HeadBar headBar;
    private VideoPlayerFragmentDesc videoPlayerFragment;
    public int commentSize;
    /**
     * Cached video, filled lazily from the description fragment by getCurrentVideo and kept across
     * recreation through onSaveInstanceState.
     */
    VideoBean currentVideo;
    // 分享图片的url
    public String sharePic;

    private View qqShareLabel;
    private View wechatLabel;
    private View wxCircleLabel;
    private View sinaLabel;
    private View shareCancelBtn;

    private Context context;

    public ImageView playVideo;
    private TextView failText;
    private View playBtn;
    private RelativeLayout playerLayout;
    /**
     * Mirrors the favourite icon on the header; only updateIsCollected changes it, and
     * requestCollection reads it to choose between add and delete.
     */
    private boolean isCollected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.video_player_layout);
        } catch (Exception e) {
            ToastUtils.show(this, "加载失败..");
            return;
        }

        // Restores the video cached by onSaveInstanceState, so after recreation getCurrentVideo
        // does not need the fragment to have loaded.
        if (savedInstanceState != null) {
            currentVideo = (VideoBean) savedInstanceState.getSerializable("currentVideo");
        }

        context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null && bundle != null) {
            // videoId feeds both fragments through getFragment and is the sourceId of the
            // favourite request; isFromPush is false when the extra is absent.
            videoId = bundle.getString("current_video_id");
            isFromPush = bundle.getBoolean("is from push", false);
            sharePic = bundle.getString("video_share_pic");
        }

        // Called after the extras are read, so videoId, isFromPush and sharePic are already set
        // for any work the base class's onCreate starts.
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(context, "videoPlayMain");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentVideo", currentVideo);
    }

    /**
     * 页码初始化
     */
    private void initViewPager() {
        // 是否左右平分
        tabStrip.setShouldExpand(true);
        // Converts 18sp to pixels for the current display; for example, a scaledDensity of 2.0
        // gives 36px, and the cast truncates any fraction.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        tabStrip.setTextSize(textSize);
        // The listener is given to the tab strip rather than to the pager, and onPageSelected is
        // reached through it.
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    protected void findViewId() {
        headBar = (HeadBar) findViewById(R.id.player_headBar);
        headBar.setReturnBtnGone(false);
        // Share clicks go to this activity's onClick, which matches them by the id
        // headbar_right_btn.
        headBar.setOtherBtnBg(R.drawable.btn_share_selector, "", this);
        headBar.addRightBtn("videoCollection", R.drawable.btn_nocollect_selector, "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a user with a non-empty userId can toggle the favourite; anyone else is
                // sent to the login screen and no request is made.
                if (StringUtil.isNotEmpty(TempConstants.userId)) {
                    requestCollection();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.video_player_tabs_id);
        pager = (ViewPager) findViewById(R.id.video_player_viewpager_id);
        playVideo = (ImageView) findViewById(R.id.video_player_screen_iv_id);
        findViewById(R.id.share_layout);
        qqShareLabel = findViewById(R.id.qq_share);
        wechatLabel = findViewById(R.id.wechat_share);
        wxCircleLabel = findViewById(R.id.wxcircle_share);
        sinaLabel = findViewById(R.id.sina_share);
        shareCancelBtn = findViewById(R.id.sharelayout_cancel);
        playBtn = findViewById(R.id.play_button);
        failText = (TextView) findViewById(R.id.search_load_fail);
        playerLayout = (RelativeLayout) findViewById(R.id.video_player_layout);
    }

    /**
     * Tab titles handed to the adapter: index 0 is the description tab and index 1 the comment
     * tab, which setCommentCount rewrites.
     */
    private ArrayList<String> titleLists = new ArrayList<String>();

    /**
     * 页码适配
     */
    private void setViewPagerAdapter() {
        titleLists.add("视频介绍");
        titleLists.add("评论");
        adapter = new AdapterForVideoPlayer(getSupportFragmentManager(), titleLists, getFragment());
        pager.setAdapter(adapter);
    }

    @Override
    protected void findEvent() {
        setViewPagerAdapter();
        initViewPager();
        setImageViewSize();
        playBtn.setOnClickListener(this);
        qqShareLabel.setOnClickListener(this);
        wechatLabel.setOnClickListener(this);
        wxCircleLabel.setOnClickListener(this);
        sinaLabel.setOnClickListener(this);
        shareCancelBtn.setOnClickListener(this);
        failText.setOnClickListener(this);
    }
    
    private void setImageViewSize(){
        ViewGroup.LayoutParams params = playVideo.getLayoutParams();
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        params.width = display.widthPixels;
        // The image is always half as tall as the screen is wide; for example, 1080px wide gives
        // 540px high, using integer division.
        params.height = (params.width/2);
        playVideo.setLayoutParams(params);
    }

    /**
     * 页码片段
     * 
     * @return
     */
    private List<Fragment> getFragment() {
        List<Fragment> list = new ArrayList<Fragment>();
        // Kept in a field because the play button and getCurrentVideo use this fragment directly.
        videoPlayerFragment = VideoPlayerFragmentDesc.newInstance(videoId);
        list.add(videoPlayerFragment);
        list.add(VideoPlayerFragmentComment.newInstance(videoId));
        return list;
    }

    /**
     * 更新评论个数
     * 
     * @param commentSize
     */
    public void setCommentCount(int commentSize) {
        // Removes the comment title at index 1 and appends the new one, relying on the list
        // holding exactly the two tab titles so the new title lands back at index 1; for example,
        // 5 gives "评论(5)" and 0 gives plain "评论".
        titleLists.remove(1);
        if (commentSize == 0) {
            titleLists.add("评论");
        } else {
            titleLists.add("评论(" + commentSize + ")");
        }
        tabStrip.notifyDataSetChanged();
    }
    
    public void updateIsCollected(int isCollect){
        // 1 means favourited; any other value counts as not favourited, and the right button's
        // icon is switched to match.
        if(isCollect == 1){
            isCollected = true;
            headBar.updateRightBtn("videoCollection", R.drawable.btn_collect_selector, "");
        }else{
            isCollected = false;
            headBar.updateRightBtn("videoCollection", R.drawable.btn_nocollect_selector, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.headbar_right_btn:
            // The share link and title come from getCurrentVideoUrl and getCurrentVideoName, which
            // fall back to fixed values while no video is known.
            Intent intent = MyShareActivity.actionToView(VideoPlayerActivity.this, 4, getCurrentVideoUrl(), sharePic,
                    getCurrentVideoName());
            startActivity(intent);

            break;
        case R.id.search_load_fail:
            // Retry after a load failure: hides the failure text, shows the player again and
            // rebuilds the pager.
            failText.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
            // Reuses titleLists as it stands and builds fresh fragments through getFragment, which
            // also replaces videoPlayerFragment, so play targets the new description fragment.
            adapter = new AdapterForVideoPlayer(getSupportFragmentManager(), titleLists, getFragment());
            pager.setAdapter(adapter);

            break;
        case R.id.play_button:
            MobclickAgent.onEvent(this, "videoPlay");
            // Hands playback to the description fragment with the current video, which is null if
            // neither the saved state nor the fragment has supplied one.
            videoPlayerFragment.play(this, getCurrentVideo());
            break;
        default:
            break;
        }
    }

    private VideoBean getCurrentVideo() {
        // Copies the fragment's video on first use only; once set, later changes in the fragment
        // are not picked up, and null is returned while neither source has a video.
        if (currentVideo == null) {
            currentVideo = videoPlayerFragment.currentVideo;
        }
        return currentVideo;
    }

    private String getCurrentVideoName() {
        return getCurrentVideo() != null ? getCurrentVideo().getVideoName() : "易诊视频分享";
    }

    /**
     * Builds the play link with Utils.videoGetPlayInterface from getLetvUnique(); with no current
     * video a fixed fallback link is returned instead.
     */
    private String getCurrentVideoUrl() {
        return getCurrentVideo() != null ? Utils.videoGetPlayInterface(getCurrentVideo().getLetvUnique()) : "http://app.example/question.html";
    }
    
    private void requestCollection(){
        show();
        RequestParams params = new RequestParams();
        String token = CommonUtil.getUserToken(TempConstants.userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("userId", TempConstants.userId);
        params.addBodyParameter("sourceId", videoId);
        params.addBodyParameter("type", String.valueOf(3));
        String url = "http://api.example/Api/Ask19/Favicons/add";
        // isCollected chooses the endpoint: delete when already favourited, add otherwise; the
        // analytics type is "2" for a removal and "1" for an add.
        if (isCollected) {
            url = "http://api.example/Api/Ask19/Favicons/delete";
            CollectUtil.setMapVal("type", "2");
        } else {
            CollectUtil.setMapVal("type", "1");
        }
        // Both analytics events fire before the request is sent, so they count attempts whatever
        // the outcome.
        MobclickAgent.onEvent(context, "uvideoCollect", CollectUtil.getMapVal());
        CollectPostData.eventCollect(context, "videoCollect", CollectUtil.getMapVal());
        // The show() call above is paired with dismiss() in both callbacks, so the progress
        // display closes on success and on failure.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A non-empty result that ErrorUtil accepts counts as success and flips the state
                // through updateIsCollected, which updates both the flag and the icon; any other
                // result only shows a failure toast and leaves the flag unchanged.
                if(StringUtil.isNotEmpty(result) && ErrorUtil.validateResult(context, result)){
                    if(isCollected){
                        ToastUtils.show(context, R.string.cancel_collect_success);
                        updateIsCollected(0);
                    }else{
                        ToastUtils.show(context, R.string.collect_success);
                        updateIsCollected(1);
                    }
                } else {
                    if(isCollected){
                        ToastUtils.show(context, R.string.cancel_collect_failed);
                    }else{
                        ToastUtils.show(context, R.string.collect_failed);
                    }
                }
                dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves isCollected unchanged, so the next tap repeats the same
                // add or delete.
                if(isCollected){
                    ToastUtils.show(context, R.string.cancel_collect_failed);
                }else{
                    ToastUtils.show(context, R.string.collect_failed);
                }
                dismiss();
            }
            
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 页面移动监听
     */
    @Override
    public void onPageSelected(int index) {
        switch (index) {
        case 0:
            // 页码移动时,隐藏软键盘
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When the screen was opened from a push and MainActivity.context is null, MainActivity is
        // started before this screen finishes.
        if (isFromPush && MainActivity.context == null) {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();

    }

    /**
     * Created while the activity is constructed, so messages are handled on that thread's looper;
     * message 0 reports a load failure by showing the retry text in place of the player, and other
     * codes are ignored.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                failText.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);

                break;
            default:
                break;
            }

        }

    };

}
