/*
 * Loads one video's details from the server by id, fills the description views and copies comment
 * count, favorite state, category and poster image into the hosting VideoPlayerActivity.
 * newInstance stores the id in the arguments, onActivityCreated reads it back and posts the detail
 * request, and a successful parse becomes currentVideo, which both setDataToView and play() read.
 * Any failed load sends message 0 to the activity's handler. As the playback callback, onEvent
 * records when and where playback started and, on exit, reports the seconds watched.
 */
package com.daldania.doctor.leshi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letv.android.sdk.main.BDVideoPartner;
import com.letv.android.sdk.main.IVideo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.util.ToastUtils;

/**
 * 视频详情fragment， 其中有 ：视频描述
 * * * * 视频评论
 * * * * 播放
 * * * * 停止
 *
 */
public class VideoPlayerFragmentDesc extends BaseFragment implements BDVideoPartner.Callback {

    //当前视频详情
    public VideoBean currentVideo;
    private TextView title;
    private TextView type;
    private TextView date;
    private TextView content;

    /**
     * Video id from the arguments, sent as the videoId body parameter.
     */
    private String id;

    /**
     * Context used to start playback; set by play(Context, VideoBean), or filled from
     * getActivity() when still null.
     */
    private Context tempContext;

    private long startTime = 0L; // 开始播放时间
    private long endTime = 0L;
    private long countTime = 0;// 计时时间
    /**
     * Player position (mCurrentTime) at play start, compared on exit to decide whether the session
     * counts.
     */
    private long startLocation = 0L;  // 播放开始的位置


