/*
 * Shows the signed-in user's own questions for one expert session, reusing the list loading of
 * QuestionsFragment and swapping in its own URL, request parameters and JSON parsing. The host
 * activity, cast to ExpertDetailListener, supplies the expert content through getContent() and
 * later through the registered callback. Every reload goes through refreshing(), which needs both
 * content and a spent first-entry flag.
 */
package com.daldania.doctor.education.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.education.impl.ExpertDetailListener;
import com.daldania.doctor.education.impl.ExpertGetExpetContentListener;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.gson.bean.MyQuestionBase;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.user.fragment.QuestionsFragment;
import com.daldania.doctor.util.CommonUtil;

import java.util.List;

/**
 *名医堂 我的提问列表
 **/
public class ExpertMyQuestionsFragment extends QuestionsFragment {

    /**
     * Set true on each view creation and cleared by the next refreshing() call, so the first call
     * after view creation only clears it and sends no request.
     */
    private boolean isFirstEntry = false;

    ExpertDetailListener mExpertDetailListener;
    private Expert.ExpertContent mExpertContent;

    public static QuestionsFragment newInstance() {
        return newInstance_2();
    }

    public static ExpertMyQuestionsFragment newInstance_2() {
        ExpertMyQuestionsFragment fragment = new ExpertMyQuestionsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isFirstEntry = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ExpertDetailListener, or this cast throws
        // ClassCastException. The callback stores new content and reloads through refreshing().
        mExpertDetailListener = (ExpertDetailListener) activity;
        mExpertDetailListener.setOnExpertGetExpetContentListener(new ExpertGetExpetContentListener() {
            @Override
            public void success(Expert.ExpertContent ec) {
                mExpertContent = ec;
                refreshing();
            }
        });
    }

    public void onTabPageSelected() {
        // Reloads only when nothing is loaded yet and the progress view exists, resetting and
        // showing that view first.
        if (list.size() == 0 && null != mProgressly) {
            mProgressly.setProgress(false);
            mProgressly.clearProgressLinly(false);
            mProgressly.setVisibility(View.VISIBLE);
            refreshing();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressly.setCenter();
        mExpertContent = mExpertDetailListener.getContent();
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                mExpertDetailListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        onTabPageSelected();
    }

    private void refreshing(){
        // Example: onViewCreated calls onTabPageSelected, which arrives here with isFirstEntry
        // true and only clears it; the following onResume finds it false and, if content is
        // present, starts the refresh.
        if (null != mExpertContent && !isFirstEntry) {
            setRefreshing();
        }
        isFirstEntry = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshing();
    }


    /**
     * 名医堂 接口
     */
    @Override
    protected String getRequestUrl() {
        String url = "http://api.example/Api/Ask19/Special/getUserQuestionList";
        return url;
    }

    @Override
    protected RequestParams getMyRequestParams() {
        RequestParams params;
        // Without expert content there is no period to send, so the base parameters are used. With
        // it, user id, token, current page and period are sent.
        if (null != mExpertContent) {
            String periods = String.valueOf(mExpertContent.getPeriods());
            params = new RequestParams();
            params.addBodyParameter("userId", TempConstants.userId);
            String token = CommonUtil.getUserToken(TempConstants.userId);
            params.addBodyParameter("token", token);
            params.addBodyParameter("curPage", String.valueOf(curPage));
            params.addBodyParameter("periods", periods);
        }else {
            params = super.getMyRequestParams();
        }
        return params;
    }

    @Override
    protected MyQuestionBase<List<QuestionBean>> getMyExpertQuestionBase(String result){
        // A TypeToken keeps the generic list type, which a plain class literal would lose to
        // erasure.
        MyQuestionBase<List<QuestionBean>> myQuestionBase = mGson.fromJson(result, new TypeToken<MyQuestionBase<List<QuestionBean>>>(){}.getType());
        return myQuestionBase;
    }

    @Override
    protected void hideNewReplyDotView() {
        super.hideNewReplyDotView();
        // Also hides the reply dot that the host activity shows.
        mExpertDetailListener.hideReplyDot();
    }

    @Override
    protected boolean canClickableAfterSuccessful() {
        return true;
    }

    @Override
    protected void nodata() {
        super.nodata();
        // After the base handling, the progress view shows an empty-data message.
        mProgressly.setProgress(true, "暂无数据");
    }
}
