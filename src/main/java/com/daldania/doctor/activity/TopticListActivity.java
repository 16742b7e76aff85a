/*
 * Shows a paged, pull-to-refresh list of recommended health items and opens a matching detail
 * screen when a row is tapped. Intent extras set the title, the adapter variant and the filter
 * fields sent with every page request. A pull down resets paging and asks for page 1, while a pull
 * up asks for currentPage unless it has passed totalPage. Replies reach readSuccess or readError.
 * initListData parses the JSON, inserts date header rows and appends items to the list the adapter
 * shows, advances the page and posts to mHandler, which may show a toast and always ends the
 * refresh animation.
 */
package com.daldania.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.HomeListAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.gson.bean.HomeListBean;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.pulllibrary.ILoadingLayout;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.view.HeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 易诊精选
 */
public class TopticListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        HeadBar.OnDoubleClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Intent extra key; when its value is non-empty it is appended to the title and replaces any
     * keyword title.
     */
    public static final String TOPIC_TYPE = "TOPIC_TYPE";//type
    /**
     * initView appends the tag id, so the last refresh time is saved per tag; tag 7 gives
     * "TopticListActivity7".
     */
    private String TAG = "TopticListActivity";
    private Context context;
    private PullToRefreshListView listView;
    private HomeListAdapter adapter;
    /**
     * Report type from the intent; 0 means no type or tag filter is sent and the adapter gets true
     * as its last flag.
     */
    private int type;
    private int typeId;
    /**
     * Next page to request; starts at 1, goes back to 1 on pull down, and grows by one after each
     * server page that parses with result "1000".
     */
    private int currentPage = 1;
    private int totalPage;
    private HomeListBean homeListBean;
    private TextView refreshTV;
    /**
     * dayTitle of the last item that got a header row; it survives across pages until a pull down
     * clears it.
     */
    private String tempDate = "";//易诊首页筛选日期
    private String titleDate = "";
    /**
     * Shared with the adapter and filled only by initListData; it holds both real items and date
     * header rows.
     */
    private List<HomeListBean.HomeListContent> homeContentBeanList = new ArrayList<HomeListBean.HomeListContent>();
    public String keyWord;
    public boolean fromMainActivity = false;//标识是否是从首页跳转过来进入的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_education);
        context = this;
        CollectPostData.eventCollect(context, "findSelectionTop");
        MobclickAgent.onEvent(context, "ufindSelectionTop");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        type = intent.getIntExtra("HEALTHREPORTTYPE_ID",0);
        typeId = intent.getIntExtra("HEALTH_TAG_ID",0);
        // Reads the same extra as typeId, so TAG and typeId always carry the same number.
        TAG += intent.getIntExtra("HEALTH_TAG_ID",0);
        fromMainActivity = intent.getBooleanExtra("from_main", false);
        keyWord = intent.getStringExtra("keyword");
        if(fromMainActivity && !StringUtil.isEmpty(keyWord)){
            setTitle("易诊"+keyWord+"精选");
        }else{
            setTitle("易诊精选");
        }
        // Checked after the keyword title, so a TOPIC_TYPE title wins over it.
        if (StringUtil.isNotEmpty(intent.getStringExtra(TOPIC_TYPE))) {
            setTitle("易诊精选" + intent.getStringExtra(TOPIC_TYPE));
        }
        listView = (PullToRefreshListView)findViewById(R.id.tabs_find_listview);
        refreshTV = (TextView)findViewById(R.id.refresh_tv);
        refreshTV.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // BOTH enables pulling down, handled by onPullDownToRefresh, and pulling up, handled by
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setShowViewWhileRefreshing(true);
        listView.setOnRefreshListener(this);

        Resources resources = getResources();
        String pullReleaseLabel = resources
                .getString(R.string.xlistview_footer_hint_normal);
        String refreshingLabel = resources
                .getString(R.string.pulltoListview_footer_refreshing);
        String PullLabel = resources
                .getString(R.string.xlistview_footer_hint_ready);
        // The (false, true) proxy is the footer side, the counterpart of the (true, false) header
        // proxy used in onPullDownToRefresh; its labels are shown while pulling up for more.
        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false,
                true);
        footerLayout.setPullLabel(pullReleaseLabel);
        footerLayout.setReleaseLabel(PullLabel);
        footerLayout.setRefreshingLabel(refreshingLabel);
        mTitleHelper.setOnDoubleClick(this);

        if(type == 0){
        	 adapter = new HomeListAdapter(context, homeContentBeanList, false, true);
        }else{
        	 adapter = new HomeListAdapter(context, homeContentBeanList, false, false);
        }
        listView.setAdapter(adapter);
        // The first page is not requested directly: after 800 ms the list is put into its
        // refreshing state, and the refresh listener then starts the load.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 800);
    }

  /**
   * A refresh clears the paging and date-header state so page 1 builds its headers from scratch;
   * the rows themselves stay on screen until page 1 succeeds and initListData empties the list.
   */
  private void getListData(boolean isRefresh){
        if (isRefresh) {
            currentPage = 1;
            totalPage = 1;
            tempDate = "";
            titleDate = "";
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        // Sent with a fixed page size of 10; currentPage picks which slice the server returns.
        params.addBodyParameter("curPage", currentPage +"");
        params.addBodyParameter("pageSize", "10");
        // Type and tag filters are added only for a nonzero type, matching the adapter choice in
        // initView.
        if (type != 0) {
            params.addBodyParameter("healthReportTypeId", type + "");
            params.addBodyParameter("listPageTagId", typeId + "");
        }
        // The keyword goes out only when the screen was opened with from_main set, even if keyWord
        // is null.
        if(fromMainActivity){
            params.addBodyParameter("keyword", keyWord);
        }
        sendHttpRequest("http://api.example/Api/Ask19/HealthReport/goodRecommended", params, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {
        // 列表带有下拉刷新头部，位置需减一
        position -= 1;
        Intent intent = null;
        // Each row's report type picks the target: 1, 2 and 5 open a web page, 3 a question, 4 a
        // video and 6 an expert profile; any other value leaves intent null and nothing opens.
        int type = homeContentBeanList.get(position).getHealthReportTypeId();
        switch (type) {
            case 1:
            case 2:
            case 5:
            	// Web pages also log a click event with the 1-based row position, the keyword and
            	// the report id.
            	intent = WebViewActivity.actionToView(context, homeContentBeanList.get(position).getPageUrl(),
                        homeContentBeanList.get(position).getHealthReportId()+"", 1, homeContentBeanList.get(position).getSmallImageUrl(), homeContentBeanList.get(position).getTitle(), "易诊精选");
                //位置栏1-n
                CollectUtil.setMapVal("position", String.valueOf(position+1));
                CollectUtil.setMapValNotClear("keyword", keyWord);
                CollectUtil.setMapValNotClear("id", homeContentBeanList.get(position).getHealthReportId()+"");
                CollectPostData.eventCollect(context, "moreArticleList", CollectUtil.getMapVal());
                MobclickAgent.onEvent(context, "umoreArticleList");
                break;
            case 3:
                intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("questionId", String.valueOf(homeContentBeanList.get(position).getQuestionId()));
                Log.i("info","question id = " + homeContentBeanList.get(position).getQuestionId());
                intent.putExtra("detail_title", homeContentBeanList.get(position).getTitle());
                intent.putExtra("detail_pic", homeContentBeanList.get(position).getSmallImageUrl());
                intent.putExtra("question_from_type", 1);
                break;
            case 4:
                intent = new Intent(context,VideoPlayerActivity.class);
                String id = homeContentBeanList.get(position).getVideoId()+"";
                Bundle b = new Bundle();
                b.putString("current_video_id",id);//视频
                b.putString("video_share_pic",homeContentBeanList.get(position).getSmallImageUrl());//视频
                intent.putExtras(b);
                MobclickAgent.onEvent(context, "videoTopClick");
                break;
            case 6:
                //专家详情
                intent = new Intent(context,ExpertDetailActivity.class);
                // EXPERT_ID is filled from the item's periods value and DOCTOR_ID from its doctor
                // id.
                intent.putExtra("EXPERT_ID",homeContentBeanList.get(position).getPeriods());
                intent.putExtra("DOCTOR_ID",homeContentBeanList.get(position).getDoctorId());
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refresh_tv:
            // Retry from the error view: restores the list and starts a refresh with the same 800
            // ms delay as the first load.
            refreshTV.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 800);
            break;

        default:
            break;
        }
    }

    @Override
    protected void readSuccess(String result, String flag) {
        super.readSuccess(result, flag);
        // Every response, even an empty one, is treated as server data.
        initListData(result, true);
        
    }
    
    @Override
    protected void readError(HttpException e, String flag) {
        super.readError(e, flag);
        // currentPage is still 1 only when no page has loaded since the last reset, so a failed
        // first page swaps the list for the retry view; a later page only shows a toast and keeps
        // the loaded rows.
        if(currentPage==1){
            listView.onRefreshComplete();
            refreshTV.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            listView.onRefreshComplete();
            ToastUtils.show(context, "获取数据失败，请稍后再试");
        }
        
    }
   
    
    @SuppressWarnings("unused")
	public void initListData(String httpResult,boolean isServiceData) {
        // An empty reply counts as a failure for server data and posts -1 (toast, then refresh
        // ends); otherwise the refresh is just ended.
        if(StringUtil.isEmpty(httpResult)){
            if(isServiceData){
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendEmptyMessage(-1);
            }else{
                listView.onRefreshComplete();
            }
        }else{
            Gson gson = new Gson();
            try {
                homeListBean = gson.fromJson(httpResult, HomeListBean.class);
                // "1000" is the success code; any other value is handled as a failure below.
                if (homeListBean.getResult().equals("1000")) {
                    // Page 1 replaces the whole list and saves the current time under TAG, which
                    // onPullDownToRefresh later shows as the last update.
                    if (currentPage == 1) {
                        homeContentBeanList.removeAll(homeContentBeanList);
                        //页面的第一页数据处理，记录最近一次数据更新的时间
                        ToolsUtils.savaTime(context, TAG, ToolsUtils.getCurrentTime());
                    }
                    if(homeListBean.getData()!=null){
                        for (HomeListBean.HomeListContent c : homeListBean.getData()) {
                            // tempDate lives across pages until a refresh, so a date header is added
                            // only when an item's day differs from the previous item's day. A page
                            // that continues the same day gets no repeated header.
                            if (StringUtil.isNotEmpty(c.getDayTitle()) && !tempDate.equals(c.getDayTitle())) {
                                tempDate = c.getDayTitle();
                                HomeListBean.HomeListContent dateContent = new HomeListBean.HomeListContent();
                                // A dayTitle of "0" still gets a header row, but with no title
                                // text.
                                if(!c.getDayTitle().trim().equals("0")){//空日期不响应
                                    // The second space-separated part of the formatted date
                                    // becomes the header text, and it is set only when it differs
                                    // from the previous header's text.
                                    String[] dateString  = TimeFormatUtil.getWeekDate(c.getDayTitle().trim()).split(" ");
                                    if(titleDate == null){
                                        if(dateString.length>1){
                                            titleDate = dateString[1];
                                            dateContent.setDayTitle(titleDate);
                                        }
                                    }else if(!titleDate.equals(dateString[1])){
                                        titleDate = dateString[1];
                                        dateContent.setDayTitle(titleDate);
                                    }
                                }
                                // Marked as a header row even when no title was set, so the
                                // adapter can draw it apart from real items.
                                dateContent.setDateTitleItem(true);
                                homeContentBeanList.add(dateContent);
                            }
                            homeContentBeanList.add(c);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Only server data moves paging forward: totalPage comes from the reply and
                    // message 1 ends the refresh with no toast.
                    if(isServiceData){
                        totalPage = homeListBean.getTotalPage();
                        currentPage++;
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = -1;
                    // A result code that is not numeric makes parseInt throw, which goes to the
                    // catch below and also ends with -1.
                    msg.arg1 = Integer.parseInt(homeListBean.getResult().trim());
                    mHandler.sendEmptyMessage(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Runs on the main thread for every load outcome: 2 shows "all loaded", -1 shows a failure
     * toast, and each message then ends the refresh animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (currentPage == 2) {
                    
                }else if(currentPage>2){
                    
                }
                break;
            case 2:
                ToastUtils.show(TopticListActivity.this.context, "已加载全部");
                break;
            case -1:
                ToastUtils.show(TopticListActivity.this.context, "获取数据失败,请稍后再试 ");
                break;
            default:
                break;
            }
            listView.onRefreshComplete();
        }
    };

    @Override
    public void onDoubleClickListener() {
        // A double tap on the title bar jumps the list back to its first row.
        listView.getRefreshableView().setSelection(0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the time that initListData saved under TAG when page 1 last succeeded.
        String label = "最近更新：" + ToolsUtils.getLastFreshTime(this, TAG);
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true,
                false);
        headerLayout.setLastUpdatedLabel(label);
        getListData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After page 3 of 3 succeeds, currentPage is 4, which is greater than totalPage 3, so
        // pulling up only shows "all loaded". Before any page loads, totalPage is 0 and
        // currentPage is 1, so the same happens.
        if (currentPage > totalPage) {
            mHandler.sendEmptyMessage(2);
        }else{
            getListData(false);
        }
    }

}
