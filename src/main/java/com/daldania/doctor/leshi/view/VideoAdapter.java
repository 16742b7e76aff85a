/*
 * Shows a list of videos two per row: each row holds two slots filled from consecutive list
 * entries, and the count reported is the number of rows. getView inflates a row, hides the second
 * slot when the list ends on an odd entry, and lets ItemLayout bind titles, thumbnails and click
 * handlers. A click reads the video stored in the slot's tag and starts VideoPlayerActivity with
 * its id and image. addData grows the same list that getCount and getView read.
 */
package com.daldania.doctor.leshi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.entity.BVideo;
import com.daldania.doctor.leshi.utils.Utils;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BVideo> videos;

    /**
     * Videos per row; getView and getCount rely on it, and ItemLayout has exactly two slots to
     * match.
     */
    public static final int PAGE_SIZE = 2;
    private BitmapUtils bitmapUtils;
    public static final float HEIGHT_SCALE = 0.3f ;
    private BitmapLoadCallBack callBack = new BitmapLoadCallBack() {
        @Override
        public void onLoadFailed(View view, String s, Drawable drawable) {

        }

        @Override
        public void onLoadCompleted(View widget, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        }
    };
    private MyVideoClickListener myVideoClickListener = new MyVideoClickListener();

    /**
     * Appends into the list already held, which may be the caller's list from the constructor, or
     * adopts the given list when none is held; null input is ignored.
     */
    public void addData(List<BVideo> videos) {
        if (videos != null) {
            if (this.videos != null) {
                this.videos.addAll(videos);
            } else {
                this.videos = videos;
            }
        }
    }

    public VideoAdapter(Context context, List<BVideo> videos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.videos = videos;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // Rounds up so a lone last video still gets a row: 5 videos give (5+1)/2 = 3 rows. videos
        // must be non-null by the time this runs.
        int itemCount = videos.size();
        int pageCount = (itemCount + PAGE_SIZE - 1) / PAGE_SIZE;
        return pageCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than a video.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row n covers list indexes 2n and 2n+1.
        int position1 = position * PAGE_SIZE;
        int position2 = position * PAGE_SIZE + 1;
        // A fresh row and holder are built on every call rather than reusing convertView.
        convertView = inflater.inflate(R.layout.video_item, parent, false);
        ItemLayout layout = new ItemLayout(convertView);
        convertView.setTag(layout);
        if (position2 >= videos.size()) {
            // INVISIBLE keeps the slot's space, so the first slot keeps the same size on a short
            // last row.
            layout.layout2.setVisibility(View.INVISIBLE);
        } else {
            layout.layout2.setVisibility(View.VISIBLE);
        }
        layout.initData(position1, position2);
        return convertView;
    }

    private class ItemLayout {
        RelativeLayout layout1;
        RelativeLayout layout2;
        private ImageView videoImage1;
        private ImageView videoImage2;
        private TextView videoStatus1;
        private TextView videoStatus2;
        private TextView videoTitle1;
        private TextView videoTitle2;

        private ItemLayout(View convertView) {
            layout1 = (RelativeLayout) convertView.findViewById(R.id.video_item_layout1);
            layout2 = (RelativeLayout) convertView.findViewById(R.id.video_item_layout2);
            videoImage1 = (ImageView) convertView.findViewById(R.id.videoitem1_image);
            videoImage2 = (ImageView) convertView.findViewById(R.id.videoitem2_image);
            videoStatus1 = (TextView) convertView.findViewById(R.id.videoitem1_flag);
            videoStatus2 = (TextView) convertView.findViewById(R.id.videoitem2_flag);
            videoTitle1 = (TextView) convertView.findViewById(R.id.videoitem1_title);
            videoTitle2 = (TextView) convertView.findViewById(R.id.videoitem2_title);
        }

        /**
         * Each slot is bound only when its index is in range; with 5 videos, row 2 binds index 4
         * and leaves the second slot unbound.
         */
        private void initData(int position1, int position2) {
            if (position1 < videos.size()) {
                BVideo bVideo1 = videos.get(position1);
                // The tag carries the video to MyVideoClickListener.
                layout1.setTag(bVideo1);
                layout1.setOnClickListener(myVideoClickListener);
                videoTitle1.setText(bVideo1.videoName);
                // bitmapUtils loads the thumbnail from imgPath into the ImageView.
                bitmapUtils.display(videoImage1, bVideo1.imgPath);
                if (position2 < videos.size()) {
                    BVideo bVideo2 = videos.get(position2);
                    layout2.setTag(bVideo2);
                    layout2.setOnClickListener(myVideoClickListener);
                    videoTitle2.setText(bVideo2.videoName);
                    bitmapUtils.display(videoImage2, bVideo2.imgPath);
                }
            }
        }
    }

    class MyVideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views without a video tag are ignored.
            BVideo bVideo = (BVideo) v.getTag();
            if (bVideo != null) {
                Intent i = new Intent(context, VideoPlayerActivity.class);
                // The id travels as a String, so the receiver must read it as one.
                i.putExtra("current_video_id", "" + bVideo.videoId);
                i.putExtra("current_video_image", Utils.getHDImage(bVideo.imgPath));
                context.startActivity(i);
            }
        }
    }
}
