/*
 * Binds a list of HomeVideoBean categories to list rows, where each row shows the category title
 * above a nested grid of that category's videos, filled by an ItemGridViewAdapter. Tapping the
 * title bar opens VideoClassifyActivity with the category name and id. Tapping a grid cell opens
 * VideoPlayerActivity with that video's id. Both taps log an event through CollectPostData and
 * MobclickAgent before starting the activity. Row views are recycled, and a ViewHolder kept as the
 * view tag caches their child views.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.activity.VideoClassifyActivity;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.entity.HomeVideoBean;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.view.ItemGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐视分类listView
 */
public class VideoHomeListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this initial list with the caller's list reference, so later edits
     * to that list show here after notifyDataSetChanged.
     */
    private List<HomeVideoBean> homeVideoList = new ArrayList<HomeVideoBean>();

    public VideoHomeListAdapter(Context context, List<HomeVideoBean> homeVideoList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.homeVideoList = homeVideoList;
    }

    @Override
    public int getCount() {
        return this.homeVideoList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.homeVideoList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is simply the position, so ids are not stable when items are inserted or
        // removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder v;
        // Inflate and look up child views only when there is no recycled view, so findViewById
        // runs once per row view rather than on every bind.
        if (convertView == null) {
            v = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_home_list_item, null);
            v.title = (TextView) convertView.findViewById(R.id.kind_text);
            v.igv = (ItemGridView) convertView.findViewById(R.id.item_gv);
            v.titlelaLayout = (RelativeLayout) convertView.findViewById(R.id.kind_layout);
            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }
        // The title is set on every bind because a recycled view may still show another row's
        // title.
        v.title.setText(this.homeVideoList.get(position).getTitle());

        // A new listener replaces the old one on each bind, and it captures the final position, so
        // a recycled view opens the category it currently shows.
        v.titlelaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoClassifyActivity.class);
                intent.putExtra("video_classify_name", homeVideoList.get(position).getTitle());
                intent.putExtra("video_classify_id", homeVideoList.get(position).getClassId());
                // Both analytics calls run before startActivity, so the event is logged even if
                // the new screen fails to open.
                CollectPostData.eventCollect(context, "videoListSecond",
                        CollectUtil.setMapVal("tabname", homeVideoList.get(position).getClassId()));
                MobclickAgent.onEventValue(context, "uvideoListSecond", CollectUtil.getMapVal(), 0);
                context.startActivity(intent);
            }
        });
        // A fresh grid adapter is built on every bind, so scrolling a row back into view rebuilds
        // its grid from that category's videoList.
        ItemGridViewAdapter igva = new ItemGridViewAdapter(context, this.homeVideoList.get(position).getVideoList());
        //将数据添加进GridView
        v.igv.setAdapter(igva);
        //监听GridView的子项点击事件
        v.igv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int chilidPosition, long id) {
                Bundle b = new Bundle();
                // String.valueOf turns a null video id into the text "null" instead of failing.
                b.putString("current_video_id", String.valueOf(homeVideoList.get(position).getVideoList().get(chilidPosition).getVideoId()));
                MobclickAgent.onEvent(context, "videoItemClick");
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtras(b);
                CollectPostData.eventCollect(context, "videoIndexItem",
                        CollectUtil.setMapVal("videoId", homeVideoList.get(position).getVideoList().get(chilidPosition).getVideoId()));
                MobclickAgent.onEventValue(context, "uvideoIndexItem", CollectUtil.getMapVal(), 0);
                context.startActivity(intent);
            }

        });
        return convertView;
    }

    /**
     * Holds the child views found in one inflated row, so a recycled row can be rebound without
     * searching the layout again.
     */
    private class ViewHolder {
        private RelativeLayout titlelaLayout;
        private TextView title;
        private ItemGridView igv;
    }
}
