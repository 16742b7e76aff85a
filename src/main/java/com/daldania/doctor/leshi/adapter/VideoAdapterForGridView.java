/*
 * Shows video cards in a grid with a placeholder image, memory and disk caching, a first-display
 * animation, and an optional review-status overlay controlled by isShowStatus. Each card is sized
 * to half the screen width minus 8, at a 2:1 width-to-height ratio. Clicks on the image or the
 * title go through toIntentActivity. It records analytics in one of two shapes, depending on
 * isFromMain, and then starts VideoPlayerActivity. Only the constructor that takes a GridView
 * attaches the adapter itself. The others leave isShowStatus or the analytics fields at their
 * defaults unless they set them.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.util.AnimateFirstDisplayListener;
import com.daldania.doctor.util.PhoneUtils;

import java.util.List;

/***
 * 网格GridView的适配器
 */
public class VideoAdapterForGridView extends YYBaseAdapter<VideoBean> {
    /**
     * Built the same way in every constructor: video_loading is used while loading, for an empty
     * URI and on failure, with memory and disk caching and EXIF orientation.
     */
    private DisplayImageOptions options;
    /**
     * Passed to every displayImage call together with options.
     */
    private AnimateFirstDisplayListener animateFirstListener;

    /** Fragment **/
    public Fragment fragment;

    /** Views for GridView */
    private class ViewHolder {
        TextView title;
        ImageView imageView;
        TextView statusTitle;
    }

    /** Result list */
    private List<VideoBean> adapterList;

    private Resources resources;

    /** Returns the count of results */
    @Override
    public int getCount() {
        return adapterList.size();
    }

    /**
     * Stays false with the GridView constructor, so that path never shows status overlays.
     */
    private boolean isShowStatus;

    /**
     * Constructor
     * 
     * @param context
     * @param gridView
     * @param resultsList
     *            video list
     */
    public VideoAdapterForGridView(Context context, GridView gridView, List<VideoBean> resultsList) {
        super(context);
        adapterList = resultsList;
        // Attaches itself to the grid; the other constructors leave setAdapter to the caller.
        gridView.setAdapter(this);
        this.resources = context.getResources();
        animateFirstListener = new AnimateFirstDisplayListener();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_loading)
                .showImageForEmptyUri(R.drawable.video_loading)
                .showImageOnFail(R.drawable.video_loading).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    public VideoAdapterForGridView(Context context, List<VideoBean> resultsList,
            boolean isShowstatus) {
        super(context);
        adapterList = resultsList;
        isShowStatus = isShowstatus;
        this.resources = context.getResources();
        animateFirstListener = new AnimateFirstDisplayListener();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_loading)
                .showImageForEmptyUri(R.drawable.video_loading)
                .showImageOnFail(R.drawable.video_loading).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * classiFyName and isFromMain are set only by the five-argument constructor; otherwise they
     * stay null and false, and toIntentActivity takes its else branch.
     */
    private String classiFyName;
    private boolean isFromMain;

    public VideoAdapterForGridView(Context context, List<VideoBean> resultsList,
            boolean isShowstatus, String classiFyName, boolean isFromMain) {
        super(context);
        adapterList = resultsList;
        isShowStatus = isShowstatus;
        this.isFromMain = isFromMain;
        this.resources = context.getResources();
        animateFirstListener = new AnimateFirstDisplayListener();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_loading)
                .showImageForEmptyUri(R.drawable.video_loading)
                .showImageOnFail(R.drawable.video_loading).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        this.classiFyName = classiFyName;
    }

    @Override
    protected View getExView(final int position, View view, ViewGroup parent) {
        final VideoBean video = adapterList.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.show_adapter_view_gridview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.videoNameView);
            viewHolder.imageView = (ImageView) view
                    .findViewById(R.id.image_view_from_media_chooser_im_id);
            viewHolder.statusTitle = (TextView) view.findViewById(R.id.video_status_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Re-enabled on every bind because setVideoStatus disables the image for statuses 0, 1 and
        // 3, and a reused view would otherwise stay disabled.
        viewHolder.imageView.setClickable(true);
        viewHolder.imageView.setEnabled(true);
        viewHolder.statusTitle.setTag(video.getStatus());
        viewHolder.title.setText(Utils.checkValueIsNull(video.getVideoName()));
        // With status display off, shade and label are cleared, since a reused view may carry them
        // from an earlier bind.
        if (!isShowStatus) {
            viewHolder.imageView.setBackgroundColor(resources.getColor(R.color.transparent));
            viewHolder.statusTitle.setText("");
        } else {
            setVideoStatus(video.getStatus(), viewHolder);
        }
        ImageLoader.getInstance().displayImage(video.getImgPath(), viewHolder.imageView, options,
                animateFirstListener);
        // Integer arithmetic: on a 1080-pixel-wide screen the width is 1080/2-8 = 532 and the
        // height is 266.
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        params.width = PhoneUtils.getScreenWidth(context) / 2 - 8;
        params.height = params.width / 2;
        viewHolder.imageView.setLayoutParams(params);
        // The image and the title both open the player; the title is never disabled, so it stays
        // clickable for every status.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toIntentActivity(video, position);
            }
        });
        viewHolder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toIntentActivity(video, position);
            }
        });
        return view;
    }

    /**
     * 
     * @param status
     *            根据不同状态显示状态显示情况
     * @param holder
     */
    private void setVideoStatus(int status, ViewHolder holder) {
        // Forced visible on each call, so the overlay shows whenever status display is on.
        holder.statusTitle.setVisibility(View.VISIBLE);
        // Every status gets the dark shade here, including ones with no label.
        holder.imageView.setBackgroundColor(resources.getColor(R.color.shade_black));
        // Only statuses 0, 1 and 3 set a label and disable the image. Other values keep the shade
        // and stay clickable, with an empty label.
        switch (status) {
            case 0:
                holder.statusTitle.setText("待审核");
                holder.imageView.setClickable(false);
                holder.imageView.setEnabled(false);
                break;
            case 1:
                holder.statusTitle.setText("审核中");
                holder.imageView.setClickable(false);
                holder.imageView.setEnabled(false);
                break;
            case 3:
                holder.statusTitle.setText("已屏蔽");
                holder.imageView.setClickable(false);
                holder.imageView.setEnabled(false);
                break;
            default:
                holder.statusTitle.setText("");
                break;
        }
    }

    /**
     * Uses the same "current_video_id" string extra as the other grid adapter, built before
     * analytics so the intent is ready to start.
     */
    private void toIntentActivity(VideoBean video, int position) {
        Bundle b = new Bundle();
        b.putString("current_video_id", String.valueOf(video.getVideoId()));
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtras(b);

        if (isFromMain) {
            // Positions are recorded one-based, so the first card logs "1", together with the
            // video id and classiFyName as the keyword.
            CollectUtil.setMapVal("position", String.valueOf(position + 1));
            CollectUtil.setMapValNotClear("id", video.getVideoId());
            CollectUtil.setMapValNotClear("keyword", classiFyName);
            MobclickAgent.onEvent(context, "umoreVideoList");
            CollectPostData.eventCollect(context, "moreVideoList", CollectUtil.getMapVal());
        } else {

            // Outside the main-screen path, a single event carries the video id map, and the same
            // map is sent to analytics with value 0.
            CollectPostData.eventCollect(context, "videoClassifyItem",
                    CollectUtil.setMapVal("videoId", video.getVideoId()));
            MobclickAgent.onEventValue(context, "uvideoClassifyItem", CollectUtil.getMapVal(), 0);
        }

        // Started only after the analytics calls on either branch have run.
        context.startActivity(intent);
    }
}
