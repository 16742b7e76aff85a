/*
 * Shows one tag's videos in a pull-to-refresh grid and loads them page by page from the videoZone
 * endpoint. AdapterForViewPager creates the fragment through newInstance with a type id. On first
 * display, obtainMsg records the page position and requests the next page. Each response copies
 * the shared BVideo.adapterData into dataList, which AdapterForGridView displays. Pull-down
 * reloads page 1 and replaces the list; pull-up appends the next page until currentPage reaches
 * the stored total.
 */
package com.daldania.doctor.leshi.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.adapter.AdapterForGridView;
import com.daldania.doctor.leshi.entity.BVideo;
import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.net.HttpInteraction;
import com.daldania.doctor.leshi.net.function.yaowangintetface.FunctionGetIndexVideoByTagId;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshGridView;
import com.daldania.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名
 * VideoFragmentRefresh
 * @包名
 * com.daldania.doctor.leshi.fragment
 * @描述
 * 下拉刷新等等
 *
 */
public class VideoFragmentRefresh extends VideoFragment implements
        PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "VideoFragmentRefresh";
    protected PullToRefreshGridView pullToRefreshGridView;
    private AdapterForGridView adapterForGridView;
    /**
     * This list object is given to AdapterForGridView; it is cleared and refilled in place and
     * never replaced, so the adapter keeps seeing it.
     */
    protected List<VideoBean> dataList = new ArrayList<>();
    /**
     * The last page requested or loaded; it is 0 before the first request.
     */
    protected int currentPage;
    /**
     * key 所对应的就是显示的 一级标签项 value 就是这个项的总页数
     */
    private SparseArray<Integer> page = new SparseArray<>();
    /**
     * The ViewPager position taken from the first-load message, used as the key into page.
     */
    private int position;


    /**
     * The type id goes into the arguments bundle so that request can read it back through
     * getArguments.
     */
    public static VideoFragmentRefresh newInstance(int typeId) {
        VideoFragmentRefresh videoFragmentRefresh = new VideoFragmentRefresh();
        Bundle b = new Bundle();
        b.putInt("current_page_id", typeId);
        videoFragmentRefresh.setArguments(b);
        return videoFragmentRefresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on mVideoGridView, which init sets from the pull-to-refresh view.
        adapterForGridView = new AdapterForGridView(getActivity(), dataList);
        mVideoGridView.setAdapter(adapterForGridView);
    }

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.layout_video_index_refresh_fragment;
    }

    @Override
    public void findView() {
        pullToRefreshGridView = (PullToRefreshGridView) currentView
                .findViewById(R.id.video_index_refresh_gridview_id);
        init();
        setEvent();
    }

    private void init() {
        // The grid inside the pull-to-refresh wrapper becomes mVideoGridView, so code written for
        // the VideoFragment grid works on the same view.
        mVideoGridView = pullToRefreshGridView.getRefreshableView();
    }

    private void setEvent() {
        pullToRefreshGridView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // With an empty list there is nothing to refresh, so the pull just ends. Otherwise request
        // asks for page 1, and initAdapter replaces the list.
        if (dataList.size() > 0) {
            request(refreshView, true);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        if (dataList.size() > 0) {
            // Example: with a stored total of 3 and pages 1 to 3 loaded, currentPage is 3, so the
            // user is told this is the last page and no request is sent.
            if (currentPage == page.get(position)) {
                ToastUtils.show(getActivity(), "已经是最后一页");
                refreshView.onRefreshComplete();
            } else {
                request(refreshView, false);
            }
        } else {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * Overload for requests with no pull view to complete, as in obtainMsg.
     */
    protected void request(boolean isOnPullDown) {
        request(null, isOnPullDown);
    }

    protected void request(final PullToRefreshBase refreshView, final boolean isOnPullDown) {
        // Each show is matched by a dismiss in both callbacks.
        show();
        final int typeId = getArguments().getInt("current_page_id");
        HttpInteraction interaction = new HttpInteraction() {
            @Override
            public void response(BaseBean baseBean) {
                /**
                 *  将总的页数赋值进去 这个变量是 videofragmentrefresh的全局变量
                 */
                Integer currentPositionTotalPage = new Integer(BVideo.totalPage);
                // The total is read from the static BVideo.totalPage when the response arrives and
                // stored under this position.
                page.put(position, currentPositionTotalPage);
                // Only a pull-down resets the counter here; other requests already advanced it
                // when they were sent.
                if (isOnPullDown) {
                    currentPage = 1;
                }
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
                // With a null bean the list stays as it is, but the pull still completes and
                // dismiss still runs.
                if (baseBean != null) {
                    initAdapter(isOnPullDown);
                }
                dismiss();
            }

            @Override
            public void requestFail(BException exception) {
                // Clearing the shared list leaves no old entries for a later initAdapter to copy.
                BVideo.adapterData.clear();
                // The page asked for did not arrive, so the counter stays at the last loaded page.
                if (!isOnPullDown) {
                    currentPage--;
                }
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
                // The grid shows the null_content layout while it has no items.
                pullToRefreshGridView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.null_content, null));
                dismiss();
            }
        };


        Log.i(TAG, " typeId = " + typeId + " currentPage = " + currentPage + " ApiName = " + "interfaces/videoZone.action");
        // A pull-down asks for page 1 and sets currentPage when it arrives. Any other request
        // advances currentPage when it is sent, so it names the page just asked for; the first call
        // from 0 asks for page 1.
        new FunctionGetIndexVideoByTagId(typeId, isOnPullDown ? 1 : ++currentPage, "interfaces/videoZone.action", interaction).executeYWAPI();


    }

    @Override
    protected void initAdapter(boolean isOnPullDown) {
        // A pull-down replaces the list, and anything else appends to it; for example, 20 items
        // plus a next page of 20 gives 40.
        if (isOnPullDown) {
            dataList.clear();
        }
        for (BVideo v : BVideo.adapterData) {
            // Ids become strings, and fields that VideoBean takes but BVideo lacks are passed as 0
            // or null.
            dataList.add(new VideoBean(String.valueOf(v.videoId), String.valueOf(v.userId), v.letvId, v.videoName,
                    v.videoNnique, v.imgPath, v.videoDesc, 0, v.tagId, null, 0, v.status, 0, 0));
        }
        adapterForGridView.notifyDataSetChanged();
    }

    @Override
    public void obtainMsg(Message msg) {
        // msg.what is the position sent by AdapterForViewPager.setPrimaryItem; it is stored before
        // the request so the response files its total under it.
        position = msg.what;
        request(false);
    }

}
