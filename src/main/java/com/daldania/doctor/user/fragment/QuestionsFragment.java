/*
 * Shows the user's questions as a paged pull-to-refresh list. Pulling down reloads page 1, and
 * pulling up asks for the next page until curPage passes totalPage. A long press opens
 * DeleteItemActivity for a result. A tap opens the question detail, or for status 2 or 3 shows a
 * dialog that sends a delete request. Every response comes back through readSuccess or readError
 * and is routed by its URL. curPosition, curPage and list carry state between the click, the
 * request and the response. Subclasses can change the URL, the parameters and the parsing through
 * the protected hooks.
 */
package com.daldania.doctor.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.gson.bean.MyQuestionBase;
import com.daldania.doctor.gson.bean.MyQuestionBean;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.user.activity.DeleteItemActivity;
import com.daldania.doctor.user.adapter.MyQuestionsAdapter;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.CusDialog;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragment extends BasePullToListViewWithProgressFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "QuestionsFragment";
    /**
     * The same instance backs the adapter for the fragment's lifetime, so it is only cleared,
     * appended to or removed from, never reassigned.
     */
    protected List<QuestionBean> list = new ArrayList<QuestionBean>();
    protected Gson mGson;
    /**
     * Next page to request; it advances only after a response leaves the list non-empty.
     */
    protected int curPage = 1;
    private Context context;
    private MyQuestionsAdapter adapter;
    private ListView listView;
    /**
     * Allows paging before the first response, which then overwrites it with the server's total.
     */
    private int totalPage = 2;
    /**
     * Row position of the last long-pressed or dialog-tapped item; removals use curPosition - 1
     * when the delete result arrives.
     */
    private int curPosition;

    public static QuestionsFragment newInstance() {
        return new QuestionsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGson = new Gson();
        context = getActivity();
        listView = getListView();
        adapter = new MyQuestionsAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // BOTH enables pull-down refresh and pull-up paging.
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        // Auto-refresh on resume happens only while getRequestUrl returns the default question
        // URL; a subclass with another URL is not refreshed here.
        if (getRequestUrl().equals("http://api.example/Api/Ask19/Question/getUserQuestion")) {
            setRefreshing();
        }
        super.onResume();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        curPosition = position;
        // 统计
        MobclickAgent.onEvent(context, "myQuestionDel");
        Intent intent = new Intent(context, DeleteItemActivity.class);
        // Rows are offset by one, so position 1 reads adapter item 0.
        intent.putExtra("id", ((QuestionBean) adapter.getItem(position - 1)).questionId);
        intent.putExtra("type", 0);// 删除问答标志
        // Status 3 adds the nonWarm flag for the delete screen; other statuses do not send it.
        if (((QuestionBean) adapter.getItem(position - 1)).status == 3) {
            intent.putExtra("nonWarm", true);
        }
        intent.putExtra("replyCount", ((QuestionBean) adapter.getItem(position - 1)).replyCount);
        adapter.notifyDataSetChanged();
        // Request code 1; updateData handles the returned intent and removes the row at
        // curPosition.
        startActivityForResult(intent, 1);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // 统计
        MobclickAgent.onEvent(context, "umyAskList");
        CollectPostData.eventCollect(context, "myAskList");

        // Status 3 or 2 blocks the detail screen and offers only deletion.
        if (((QuestionBean) adapter.getItem(position - 1)).status == 3
                || ((QuestionBean) adapter.getItem(position - 1)).status == 2) {
            // Stored so that readSuccess removes this row once the delete succeeds.
            curPosition = position;
            CusDialog.Builder builder = new CusDialog.Builder(context);
            builder.setMessage("您的问题未通过审核，已删除");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the captured position to send the delete for the same question that was
                    // tapped.
                    requestDelete(((QuestionBean) adapter.getItem(position - 1)).questionId);
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is shown only while the fragment still has a context.
            if (context != null) {
                dialog.show();
            }
        } else {
            Intent intent = new Intent(context, QuestionDetailActivity.class);
            intent.putExtra("questionId", ((QuestionBean) adapter.getItem(position - 1)).questionId);
            //去掉点点
            list.get(position - 1).isNewReply = 0;
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Resetting to 1 makes getQuestionSuccess clear the list before adding the first page.
        curPage = 1;
        requestQuestions();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Example: with totalPage 3, after pages 1 to 3 load, curPage is 4, so the toast is shown
        // and no request is sent.
        if (curPage > totalPage) {
            ToastUtils.show(context, "当前已经是最后一页了");
            stopRefresh();
        } else {
            requestQuestions();
        }
    }

    private void requestQuestions() {
        RequestParams params = getMyRequestParams();
        // Sends the page held in curPage to the URL returned by getRequestUrl.
        sendHttpRequest(getRequestUrl(), params, "");
    }

    private void requestDelete(String questionId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", TempConstants.userId);
        String token = CommonUtil.getUserToken(TempConstants.userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("questionId", questionId);
        // Any URL other than the two list URLs is handled as this delete's response in
        // readSuccess.
        sendHttpRequest("http://api.example/Api/Ask19/Question/deteleQuestion", params, null);
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        // Either list URL counts as a page response; any other URL is taken as a delete response.
        if (url.equals("http://api.example/Api/Ask19/Special/getUserQuestionList")
                || url.equals("http://api.example/Api/Ask19/Question/getUserQuestion")) {
            getQuestionSuccess(result);
        } else {
            // Removes the row only when ErrorUtil accepts the result; otherwise a failure toast is
            // shown.
            if (ErrorUtil.validateResult(context, result)) {
                list.remove(curPosition - 1);
                adapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    // After the last row is removed, the empty placeholder replaces the list.
                    mProgressly.clearProgressLinly(true);
                    mProgressly.setWarnTxt("暂无数据");
                    mProgressly.setWarmStyle();
                }
            } else {
                ToastUtils.show(context, "问题删除失败，请重试");
            }
        }
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        if (url.equals("http://api.example/Api/Ask19/Special/getUserQuestionList")
                || url.equals("http://api.example/Api/Ask19/Question/getUserQuestion")) {
            getQuestionFail();
        } else if (url.equals("http://api.example/Api/Ask19/Question/deteleQuestion")) {
            ToastUtils.show(context, "问题删除失败，请重试");
        }
    }

    private void getQuestionSuccess(String result) {
        hideNewReplyDotView();//隐藏新消息提示点
        List<QuestionBean> questionBeans;

        // The default hook returns null, so the base fragment always parses the second format
        // below.
        MyQuestionBase<List<QuestionBean>> myQuestionBase_expert = getMyExpertQuestionBase(result);
        MyQuestionBase<MyQuestionBean> myQuestionBase_spacial = null;
        if (myQuestionBase_expert != null) {
            totalPage = myQuestionBase_expert.getTotalPage();
            questionBeans = myQuestionBase_expert.getData();
        } else {
            MyLog.i("myquestion-----------------" + result);
            // TypeToken keeps the generic type so Gson can build the nested MyQuestionBean.
            myQuestionBase_spacial = mGson.fromJson(result,
                    new TypeToken<MyQuestionBase<MyQuestionBean>>() {
                    }.getType());
            MyQuestionBean myQuestionBean = myQuestionBase_spacial.getData();
            totalPage = myQuestionBean.getTotalPage();
            questionBeans = myQuestionBean.getList();
        }

        if (myQuestionBase_expert != null || myQuestionBase_spacial != null) {
            // Page 1 replaces the contents; later pages append.
            if (curPage == 1) {
                list.clear();
            }
            list.addAll(questionBeans);
            // If the merged list is still empty, the placeholder is shown, nodata is called and
            // curPage is not advanced.
            if (list.size() == 0) {
                adapter.notifyDataSetChanged();
                mProgressly.setProgress(true, "暂无数据");
                nodata();
            } else {
                adapter.notifyDataSetChanged();
                // Advances only after a non-empty merge, so the next pull-up asks for the
                // following page.
                curPage++;
            }
        }
    }

    /**
     * Hook for subclasses, called when a page leaves the list empty; empty here.
     */
    protected void nodata() {

    }

    private void getQuestionFail() {
        // A failure on the first page shows the full-screen retry; failures on later pages keep
        // the list and only show a toast.
        if (curPage == 1) {
            mProgressly.clearProgressLinly(true);
            mProgressly.setWarnTxt("加载失败，点此重试");
        } else {
            ToastUtils.show(context, R.string.load_error);
        }
    }

    /**
     * 删除数据刷新界面
     * 
     * @param intent
     */
    public void updateData(Intent intent) {
        // The flag defaults to true when it is missing, so an intent without it removes the row.
        if (intent.getBooleanExtra("flag", true)) {
            list.remove(curPosition - 1);
            adapter.notifyDataSetChanged();
            if (list.size() == 0) {
                mProgressly.clearProgressLinly(true);
                mProgressly.setWarnTxt("暂无数据");
                mProgressly.setWarmStyle();
            }
        } else {
            ToastUtils.show(context, "问题删除失败，请重试");
        }
    }

    @Override
    public void onRefreshClick() {
        super.onRefreshClick();
        // Retries with the current curPage, not necessarily page 1.
        requestQuestions();
    }

    @Override
    protected String setLastUpdatedLabel() {
        // TAG serves as the label key for the last-updated text.
        return TAG;
    }

    @Override
    protected boolean failVisibility() {
        // The failure view is allowed only while the list is empty.
        return !(list.size() > 0);
    }

    protected RequestParams getMyRequestParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", TempConstants.userId);
        String token = CommonUtil.getUserToken(TempConstants.userId);
        params.addBodyParameter("token", token);
        // curPage is sent as text, starting from 1.
        params.addBodyParameter("curPage", String.valueOf(curPage));
        return params;
    }

    protected String getRequestUrl() {
        return "http://api.example/Api/Ask19/Question/getUserQuestion";
    }

    /**
     * Hook for subclasses that parse a list-typed response; returning null selects the paged
     * MyQuestionBean parsing.
     */
    protected MyQuestionBase<List<QuestionBean>> getMyExpertQuestionBase(String result) {
        return null;
    }

    /**
     * Hook called at the start of every successful page load; empty here.
     */
    protected void hideNewReplyDotView() {

    }
}
