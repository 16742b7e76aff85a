/*
 * Shows video cards in a grid, each with a thumbnail loaded by Universal Image Loader, a name and
 * a review-status overlay. Tapping a thumbnail records an analytics event and opens
 * VideoPlayerActivity with the video id as a string extra. Status 2 shows the plain thumbnail.
 * Other statuses get a dark shade and, for 0, 1 and 3, a text label through setVideoStatus. The
 * constructor that takes a GridView also sets itself as that grid's adapter.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.utils.Utils;

import java.util.List;

/***
 * 网格GridView的适配器
 */
public class AdapterForGridView extends YYBaseAdapter<VideoBean> {
    /**
     * The shared ImageLoader instance; the library needs it configured before displayImage is
     * called.
     */
    private ImageLoader imageLoader;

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

    /**
     * Kept so the color lookups in binding do not fetch resources each time.
     */
    private Resources resources;

    /** Returns the count of results */
    @Override
    public int getCount() {
        return adapterList.size();
    }

    /**
     * Constructor
     * 
     * @param context
     * @param gridView
     * @param resultsList
     *            video list
     */
    public AdapterForGridView(Context context, GridView gridView, List<VideoBean> resultsList) {
        super(context);
        adapterList = resultsList;
        imageLoader = ImageLoader.getInstance();
        // Registers itself on the grid here, so callers of this constructor need not call
        // setAdapter; the two-argument constructor leaves that to the caller.
        gridView.setAdapter(this);
        this.resources = context.getResources();
    }

    public AdapterForGridView(Context context, List<VideoBean> resultsList) {
        super(context);
        adapterList = resultsList;
        imageLoader = ImageLoader.getInstance();
        this.resources = context.getResources();
    }

    @Override
    protected View getExView(int position, View view, ViewGroup parent) {
        final VideoBean video = adapterList.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            // Passing the parent with false applies the item root's layout parameters without
            // attaching the view twice.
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
        viewHolder.statusTitle.setTag(video.getStatus());
        // A fresh listener per bind captures the current row's video; the id is sent under
        // "current_video_id" as a string.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("current_video_id", String.valueOf(video.getVideoId()));
                MobclickAgent.onEvent(context, "videoItemClick");
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        // Sizes the thumbnail view on every bind, since reused views may come from any position.
        Utils.setVideoItemSize(context, viewHolder.imageView);
        viewHolder.title.setText(Utils.checkValueIsNull(video.getVideoName()));
        // Status 2 resets both background and label, because a reused view may still carry the
        // shade and label of another status.
        if (video.getStatus() == 2) {
            viewHolder.imageView.setBackgroundColor(resources.getColor(R.color.transparent));
            viewHolder.statusTitle.setText("");
        } else {
            setVideoStatus(video.getStatus(), viewHolder);
        }
        // Loads with the loader's default options into the same view, which replaces the image
        // shown for the previous row.
        imageLoader.displayImage(video.getImgPath(), viewHolder.imageView);
        return view;
    }

    /**
     * 
     * @param status
     *            根据不同状态显示状态显示情况
     * @param holder
     */
    private void setVideoStatus(int status, ViewHolder holder) {
        // Every status handled here gets the dark shade; statuses 0, 1 and 3 map to the pending,
        // in-review and blocked labels.
        holder.imageView.setBackgroundColor(resources.getColor(R.color.shade_black));
        switch (status) {
            case 0:
                holder.statusTitle.setText("待审核");
                break;
            case 1:
                holder.statusTitle.setText("审核中");
                break;
            case 3:
                holder.statusTitle.setText("已屏蔽");
                break;
            default:
                break;
        }
    }
}
