/*
 * Pages a fixed list of prebuilt views in a ViewPager, each shown as an ad banner. A page's
 * position also indexes homeAD's data, so a click on page n opens WebViewActivity with entry n's
 * page URL and health report id, plus the optional header title. The pager adds and removes the
 * views through instantiateItem and destroyItem.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.gson.bean.HomeAD;
import com.daldania.doctor.util.StringUtil;

import java.util.List;

public class AdPageAdapter extends PagerAdapter {

    private List<View> views = null;
    private Context context;
    private HomeAD homeAD;
    private String webHeadName;

    public AdPageAdapter(List<View> views, HomeAD homeAD, Context context,String webHeadName) {
        this.views = views;
        this.homeAD = homeAD;
        this.context = context;
        this.webHeadName=webHeadName;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The listener is attached each time the page is instantiated and reads homeAD at click
        // time, so the data needs an entry at this position, e.g. three views need at least three
        // ad entries.
        views.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeAD.getData() != null
                        && homeAD.getData().size() != 0
                        && homeAD.getData() != null) {

                    MobclickAgent.onEvent(context, "mainTopImage");
                    // Only a non-empty URL that passes StringUtil.isValidURL after trimming opens
                    // the page; the untrimmed URL is the one sent.
                    if (!StringUtil.isEmpty(homeAD.getData().get(position)
                            .getPageUrl())
                            && StringUtil.isValidURL(homeAD.getData()
                                    .get(position).getPageUrl().trim())) {
                        Intent intent = new Intent(context,
                                WebViewActivity.class);
                        intent.putExtra("WEB_URL", homeAD.getData().get(position)
                                .getPageUrl());
                        intent.putExtra("healthReportId", homeAD.getData()
                                .get(position).getHealthReportId());
                        // The header title extra is added only when a name was given to the
                        // constructor.
                        if (webHeadName != null) {
                            intent.putExtra("web_headbar_title",
                                    webHeadName);
                        }
                        context.startActivity(intent);
                    }
                }

            }
        });

        // The view itself is the page key, which isViewFromObject relies on by comparing identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
