/*
 * Searches questions by keyword and shows the results as a paged list that grows when the user
 * pulls to load more. onCreate reads the starting keyword from the intent and sends the first
 * request. The search button or the keyboard's send/enter action resets the page to 1, clears the
 * list and searches again. Responses arrive in readSuccess or readError, which build or extend the
 * adapter over mlist and show the empty stub when nothing arrives or a request fails. onLoadMore
 * and these callbacks share isLoading and page, so a failed load-more rolls the page back and
 * clears the flag through onLoad.
 */
package com.daldania.doctor.activity.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.ConvertViewAdapter;
import com.daldania.doctor.adapter.ViewBuilderDelegate;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.SearchQuestionBean;
import com.daldania.doctor.gson.bean.SearchQuestionBean.data;
import com.daldania.doctor.util.CommonService;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;
import com.daldania.doctor.view.SearchWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工具问题搜索界面
 *
 */
public class KitQuestionActivity extends BaseActivity implements
        CommonService.InitService,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        RefreshListView.IXListViewListener {

    private final String TAG = "KitQuestionActivity";
    private Context mContext;
    private SearchQuestionBean mbean;  //问题搜索列表的bean
    private RefreshListView mListView;
    private List<data> mlist;

    private SearchWidget mSearchWidget;

    /**
     * Shown when a search finds nothing or fails, and hidden again as soon as a new search starts
     * from onClick.
     */
    private ViewStub vs; //没有搜索到
    private Progressly mProgressly;
    /**
     * Replaced by a new adapter on each first-page response; load-more responses reuse the same
     * instance.
     */
    private ConvertViewAdapter<data> madapter;

    private Intent intent;

    /**
     * 是否正在加载更多
     */
    private boolean isLoading;
    /**
     * 加载页码
     */
    private int page;
    /**
     * 搜索关键字
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_question_main);
        mContext = this;
        isLoading = false;
        page = 1;
        intent = getIntent();
        content = intent.getStringExtra("search_content");
        mlist = new ArrayList<data>();
        findView();
        setListener();
        // The first request runs with the intent's keyword and skips the empty-keyword check that
        // onClick applies; page is 1, so it asks for the first page.
        onNetTask();

        MobclickAgent.onEvent(mContext, "searchQuestionMain");
    }

    @Override
    public void findView() {
        vs = (ViewStub) findViewById(R.id.vs);
        mSearchWidget = (SearchWidget) findViewById(R.id.search_bar);
        mSearchWidget.setVisibility(View.VISIBLE);
        mSearchWidget.setHint("请输入问题关键词");
        mSearchWidget.setText(content);
        mListView = (RefreshListView) findViewById(R.id.listview);
        mProgressly = (Progressly) findViewById(R.id.progressly);
        mTitleHelper.setTitleTvString("搜索");
    }

    @Override
    public void setListener() {
        mSearchWidget.setSearchOnClickListener(this);
        mSearchWidget.setSearchOnEditorActionListener(this);
        // 设置刷新/加载样式
        mListView.setLastRefreshTime(mContext, TAG);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mProgressly.setOnRefreshAction(this);
    }

    /**
     * Runs a new search from page 1; it is reached from the search widget's clicks and also from
     * onEditorAction.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit:
            case R.id.search_btn:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                content = mSearchWidget.getSearchData();
                // Analytics are recorded before the empty check, so an empty search is still
                // counted.
                CollectUtil.setMapVal("type", "1");
                MobclickAgent.onEventValue(mContext, "usearch", CollectUtil.getMapVal(), 0);
                CollectUtil.setMapValNotClear("keyword", content);
                CollectPostData.eventCollect(mContext, "search", CollectUtil.getMapVal());

                // An empty keyword stops here with a toast and leaves the current results on
                // screen.
                if (content.equals("")) {
                    showToast("请输入相关搜索信息！");
                    return;
                }
                // Old results are dropped from both the adapter and mlist, because readSuccess
                // always appends to mlist and the next first page must start from an empty list.
                if (madapter != null) {
                    madapter.clear();
                }

                if (mlist.size() != 0) {
                    mlist.clear();
                }
                vs.setVisibility(View.GONE);
                mProgressly.setVisibility(View.VISIBLE);
                // page goes back to 1 so the request asks for the first page even after several
                // load-mores.
                page = 1;
                onNetTask();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the token, the keyword, a fixed page size of 10 and the current page; for example,
     * after two load-mores page is 3 and items 21-30 are requested. The params argument is not
     * read.
     */
    @Override
    public void onNetTask(Object... params) {
        RequestParams me = new RequestParams();
        me.addBodyParameter("token", CommonUtil.getUserToken());
        me.addBodyParameter("searchName", String.valueOf(content));
        me.addBodyParameter("pageSize", "10");
        me.addBodyParameter("curPage", String.valueOf(page));
        sendHttpRequest("https://api.example/Api/Ask19/Index/searchQuestion", me, "");
    }

    /**
     * Only a load-more is undone: page drops back to the last page that arrived, so the next pull
     * retries it (page 3 fails and returns to 2). The stub is shown even when earlier results are
     * still listed.
     */
    @Override
    protected void readError(HttpException error, String msg) {
        super.readError(error, msg);
        if (isLoading) {
            page--;
            onLoad();
        }
        mProgressly.setVisibility(View.GONE);
        vs.setVisibility(View.VISIBLE);
    }

    @Override
    protected void readSuccess(String result, String msg) {
        super.readSuccess(result, msg);
        mbean = JSONHelper.getObject(result, SearchQuestionBean.class);
        // A response counts as success only when it parses and ErrorUtil accepts its result code;
        // anything else takes the same rollback path as readError.
        if (mbean != null && ErrorUtil.validateResult(mContext, mbean.getResult())) {

            if (!isLoading) // later pages are added to the list the adapter already shows
                madapter = new ConvertViewAdapter<SearchQuestionBean.data>(
                        ((Activity) mContext).getLayoutInflater(),
                        new ViewBuilder());
            mlist.addAll(mbean.data);
            // A load-more only notifies the existing adapter and clears the loading state through
            // onLoad; a first page hands the whole mlist to the new adapter and attaches it to the
            // list.
            if (isLoading) {
                madapter.notifyDataSetChanged();
                onLoad();
            } else {
                madapter.update(mlist);
                mListView.setAdapter(madapter);
            }
            mListView.stopLoadMore();
            // The stub appears only when no item has arrived at all; an empty later page keeps
            // earlier items visible.
            if (mlist.size() == 0) {
                vs.setVisibility(View.VISIBLE);
            }
            mProgressly.setVisibility(View.GONE);

        } else {
            if (isLoading) {
                page--;
                onLoad();
            }
            mProgressly.setVisibility(View.GONE);
            vs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        MobclickAgent.onEvent(mContext, "questionSearchResultItem");
        Intent il = new Intent(mContext, QuestionDetailActivity.class);
        // The click position is one ahead of the mlist index, so position 1 opens mlist.get(0);
        // the unshifted position is what gets logged below.
        il.putExtra("questionId", mlist.get(position - 1).questionId);
        il.putExtra("title", mlist.get(position - 1).title);
        startActivity(il);

        CollectUtil.setMapVal("position", String.valueOf(position));
        CollectUtil.setMapValNotClear("keyword", content);
        CollectUtil.setMapValNotClear("id", String.valueOf(mlist.get(position - 1).questionId));
        CollectPostData.eventCollect(mContext, "moreAskList", CollectUtil.getMapVal());

        MobclickAgent.onEvent(mContext, "umoreAskList");
    }


    /**
     * Pull-to-refresh only ends the animations and resets the loading state; no request is sent
     * and the list stays as it is.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The isLoading guard stops repeated pulls from advancing page more than once before a
        // response arrives.
        if (!isLoading) {
            isLoading = true;
            page++;
            onNetTask();
        }
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops both list animations and clears isLoading. It has to run after every load-more
        // response, successful or not, or onLoadMore would ignore all later pulls.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoading = false;
    }

    /**
     * Reacts to the keyboard's send action or an Enter key. When there is a key event, only
     * ACTION_DOWN runs the search, so one press does not search twice; true is still returned for
     * both down and up so the editor consumes them.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                // onClick acts only when v's id is search_edit or search_btn.
                onClick(v);
            }
            return true;
        }
        return false;
    }

    /**
     * Creates and fills rows for ConvertViewAdapter: newView inflates a row and tags it with a
     * ViewHolder, and bindView reads that tag back, so every view reaching bindView must come from
     * newView.
     */
    class ViewBuilder implements ViewBuilderDelegate<SearchQuestionBean.data> {

        @Override
        public View newView(LayoutInflater inflater, data data) {
            View view = inflater.inflate(R.layout.search_question_item, null);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, int position, data data) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.ImgLinely.setBackgroundResource(R.drawable.reply01);
            holder.TitleText.setText(data.title);
            int rep = data.replyCount;
            if (rep == 0) { // 回复数为0 就用没有回复的图片
                holder.ImgLinely.setBackgroundResource(R.drawable.noreply01);
            } else { // 回复数不为0 就用有回复的图片
                holder.ImgLinely.setBackgroundResource(R.drawable.reply01);
            }
            holder.CountText.setText(String.valueOf(rep));
            // addTime is taken as seconds and converted to milliseconds. The 1000L makes the
            // product a long, so 3,000,000 seconds gives 3,000,000,000 ms instead of overflowing
            // an int.
            holder.TimeText.setText(TimeFormatUtil.formatToMDHMS(new Date(data.addTime * 1000L)));
        }

        @Override
        public void releaseView(View view, data data) {

        }
    }

    /**
     * Keeps the four row views looked up once in newView, so bindView does not search the row
     * again.
     */
    private static final class ViewHolder {
        /**
         * 回复数
         */
        public TextView CountText;
        /**
         * 问题内容
         */
        public TextView TitleText;
        /**
         * 问题日期时间
         */
        public TextView TimeText;
        /**
         * 图标线性布局
         */
        public LinearLayout ImgLinely;

        public ViewHolder(View view) {
            CountText = (TextView) view.findViewById(R.id.question_count);
            TitleText = (TextView) view.findViewById(R.id.question_title);
            TimeText = (TextView) view.findViewById(R.id.question_time);
            ImgLinely = (LinearLayout) view.findViewById(R.id.question_img);
        }
    }

}
