/*
 * Shows topic banners as rounded images sized to a given width, loads each banner through Volley,
 * and opens a web view activity when one is tapped. Every instance shares one static request
 * queue, created from the application context on first construction. Each adapter builds its own
 * ImageLoader backed by a 2 MB in-memory LRU bitmap cache. getView first sizes the image from the
 * passed width at an 18:7 ratio, then resizes it to the measured width after layout. The click
 * handler forwards the topic's page URL, report id and a fixed title to WebViewActivity and
 * records an analytics event.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.gson.bean.Topics;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.RoundedImageView;

import java.util.List;

public class TopicsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<Topics.TopicsContent> list;
    private RequestQueue mQueue;
    /**
     * Shared across adapter instances so that building a new adapter reuses the existing queue
     * instead of creating another.
     */
    private static RequestQueue sQueue;
    ImageLoader imageLoader;
    ImageListener listener;
    private int width;

    public TopicsAdapter(Context context, List<Topics.TopicsContent> list, int width) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.width = width;
        if (sQueue == null) {
            // The application context is used so the queue is not tied to the activity that
            // created the first adapter.
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue = sQueue;
        // The argument is in megabytes, so this cache holds at most 2 MB of bitmap bytes.
        imageLoader = new ImageLoader(mQueue, new BitmapCache(2));

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    class ViewHolder {
        private RoundedImageView rIV;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.find_list_topic_item, null);
            holder.rIV = (RoundedImageView) convertView.findViewById(R.id.topics_round_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder1 = holder;

        ViewGroup.LayoutParams l = holder.rIV.getLayoutParams();
        l.width = width;
        // Integer division runs first: a width of 1080 gives 1080 / 18 = 60, then 60 * 7 = 420 px;
        // widths not divisible by 18 are rounded down before scaling.
        l.height = width / 18 * 7;
        holder.rIV.setLayoutParams(l);

        // Once layout has run, the 18:7 ratio is reapplied to the width actually measured. The
        // listener removes itself on its first call, so each registration runs once, and each bind
        // registers a new one.
        holder.rIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder1.rIV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = holder1.rIV.getMeasuredWidth();
                ViewGroup.LayoutParams l = holder1.rIV.getLayoutParams();
                l.width = w;
                l.height = w / 18 * 7;
                holder1.rIV.setLayoutParams(l);
            }
        });

        // The listener shows ad_loading both while the image is loading and when loading fails.
        ImageListener imgListner = ImageLoader.getImageListener(holder.rIV, list.get(position).getBigImageUrl(), R.drawable.ad_loading, R.drawable.ad_loading);
        // A request is sent only when the banner URL is non-empty.
        if (!StringUtil.isEmpty(list.get(position).getBigImageUrl())) {
            imageLoader.get(list.get(position).getBigImageUrl(), imgListner);
        }

        holder.rIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // A click does nothing when the page URL is empty.
                if(!StringUtil.isEmpty(list.get(position).getPageUrl().toString())){

                    intent.putExtra("web_pic_url",list.get(position).getPageUrl().toString());
                    intent.putExtra("healthReportId",list.get(position).getHealthReportId());
                    intent.putExtra("web_headbar_title", "策划");
                    // The page URL is passed a second time under this key, as returned by
                    // getPageUrl.
                    intent.putExtra("WEB_URL",list.get(position).getPageUrl());
                    MobclickAgent.onEvent(context,"findTcsItem");
                    context.startActivity(intent);

                }
            }
        });
        return convertView;
    }

    /**
     * 实现ImageCache接口，实现Volley的Cache图片缓存功能
     */
    public class BitmapCache implements ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache(int ramSize) {
            // ramSize is in megabytes: 2 gives 1024 * 1024 * 2 = 2,097,152 bytes as the LRU limit.
            int maxSize = 1024 * 1024 * ramSize;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed in bytes, so the limit is a byte budget rather than a
                    // count; e.g. a 400x300 ARGB_8888 bitmap has 1600 row bytes and counts as
                    // 480,000.
                    return value.getRowBytes() * value.getHeight();
                }

            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null, which makes Volley's ImageLoader fetch the image from the
            // network.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }

    }
}
