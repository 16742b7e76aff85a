/*
 * Shows the user's uploaded videos in a pull-to-refresh grid, paging through a POST endpoint
 * twelve items at a time. onResume always reloads page 1; pull-down also reloads page 1, and
 * pull-up fetches the page held in curPage, with curPage and totalPage shared between the request
 * callback and the pull handlers. The Handler switches among four screens (list, loading, failure,
 * no data), and tapping the failure text retries.
 */
package com.daldania.doctor.leshi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.leshi.adapter.VideoAdapterForGridView;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshGridView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.Progressly;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 我的上传Fragment
 * @Filename: MyVideoFragment
 * @Package com.daldania.doctor.leshi.fragment
 */

public class MyVideoFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    // 视频网格视图
    @ViewInject(R.id.video_gridview)
    protected PullToRefreshGridView videoRefreshGridView;
    @ViewInject(R.id.video_progress)
    private Progressly mProgressly;
    @ViewInject(R.id.search_load_fail)
    private TextView failText;

    @ViewInject(R.id.search_no_data)
    private TextView noDataText;

    private GridView videoGridView; // 引用网格视图
    /**
     * The same list object is handed to the grid adapter in init; it is cleared only when a page-1
     * reload gets a non-empty data field.
     */
    protected List<VideoBean> dataList = new ArrayList<VideoBean>();
    private VideoAdapterForGridView adapterForGridView;
    /**
     * Next page to fetch, advanced after each non-empty page. With totalPage 3: the first load
     * leaves 2, pull-ups load pages 2 and 3, and the next pull-up stops because 4 > 3.
     */
    private int curPage = 1;
    private int totalPage = 1;
    private Context context;

    /**
     * what 0 shows the grid, 1 the spinner, 2 the failure text and 3 the no-data text; each case
     * hides the other three views, so exactly one is visible.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 显示列表
                    mProgressly.setVisibility(View.GONE);
                    failText.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    videoRefreshGridView.setVisibility(View.VISIBLE);
                    break;
                case 1: // 加载动画
                    mProgressly.setVisibility(View.VISIBLE);
                    videoRefreshGridView.setVisibility(View.GONE);
                    failText.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    break;
                case 2: // 加载失败
                    mProgressly.setVisibility(View.GONE);
                    videoRefreshGridView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    failText.setVisibility(View.VISIBLE);
                    break;
                case 3: // 无数据
                    mProgressly.setVisibility(View.GONE);
                    videoRefreshGridView.setVisibility(View.GONE);
                    failText.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_layout_video_index, container, false);
        // ViewUtils.inject fills the @ViewInject fields from this view, so it must run before
        // init, which uses them.
        ViewUtils.inject(this, view);
        context = getActivity();
        init();
        return view;
    }

    private void init() {
        videoGridView = videoRefreshGridView.getRefreshableView();
        adapterForGridView = new VideoAdapterForGridView(context, dataList, true);
        videoGridView.setAdapter(adapterForGridView);
        videoRefreshGridView.setOnRefreshListener(this);
        failText.setOnClickListener(this);
        // Starts on the loading screen; the first request itself is made by onResume.
        handler.sendEmptyMessage(1);

    }

    /**
     * refreshView is null for resume and retry calls; when set, its indicator is closed on both
     * success and failure. isPullDownLoad asks for page 1 whatever curPage holds.
     */
    private void requestMyVideo(final PullToRefreshBase refreshView, final boolean isPullDownLoad) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
        params.addBodyParameter("userId", TempConstants.userId);
        params.addBodyParameter("pageId", isPullDownLoad ? "1" : curPage + "");
        params.addBodyParameter("pageSize", "12");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/Video/myVideoList", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (refreshView != null) {
                            refreshView.onRefreshComplete();
                        }
                        // Only an empty first page switches to the failure screen; once items are
                        // shown, a failure just toasts and keeps the grid.
                        if (curPage == 1 && dataList.isEmpty()) {
                            handler.sendEmptyMessage(2);
                        } else {
                            ToastUtils.show(context, R.string.load_error);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (refreshView != null) {
                            refreshView.onRefreshComplete();
                        }
                        String result = arg0.result;

                        try {
                            if (ErrorUtil.validateResult(context, result)) {
                                String data = (String) JSONHelper.getField(result, "data", 0);
                                totalPage = (Integer) JSONHelper.getField(result, "totalPage", 1);
                                // An empty data string or the literal "[]" skips parsing and falls
                                // through to the handling after the try block.
                                if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
                                    VideoBean videoBean = new Gson().fromJson(data,
                                            VideoBean.class);

                                    // The list is cleared only here, after usable data has
                                    // arrived, so a failed reload keeps the old items on screen;
                                    // curPage goes from 1 to 2 below.
                                    if (isPullDownLoad) {
                                        curPage = 1;
                                        dataList.clear();
                                    }
                                    // An empty video list leaves curPage unchanged and shows the
                                    // no-data screen.
                                    if (videoBean.getVideoList().isEmpty()) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        dataList.addAll(videoBean.getVideoList());
                                        adapterForGridView.notifyDataSetChanged();
                                        curPage++;
                                        handler.sendEmptyMessage(0);
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse or cast errors are handled the same way as a network failure.
                            if (curPage == 1 && dataList.isEmpty()) {
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtils.show(context, R.string.load_error);
                            }
                            return;
                        }
                        // Reached when validation rejects the response or data was empty: an empty
                        // first page shows no data, otherwise a toast.
                        if (curPage == 1 && dataList.isEmpty()) {
                            handler.sendEmptyMessage(3);
                        } else {
                            ToastUtils.show(context, R.string.load_error);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_load_fail:
                handler.sendEmptyMessage(1);
                // Shows the spinner and reloads page 1, with no refresh view to close.
                requestMyVideo(null, true);
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // While the grid is empty, pull-down only closes the indicator.
        if (dataList.size() > 0) {
            requestMyVideo(refreshView, true);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (dataList.size() > 0) {
            // curPage already points past the last loaded page, so curPage > totalPage means every
            // page has been fetched.
            if (curPage > totalPage) {
                ToastUtils.show(context, "已经是最后一页");
                refreshView.onRefreshComplete();
            } else {
                requestMyVideo(refreshView, false);
            }
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting curPage makes the curPage == 1 checks in the callbacks treat this reload as a
        // first load.
        curPage = 1;
        requestMyVideo(null, true);
    }
}