    /**
     * The id is stored under "current_video_id", the same key onActivityCreated reads; without it
     * no request is made.
     */
    public static VideoPlayerFragmentDesc newInstance(String vediID) {
        VideoPlayerFragmentDesc f = new VideoPlayerFragmentDesc();
        Bundle bundle = new Bundle();
        bundle.putString("current_video_id", vediID);
        f.setArguments(bundle);

        return f;
    }


    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.video_player_desc_fragment_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取参数
        Bundle args = getArguments();
        // Without arguments currentVideo stays null, so play() only shows its failure toast unless
        // a bean is passed in.
        if (args != null) {
            id = args.getString("current_video_id");
            sendRequest();
        }
    }

    /**
     * 发送请求获取视频详情
     */
    private void sendRequest() {
        RequestParams param = new RequestParams();
        // Without a user id only the generic token is sent; with one, a token built from that id
        // plus the userId itself.
        if (StringUtil.isEmpty(TempConstants.userId)) {
            param.addBodyParameter("token", CommonUtil.getUserToken());
        } else {
            param.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
            param.addBodyParameter("userId", TempConstants.userId);
        }
        param.addBodyParameter("videoId", id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/Video/videoDetail", param, new RequestCallBack<String>() {
            /**
             * 请求成功时回调
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // 解析json
                try {
                    // An empty body or a result ErrorUtil rejects returns here, before dismiss()
                    // and the handler message further down.
                    if (StringUtil.isEmpty(result) || !ErrorUtil.validateResult(getActivity(), result)) {
                        return;
                    }
                    // data
                    String data = (String) JSONHelper.getField(result, "data", 0);
                    // The "data" field must be non-empty and not the literal "[]"; an empty array
                    // is handled like a failed load.
                    if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
                        // The whole response is parsed, and getData() on the result holds the
                        // actual video.
                        VideoBean temp = new Gson().fromJson(result, VideoBean.class);
                        if (temp != null) {
                            currentVideo = temp.getData();
                            setDataToView();
                            dismiss();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from filling the views also end in the failure
                    // path below.
                    e.printStackTrace();
                }
                // 请求数据 失败
                dismiss();
                Activity act = getActivity();
                if (act instanceof VideoPlayerActivity) {
                    VideoPlayerActivity temp = (VideoPlayerActivity) act;
                    // Message 0 tells the activity the details could not be loaded; it is sent
                    // only when the host is a VideoPlayerActivity.
                    temp.handler.sendEmptyMessage(0);
                }

            }

            /**
             * 请求失败时回调
             */
            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a toast first, then take the same failure path as a bad
                // response.
                ToastUtils.show(getActivity(), "获取视频详情失败，请重试！");
                // 请求数据 失败
                dismiss();
                Activity act = getActivity();
                if (act instanceof VideoPlayerActivity) {
                    VideoPlayerActivity temp = (VideoPlayerActivity) act;
                    temp.handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * 将解析好的数据设置到View中
     */
    private void setDataToView() {
        // 标题
        title.setText(Utils.checkValueIsNull(currentVideo.getVideoName()));

        type.setText(Utils.checkValueIsNull(currentVideo.getVideoClass()));  // 类型
        // createTime is in seconds and is turned into milliseconds with a long factor, so
        // 1500000000 becomes 1500000000000 instead of overflowing int arithmetic.
        date.setText(Utils.checkValueIsNull(TimeFormatUtil.getCurYYYY_MM_DD(currentVideo.getCreateTime() * 1000L)));  // 发布时间

        content.setText("内容简介: " + Utils.checkValueIsNull(currentVideo.getVideoDesc()));       // 描述

        // 修改播放界面的 评论数 收藏状态 类型 默认图片
        Activity act = getActivity();
        if (act instanceof VideoPlayerActivity) {
            VideoPlayerActivity temp = (VideoPlayerActivity) act;
            // 评论数
            temp.commentSize = currentVideo.getDiscussCount();
            // The count is kept in commentSize and also shown through setCommentCount.
            temp.setCommentCount(currentVideo.getDiscussCount());
            temp.updateIsCollected(currentVideo.getFavorite()); // 是否收藏
            // type
            temp.headBar.setTitleTvString(currentVideo.getVideoClass());  //设置类型
            // 默认图片
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)        // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.loading)     // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.loading)           // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)                    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
            // The poster goes into the activity's playVideo view; the loading drawable covers
            // loading, empty URI and failure, and the image is cached in memory and on disk.
            ImageLoader.getInstance().displayImage(currentVideo.getImgPath(), temp.playVideo, options, null);

        }
    }

    @Override
    public void findView() {
        // Requires currentView to be inflated; these views must be found before setDataToView
        // runs.
        title = (TextView) currentView.findViewById(R.id.video_player_desc_title_tv_id);
        type = (TextView) currentView.findViewById(R.id.video_player_desc_type_tv_id);
        date = (TextView) currentView.findViewById(R.id.video_player_desc_date_tv_id);
        content = (TextView) currentView.findViewById(R.id.video_player_desc_content_tv_id);
    }


    /**
     * 播放视频
     */
    public void play(Context context, VideoBean id) {
        tempContext = context;
        if (id != null) {
            currentVideo = id;
        }

        play();
    }

    public void play() {
        // Playback needs the video's letvUnique and name; otherwise only a toast is shown.
        if (currentVideo != null && currentVideo.getLetvUnique() != null && currentVideo.getVideoName() != null) {

            if (tempContext == null) {
                tempContext = getActivity();
            }
            // Passing this as the callback routes the player's events to onEvent.
            Utils.playRemoteVideo(tempContext, currentVideo.getLetvUnique(), currentVideo.getVideoName(), this);
        } else {
            ToastUtils.show(getActivity(), "视频播放失败，请稍后重试");
        }
    }

    @Override
    public void onEvent(int event, String s, IVideo iVideo) {
        // Events without a player object are ignored.
        if (iVideo != null) {
            if (event == BDVideoPartner.EVENT_PLAY_START) {
                startTime = System.currentTimeMillis();
                // Wall-clock time and player position are both kept, so on exit watched time is
                // measured by the clock while progress is checked by position.
                startLocation = iVideo.mCurrentTime;
            } else if (event == BDVideoPartner.EVENT_PLAY_EXIT) {

                // 结束时间减掉开始时间就可以得到时间差，这个时间差就是观看视频的时间
                if (iVideo.mCurrentTime - startLocation >= 1000) {
                    endTime = System.currentTimeMillis();
                    // Whole seconds by integer division, e.g. start 1000000 ms and exit 1095400 ms
                    // give 95400 / 1000 = 95.
                    countTime = (endTime - startTime) / 1000;
                    // 统计时长  videoId + sec
                    CommonUtil.requestReadTime(getActivity(), 2, currentVideo.getVideoId(), countTime);
                    // 处理数据采集
                    if (getActivity() != null) {
                        // Guarded because getActivity() returns null once the fragment is
                        // detached.
                        CollectPostData.eventCollect(getActivity(), "videoPlay", CollectUtil.setMapVal("playTime", String.valueOf(countTime)));
                        MobclickAgent.onEventValue(getActivity(), "uvideoPlay", CollectUtil.getMapVal(), 0);
                    }
                    // 初始化时间
                    startTime = 0;
                    endTime = 0;
                    countTime = 0;
                }
            }
        }
    }

}
