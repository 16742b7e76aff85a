/*
 * Shows a pull-to-refresh list of answered questions for one doctor and period, fetched page by
 * page. Doctor id and period come from the host activity's expert content, read in onViewCreated
 * or pushed later through the registered callback, and either path starts a refresh once content
 * exists. Pull-down, pull-up and retry all send the same request, using the base class's mPage and
 * mPageSize. readSuccess replaces the list on page 1 or appends otherwise, then switches the pull
 * mode and the empty and no-more-data views.
 */
package com.daldania.doctor.education.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.adapter.DoctorReplyAdapter;
import com.daldania.doctor.education.impl.ExpertDetailListener;
import com.daldania.doctor.education.impl.ExpertGetExpetContentListener;
import com.daldania.doctor.gson.bean.DoctorReply;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医堂--》已回答
 */
public class ExpertRepliedFragment extends BasePullToListViewWithProgressFragment {
    private static final String TAG = "ExpertRepliedFragment";

    private Context mContext;

    private ListView mListView; // 列表控件
    private List<DoctorReply.ReplyContent> mList;

    private DoctorReplyAdapter mExpertRepiledAdapter;

    private long mDoctorId;
    private long mPeriods; // 期号
    /**
     * Page number reported by the last response; 1 means the list is replaced rather than
     * appended.
     */
    private int currentPage = 1; // 当前页码
    /**
     * Page count from the last response; stays 0 until one arrives.
     */
    private int totalPage = 0; // 总页数
    private Gson mGson = null;

    private ExpertDetailListener mExpertDetailListener;
    private Expert.ExpertContent mExpertContent;

    public static ExpertRepliedFragment newInstance() {
        ExpertRepliedFragment fragment = new ExpertRepliedFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.expert_replied;
    }

    @Override
    protected boolean isPullDownEnabled() {
        return true;
    }

    @Override
    protected boolean isPullUpEnabled() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ExpertDetailListener, or this cast throws
        // ClassCastException. The callback copies doctor id and period and refreshes only for
        // non-null content.
        mExpertDetailListener = (ExpertDetailListener) activity;
        mExpertDetailListener.setOnExpertGetExpetContentListener(new ExpertGetExpetContentListener() {
            @Override
            public void success(Expert.ExpertContent ec) {
                mExpertContent = ec;
                if (null != mExpertContent) {
                    mDoctorId = mExpertContent.getDoctorId();
                    mPeriods = mExpertContent.getPeriods();

                    setRefreshing();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If no content is ready yet, the final refresh is skipped and the callback starts it
        // later.
        mExpertContent = mExpertDetailListener.getContent();
        if (null != mExpertContent) {
            mDoctorId = mExpertContent.getDoctorId();
            mPeriods = mExpertContent.getPeriods();
        }
        mContext = getActivity();
        mGson = new Gson();
        mList = new ArrayList<DoctorReply.ReplyContent>();
        mExpertRepiledAdapter = new DoctorReplyAdapter(mContext, mList);

        mListView = getListView();
        mListView.setAdapter(mExpertRepiledAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the row view's tag, not from the position, so rows
                // without that tag ignore clicks. The detail screen always opens with isExpired
                // set to true.
                Object o = view.getTag(R.string.key_tag);
                if (null != o) {
                    DoctorReply.ReplyContent replyContent = (DoctorReply.ReplyContent) o;
                    String questionId = replyContent.getQuestionId();
                    String title = replyContent.getTitle();
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("title", title);
                    intent.putExtra("isExpired", true);
                    MyLog.i(TAG, "questionId:" + questionId);
                    startActivity(intent);
                }
            }
        });
        // Swallow touches on the progress overlay
        mProgressly.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                mExpertDetailListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mProgressly.setCenter();
        if (null != mExpertContent) {
            setRefreshing();
        }
    }

    /**
     * 获取已回答的问题列表
     */
    private void getRepliedListInfo() {
        // Sends the base class's current page and page size along with doctor id and period. The
        // response comes back to readSuccess with this same URL.
        String token = CommonUtil.getUserToken();
        RequestParams params = new RequestParams();
        params.addBodyParameter("doctorId", String.valueOf(mDoctorId));
        params.addBodyParameter("token", token);
        params.addBodyParameter("curPage", String.valueOf(mPage));
        params.addBodyParameter("pageSize", String.valueOf(mPageSize));
        params.addBodyParameter("periods", String.valueOf(mPeriods));
        sendHttpRequest("https://api.service.example/Api/Ask19/Special/getQuestionList", params, null);
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (url.equals("https://api.service.example/Api/Ask19/Special/getQuestionList")) {
            DoctorReply doctorReply = mGson.fromJson(result, DoctorReply.class);
            currentPage = doctorReply.getCurPageInt();
            totalPage = doctorReply.getTotalPage();
            List<DoctorReply.ReplyContent> data = doctorReply.getData();
            // Example: page 1 with 10 rows replaces the list; page 2 with 10 more appends, giving
            // 20.
            if (currentPage == 1) {
                mList.clear();
            }
            mList.addAll(data);
            mExpertRepiledAdapter.notifyDataSetChanged();
            // An empty list limits pulling to the start, so only a refresh is possible, and shows
            // the empty-data message. Otherwise both directions are enabled again.
            if (mList.size() == 0){
                disabledStart();
                mProgressly.setProgress(true, "暂无数据");
            }else {
                /** 重置提示 */
                resetProgressTips();
                setBoth();
            }
            // Example: with totalPage 3, loading page 3 shows the no-more-data footer. The next
            // pull-down hides it again.
            if (mPage == totalPage) {
                setNoMoreDataView(true);
            }
        }
    }

    private void disabledStart(){
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setBoth(){
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void sendPullDownMessage() {
        super.sendPullDownMessage();
        // A pull-down starts over, so any no-more-data footer from an earlier last page is hidden
        // before the request.
        setNoMoreDataView(false);
        getRepliedListInfo();
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        // A null result is treated as a network failure and any other result as a server failure,
        // each with its own toast.
        if (result == null) {
            ToastUtils.show(mContext, "数据加载失败,请检查您的网络");
        } else {
            ToastUtils.show(mContext, "数据加载失败,请稍后再试");
        }
    }

    @Override
    protected void sendPullUpMessage() {
        super.sendPullUpMessage();
        // Checks mPage as left by the base handling. Example: with totalPage 2, a page of 3 stops
        // the refresh and shows a last-page toast without a request.
        if (mPage > totalPage) {
            stopRefresh();
            ToastUtils.show(mContext, "当前已经是最后一页了");
        } else {
            getRepliedListInfo();
        }
    }

    @Override
    protected String setLastUpdatedLabel() {
        return TAG;
    }

    @Override
    public void onRefreshClick() {
        super.onRefreshClick();
        getRepliedListInfo();
    }

    @Override
    protected boolean failVisibility() {
        // Returns true only while no rows are loaded.
        return mList.size() > 0 ? false : true;
    }

    @Override
    protected boolean canClickableAfterSuccessful() {
        return true;
    }

}
