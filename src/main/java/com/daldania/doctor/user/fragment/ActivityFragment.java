/*
 * Shows a list of activities that the host screen passes in through setActivityData, and opens the
 * tapped item's page in WebViewActivity. A null list is treated as a load failure with a
 * tap-to-retry that asks MyPrizesActivity to reload. An empty list shows a placeholder message
 * instead. onViewCreated must run before setActivityData, because it sets the context and listView
 * that the data path uses.
 */
package com.daldania.doctor.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.adapter.ActivityAdapter;
import com.daldania.doctor.gson.bean.ActivityBean;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BasePullToListViewWithProgressFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Host activity, captured in onViewCreated and used for the adapter, analytics and intents.
     */
    private Context context;
    /**
     * Private copy of the last non-empty list; onItemClick reads it by index.
     */
    private List<ActivityBean> activityList;
    private ActivityAdapter adapter;
    private ListView listView;

    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        listView = getListView();
        // Gray list background with a gap of 24 between rows, converted by DisplayUtils for this
        // context.
        listView.setBackgroundColor(getResources().getColor(R.color.color_back_gray));
        listView.setDividerHeight(DisplayUtils.pxTodip(24.0F, context));
    }

    public void setActivityData(final List<ActivityBean> list) {
        // A null list means the request failed, so the retry action is wired up here.
        if (list == null) {
            readError("", "");
            mProgressly.setWarnTxt("加载失败，点击重试");
            mProgressly.setOnRefreshAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry only reaches the reload when the host is MyPrizesActivity; under any
                    // other host the tap just clears the progress view.
                    mProgressly.clearProgressLinly(false);
                    if (getActivity() instanceof MyPrizesActivity) {
                        ((MyPrizesActivity) getActivity()).getMyPrizeList();
                    }
                }
            });
        } else if (list.isEmpty()) {
            readError("", "");
            mProgressly.setWarnTxt("参加活动，即有机会获得奖品。\n活动还在筹备中，敬请期待。");
            mProgressly.setWarmStyle();
        } else {
            readSuccess("", "");
            // Builds a new list and adds all items, so later changes to the caller's list do not
            // reach the adapter; each call replaces the adapter.
            activityList = new ArrayList<ActivityBean>();
            activityList.addAll(list);
            adapter = new ActivityAdapter(context, activityList);
            listView.setAdapter(adapter);
            // The click listener is attached only once there is data to click.
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 统计
        MobclickAgent.onEvent(context, "myPrizeActivityItem");
        Intent intent = new Intent(context, WebViewActivity.class);
        // The row position is shifted down by one, so position 1 maps to index 0; position 0 is
        // not treated as a data row.
        intent.putExtra("web_url", activityList.get(position - 1).getActivityUrl());
        intent.putExtra("activity_id", activityList.get(position - 1).getActivityId());
        intent.putExtra("headbar_title", "活动详情");
        startActivity(intent);
    }
}
