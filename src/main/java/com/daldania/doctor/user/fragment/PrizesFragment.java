/*
 * Shows the user's prizes that the host screen passes in through setPrizesData, and opens the
 * tapped prize's page in WebViewActivity. A null list shows a load failure whose retry asks
 * MyPrizesActivity to reload. An empty list shows a no-prizes message. onViewCreated must run
 * first so that context and listView are set.
 */
package com.daldania.doctor.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.gson.bean.PrizeBean;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.user.adapter.PrizeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrizesFragment extends BasePullToListViewWithProgressFragment implements
        AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Copy of the last non-empty prize list, indexed by onItemClick.
     */
    private List<PrizeBean> prizeList;
    private PrizeAdapter adapter;
    private ListView listView;

    public static PrizesFragment newInstance() {
        return new PrizesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        listView = getListView();
    }

    public void setPrizesData(List<PrizeBean> list) {
        // Null means a failed load; the retry tap clears the progress view and reloads only when
        // the host is MyPrizesActivity.
        if (list == null) {
            readError("", "");
            mProgressly.setWarnTxt("加载失败，点击重试");
            mProgressly.setOnRefreshAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressly.clearProgressLinly(false);
                    if (getActivity() instanceof MyPrizesActivity) {
                        ((MyPrizesActivity) getActivity()).getMyPrizeList();
                    }
                }
            });
        } else if (list.isEmpty()) {
            // An empty list is a valid result, shown with the warm style instead of a retry.
            readError("", "");
            mProgressly.setWarnTxt("您还没有任何奖品哦！");
            mProgressly.setWarmStyle();
        } else {
            // Passes null result and url to the base class, unlike the empty strings used on the
            // error paths.
            readSuccess(null, null);
            // Shallow copy; each call builds a fresh adapter and list.
            prizeList = new ArrayList<PrizeBean>();
            prizeList.addAll(list);
            adapter = new PrizeAdapter(context, prizeList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 统计
        MobclickAgent.onEvent(context, "myPrizeItem");
        Intent intent = new Intent(context, WebViewActivity.class);
        // position - 1 maps row 1 to the first prize; both extras read the same entry.
        intent.putExtra("web_url", prizeList.get(position - 1).getPrizeUrl());
        intent.putExtra("user_prize_id", prizeList.get(position - 1).getPrizeId());
        intent.putExtra("headbar_title", "奖品详情");
        startActivity(intent);
    }
}
