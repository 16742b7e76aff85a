/*
 * Builds the discovery tab: a pull-to-refresh list topped by an ad carousel and four shortcut
 * tiles, filled from two server requests whose JSON is cached. At view creation the cached ad and
 * list JSON are rendered first, and 800 ms later the list is put into refreshing, with onRefresh
 * sending both requests. readSuccess routes each response by URL to initViewPagerData or
 * initListData, which parse with Gson, rebuild the shared lists and save the raw JSON for the next
 * start. initListData flattens four groups into infoBeanList as a title row followed by its items,
 * and onItemClick maps a tapped row back to the group lists by id to choose the screen to open.
 */
package com.daldania.doctor.education.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.NearbyDoctorActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.TopticListActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BaseFragment;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.adapter.EduAdapter;
import com.daldania.doctor.education.ui.activity.ExpertActivity;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.gson.bean.ADBean;
import com.daldania.doctor.gson.bean.EduInfoBean;
import com.daldania.doctor.gson.bean.EducationBean;
import com.daldania.doctor.leshi.activity.VideoHomeActivity;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.pulllibrary.ILoadingLayout;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.view.CircleViewPage;
import com.daldania.doctor.view.HeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育Fragment
 */
public class EducationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener, AdapterView.OnItemClickListener, CircleViewPage.OnPagerClickLisenter,
        HeadBar.OnDoubleClickListener {

    /**
     * Assigned in onCreateView before any view is built, and used as the context for analytics
     * events, toasts and some intents.
     */
    private Context mContext;
    private CircleViewPage cViewPage;
    private LinearLayout videoLayout, topicLayout, expLayout, healthCommuitLayout;
    private PullToRefreshListView listView;
    private View lvHeadView;
    private HeadBar headbar;

    // 广告数据
    private ADBean adBean;


    /**
     * Created once in initListView over infoBeanList; mHandler calls notifyDataSetChanged on it
     * after the list is rebuilt.
     */
    private EduAdapter adapter;

    /**
     * Preference key for the cached carousel JSON, written only after a successful server
     * response.
     */
    private final String TAG_AD = "EducationFragment_AD";
    /**
     * Key for the cached list JSON and its last-save time, and also the page name passed to
     * MobclickAgent in onResume and onPause.
     */
    private final String TAG = "EducationFragment";

    /**
     * Flattened rows handed to EduAdapter; initListData clears and refills it in place and never
     * reassigns the field.
     */
    private List<EduInfoBean> infoBeanList = new ArrayList<EduInfoBean>();
    /**
     * Parallel to titles: index i holds the image URL and the title of carousel item i, in
     * adBean's data order.
     */
    private List<String> adUrls = new ArrayList<String>();
    private List<String> titles = new ArrayList<String>();

    /**
     * Group beans from the last parsed list response; onItemClick searches them by the id copied
     * into each row's id1.
     */
    List<EducationBean.EduData.HealthBean> healthList = new ArrayList<EducationBean.EduData.HealthBean>();
    List<EducationBean.EduData.VideoBean> videoList = new ArrayList<EducationBean.EduData.VideoBean>();
    List<EducationBean.EduData.ExpertBean> zjzxList = new ArrayList<EducationBean.EduData.ExpertBean>();
    List<EducationBean.EduData.BBSBean> bbsList = new ArrayList<EducationBean.EduData.BBSBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Records the page-open analytics events, then builds the header bar, list and cached content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_education, container, false);
        mContext = getActivity();
        CollectPostData.eventCollect(mContext, "findIndex");
        MobclickAgent.onEvent(mContext, "ufindIndex");
        initMainView(view);
        return view;
    }


    /**
     * 初始化ListView顶部控件
     *
     */
    private void initHeadView(View view) {
        // Inflated with no parent because it becomes a list header through addHeaderView rather
        // than a child of a container.
        lvHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.edu_lv_headview, null);
        cViewPage = (CircleViewPage) lvHeadView.findViewById(R.id.edu_vg);
        videoLayout = (LinearLayout) lvHeadView.findViewById(R.id.yizhen_jx_layout);
        topicLayout = (LinearLayout) lvHeadView.findViewById(R.id.yizhen_sp_layout);
        expLayout = (LinearLayout) lvHeadView.findViewById(R.id.yizhen_exp_layout);
        healthCommuitLayout = (LinearLayout) lvHeadView.findViewById(R.id.yizhen_jkq_layout);
        // This fragment handles both carousel taps and the four tile taps; onClick tells the tiles
        // apart by view id.
        cViewPage.setOnPagerClickLisenter(this);
        topicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        expLayout.setOnClickListener(this);
        healthCommuitLayout.setOnClickListener(this);
    }

    /**
     * 初始化下拉刷新ListView
     *
     */
    private void initListView(View view) {
        // The header view must exist before addHeaderView below.
        initHeadView(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.tabs_find_listview);
        ListView mListView = listView.getRefreshableView();
        // Added before setAdapter; older ListView versions reject headers added after an adapter
        // is set. This header shifts every row position, so onItemClick subtracts it.
        mListView.addHeaderView(lvHeadView);

        listView.setOnItemClickListener(this);
        // Only pulling down from the top refreshes; there is no load-more at the bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setShowIndicator(false);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setShowViewWhileRefreshing(true);
        listView.setOnRefreshListener(this);
        Resources resources = getResources();
        String pullReleaseLabel = resources.getString(R.string.xlistview_footer_hint_ready);
        String refreshingLabel = resources.getString(R.string.pulltoListview_footer_refreshing);

        // getLoadingLayoutProxy(false, true) reaches only the end (footer) loading layouts, so
        // these labels do not touch the top header.
        ILoadingLayout footerLayout = listView
                .getLoadingLayoutProxy(false, true);

        footerLayout.setPullLabel(pullReleaseLabel);
        footerLayout.setReleaseLabel(pullReleaseLabel);
        footerLayout.setRefreshingLabel(refreshingLabel);

        adapter = new EduAdapter(getActivity(), infoBeanList);
        listView.setAdapter(adapter);

        // Cached JSON is shown first with isServiceData false, so nothing is saved again; an empty
        // cache is skipped inside each method.
        initViewPagerData(SharedPreferencesUtils.getSavedJson(getActivity(), TAG_AD), false);
        initListData(SharedPreferencesUtils.getSavedJson(getActivity(), TAG), false);
        // 展示下拉刷新view
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 800);
    }

    /**
     * 初始化主布局
     *
     */
    private void initMainView(View view) {
        headbar = (HeadBar) view.findViewById(R.id.edu_headbar);
        headbar.setVisibility(View.VISIBLE);
        headbar.setReturnBtnGone(true);
        headbar.setTitleTvString("发现");
        headbar.setTitleTextColor(R.color.white);
        headbar.setBackgroundColor(R.color.medicine_tab_select);
        headbar.setBottomLineShow(false);
        // A double tap on the bar calls onDoubleClickListener, which scrolls the list back to the
        // top.
        headbar.setOnDoubleClick(this);
        initListView(view);
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if (url.equals("https://xport.healthapp.example/Api/Ask19/index/carouselPictures")) {
            initViewPagerData(result, true);
        } else
            initListData(result, true);
    }

    @Override
    protected void readError(HttpException exception, String url) {
        super.readError(exception, url);
        listView.onRefreshComplete();
        ToastUtils.show(mContext, "获取数据失败，请稍后再试");
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 减去下拉刷新头部和列表头部
        int position = arg2 - 2;
        // Taps on the two headers (arg2 0 or 1 give a negative position) or past the last row are
        // ignored.
        if (position < 0 || position >= infoBeanList.size()) {
            return;
        }
        Intent intent = null;
        int type = infoBeanList.get(position).getInfoType();
        // Type 0 is a section title row, handled by its title text; types 1 to 4 are items, found
        // by matching id1 against the group list of the same kind.
        switch (type) {
            case 0:

                // The titles compared here are the exact strings initListData gives the title
                // rows; any other title, which in that method can only be the circle section,
                // opens the circle web page.
                if (infoBeanList.get(position).getTitle().equals("易诊精选")) {
                    // 易诊精选
                    CollectPostData.eventCollect(mContext, "findSelectionMid");
                    MobclickAgent.onEvent(mContext, "ufindSelectionMid");
                    intent = new Intent(getActivity(), TopticListActivity.class);
                } else if (infoBeanList.get(position).getTitle().equals("健康视频")) {
                    CollectPostData.eventCollect(mContext, "findHealVideoMid");
                    MobclickAgent.onEvent(mContext, "ufindHealVideoMid");
                    //健康视频
                    intent = new Intent(getActivity(), VideoHomeActivity.class);
                } else if (infoBeanList.get(position).getTitle().equals("专家在线")) {
                    CollectPostData.eventCollect(mContext, "findProfessorOnlineMid");
                    MobclickAgent.onEvent(mContext, "ufindProfessorOnlineMid");
                    intent = new Intent(getActivity(), ExpertActivity.class);
                } else {
                    CollectPostData.eventCollect(mContext, "findFriendMid");
                    MobclickAgent.onEvent(mContext, "ufindFriendMid");
                    intent=new Intent(getActivity(),WebViewActivity.class);
                    intent.putExtra("web_url","http://m.healthapp.example/bbs");
                    intent.putExtra("headbar_title", "健康圈子");
                }
                break;
            case 1:
                // The loop does not stop at a match, so every bean with that id logs events and
                // the last one decides the intent.
                for (EducationBean.EduData.HealthBean h : healthList) {
                    if (h.getHealthReportId() == infoBeanList.get(position).getId1()) {
                        // The logged position is 1-based within the rows under the headers, e.g.
                        // position 3 logs "4".
                        CollectUtil.setMapVal("position", String.valueOf(position + 1));
                        CollectUtil.setMapValNotClear("id", String.valueOf(h.getHealthReportId()));
                        CollectUtil.setMapValNotClear("typeId", String.valueOf(h.getHealthReportTypeId()));
                        CollectPostData.eventCollect(mContext, "findSelecListClick", CollectUtil.getMapVal());
                        MobclickAgent.onEvent(mContext, "ufindSelecListClick");
                        // Report types 1 and 2 share the web view with mode 1 because case 1 falls
                        // through, type 5 uses mode 4, and any other type opens the question
                        // detail by questionId.
                        switch (h.getHealthReportTypeId()) {
                            case 1:

                            case 2:
                                intent=WebViewActivity.actionToView(getActivity(), h.getPageUrl(),h.getHealthReportId()+"",1,h.getSmallImageUrl(),h.getTitle(),"易诊精选");
                                break;
                            case 5:
                                intent=WebViewActivity.actionToView(getActivity(), h.getPageUrl(),h.getHealthReportId()+"",4,h.getSmallImageUrl(),h.getTitle(),"易诊精选");
                                break;
                            default:
                                intent=new Intent(getActivity(), QuestionDetailActivity.class);
                                intent.putExtra("questionId", String.valueOf(h.getQuestionId()));
                                intent.putExtra("detail_pic", h.getSmallImageUrl());
                                intent.putExtra("question_from_type", 1);
                                break;
                        }
                    }
                }

                break;
            case 2:
                // Videos are matched by videoId, which initListData copies into id1.
                for (EducationBean.EduData.VideoBean v : videoList) {
                    if (v.getVideoId() == infoBeanList.get(position).getId1()) {
                        intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        Bundle b = new Bundle();
                        b.putString("current_video_id", v.getVideoId() + "");
                        b.putString("video_share_pic", v.getVideoImage());
                        intent.putExtras(b);

                        CollectUtil.setMapVal("position", String.valueOf(position + 1));
                        CollectUtil.setMapValNotClear("id", v.getVideoId() + "");
                        CollectPostData.eventCollect(mContext, "findHealVideoClick", CollectUtil.getMapVal());
                        MobclickAgent.onEvent(mContext, "ufindHealVideoClick");
                    }
                }
                break;
            case 3:
                for (EducationBean.EduData.ExpertBean eb : zjzxList) {
                    // Expert rows are matched on periods because initListData stores getPeriods in
                    // id1, and periods is also passed on as EXPERT_ID.
                    if (eb.getPeriods() == infoBeanList.get(position).getId1()) {
                        intent = new Intent(getActivity(), ExpertDetailActivity.class);
                        intent.putExtra("EXPERT_ID", eb.getPeriods());
                        intent.putExtra("DOCTOR_ID", eb.getDoctorId());
                        // The map that setMapVal returns after storing the overdue flag is sent to
                        // MobclickAgent, and the same map is then read back for eventCollect.
                        MobclickAgent.onEventValue(mContext, "ufindForeShow",
                                CollectUtil.setMapVal("type", String.valueOf(eb.getIsOverdue())), 0);
                        CollectPostData.eventCollect(mContext, "findForeShow", CollectUtil.getMapVal());
                    }
                }
                break;
            case 4:
                for (EducationBean.EduData.BBSBean b : bbsList) {
                    // A circle post matches on either its bbsId or its page URL, both copied from
                    // the same bean into id1 and pagerUrl.
                    if (b.getBbsId() == infoBeanList.get(position).getId1() || b.getPageUrl().equals(infoBeanList.get(position).getPagerUrl())) {
                        intent = WebViewActivity.actionToView(mContext, b.getPageUrl(), b.getBbsId() +
                                "", 4, b.getSmallImageUrl(), b.getTitle(), "健康圈子");

                        CollectUtil.setMapVal("position", String.valueOf(position + 1));
                        CollectUtil.setMapValNotClear("id", b.getBbsId() + "");
                        CollectPostData.eventCollect(mContext, "findFriendClick", CollectUtil.getMapVal());
                        MobclickAgent.onEvent(mContext, "ufindFriendClick");
                    }
                }
                break;
        }
        // intent stays null when no group bean matches the row, and then nothing opens.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by layout id, not by the field holding the tile: the view stored in
        // videoLayout (yizhen_jx_layout) opens TopticListActivity, and the one in topicLayout
        // (yizhen_sp_layout) opens VideoHomeActivity.
        switch (v.getId()) {
            case R.id.yizhen_jx_layout:
                CollectPostData.eventCollect(mContext, "findSelectionTop");
                MobclickAgent.onEvent(mContext, "ufindSelectionTop");
                startActivity(new Intent(getActivity(), TopticListActivity.class));
                break;
            case R.id.yizhen_sp_layout:
                CollectPostData.eventCollect(mContext, "findHealVideoTop");
                MobclickAgent.onEvent(mContext, "ufindHealVideoTop");
                startActivity(new Intent(getActivity(), VideoHomeActivity.class));

                break;
            case R.id.yizhen_exp_layout:
                CollectPostData.eventCollect(mContext, "findNeberDoc");
                MobclickAgent.onEvent(mContext, "ufindNeberDoc");
                Intent intent=new Intent(mContext, NearbyDoctorActivity.class);
                startActivity(intent);
                break;
            // Opens the same circle web page as a non-matching title row in onItemClick.
            case R.id.yizhen_jkq_layout:
                CollectPostData.eventCollect(mContext, "findFriendTop");
                MobclickAgent.onEvent(mContext, "ufindFriendTop");
                Intent intent1=new Intent(getActivity(),WebViewActivity.class);
                intent1.putExtra("web_url","http://m.healthapp.example/bbs");
                intent1.putExtra("headbar_title", "健康圈子");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPagerClickLisenter(int clickPosition) {
        // Returns before any event is logged when no carousel data has been parsed or the data
        // list is empty.
        if (adBean == null || adBean.getData().size() == 0)
            return;
        int type = adBean.getData().get(clickPosition).getDifference();
        Intent intent = null;

        // The analytics map is filled before the switch, and findPicture is posted after it for
        // every type, including unknown types that open nothing.
        CollectUtil.setMapVal("position", String.valueOf(clickPosition + 1));
        CollectUtil.setMapValNotClear("type", String.valueOf(type));
        switch (type) {
            /**1：文章2：专家3：活动4：视频5：问答**/
            case 1:
            // Article (1) and activity (3) items both open the web page and differ only in the
            // header title chosen below.
            case 3:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", adBean.getData().get(clickPosition).getPageUrl());
                intent.putExtra("activity_title", adBean.getData().get(clickPosition).getTdkTitle());
                intent.putExtra("home_ad_type", 1);
                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getCarouselPicturesId() + "");
                if (type == 1)
                    intent.putExtra("headbar_title", "健康十分钟");
                else if (type == 3)
                    intent.putExtra("headbar_title", "活动");
                break;
            // Expert items pass periods as EXPERT_ID, the same key onItemClick uses for expert
            // rows.
            case 2:
                intent = new Intent(getActivity(), ExpertDetailActivity.class);
                intent.putExtra("EXPERT_ID", adBean.getData().get(clickPosition).getPeriods());
                intent.putExtra("DOCTOR_ID", adBean.getData().get(clickPosition).getDoctorId());

                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getPeriods() + "");
                break;
            // Video items carry only the video id, with no share picture unlike list video rows.
            case 4:
                intent = new Intent(getActivity(), VideoPlayerActivity.class);
                Bundle b = new Bundle();
                b.putString("current_video_id", adBean.getData().get(clickPosition).getVideoId() + "");
                intent.putExtras(b);

                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getVideoId() + "");
                break;
            // Question items open the question detail with question_from_type 1, as list report
            // rows do in their default case.
            case 5:
                intent = new Intent(getActivity(), QuestionDetailActivity.class);

                intent.putExtra("questionId", String.valueOf(adBean.getData().get(clickPosition).getQuestionId()));
                intent.putExtra("detail_pic", adBean.getData().get(clickPosition).getImageUrl());
                intent.putExtra("question_from_type", 1);
                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getQuestionId() + "");
                break;
        }
        CollectPostData.eventCollect(mContext, "findPicture", CollectUtil.getMapVal());
        MobclickAgent.onEvent(mContext, "ufindPicture");
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 获取广告数据
     */
    private void getEduADData() {
        // Asks for three carousel pictures of type 1 for the current user's token; the reply
        // reaches readSuccess under this URL.
        RequestParams params = new RequestParams();
        params.addBodyParameter("picNum", "3");
        params.addBodyParameter("token", CommonUtil.getUserToken());
        params.addBodyParameter("type", "1");
        sendHttpRequest("https://xport.healthapp.example/Api/Ask19/index/carouselPictures", params, null);
    }

    /**
     * 获取ListView的数据
     */
    private void getListData() {
        // Only the token is sent; the reply carries all four groups at once and is routed to
        // initListData.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        sendHttpRequest("https://xport.healthapp.example/Api/Ask19/HealthReport/firstPageList", params, null);
    }

    /**
     * 初始化ViewPager的广告数据
     *
     * @param data JSON数据
     * @param isServiceData 是否为从服务端请求下来的数据
     */
    public void initViewPagerData(String data, boolean isServiceData) {
        // Null or empty data does nothing, so an empty cache leaves the carousel unchanged.
        if (!StringUtil.isEmpty(data)) {
            Gson gson = new Gson();
            try {
                // Any parse failure or exception while reading the result is caught, printed and
                // returned from, so adBean may hold a partly used or non-success response.
                adBean = gson.fromJson(data, ADBean.class);
                // The carousel compares the result code as the string "1000", while initListData
                // compares an int.
                if (adBean.getResult().equals("1000")) {
                    // Both parallel lists are emptied and rebuilt together so index i stays
                    // aligned between image and title.
                    if (adUrls.size() != 0)
                        adUrls.removeAll(adUrls);
                    if (titles.size() != 0)
                        titles.removeAll(titles);
                    for (int i = 0; i < adBean.getData().size(); i++) {
                        adUrls.add(adBean.getData().get(i).getImageUrl());
                        titles.add(adBean.getData().get(i).getTdkTitle());
                    }
                    // The pager receives the rebuilt URLs and titles; the third argument is passed
                    // as false.
                    cViewPage.initPageView(adUrls, titles, false);
                } else {
                    // 非服务端数据时通知刷新列表
                    if (!isServiceData) {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.arg1 = Integer.parseInt(adBean.getResult().trim());
                        mHandler.sendEmptyMessage(-1);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // 只有当数据为服务端请求下来的时进行数据保存
            if (isServiceData) {
                SharedPreferencesUtils.saveJson(getActivity(), TAG_AD, data);
                return;
            }
        }
    }

    /**
     * 初始化ListView的数据 再封装到EduInfoBean中
     *
     * @param data JSON数据
     * @param isServiceData 是否为从服务端请求下来的数据
     */
    public void initListData(String data, boolean isServiceData) {
        // On a parse failure or non-1000 code it sends -1, which ends the refresh animation for
        // cached and server data alike.
        if (!StringUtil.isEmpty(data)) {
            Gson gson = new Gson();
            EducationBean eb;
            try {
                eb = gson.fromJson(data, EducationBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(-1);
                return;
            }
            // The list response code is compared as an int 1000.
            if (eb.getResult() != 1000) {
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendEmptyMessage(-1);
                return;
            }
            // The group lists are emptied and refilled from the new response before the rows are
            // rebuilt, so onItemClick always searches the same response the rows came from.
            healthList.removeAll(healthList);
            videoList.removeAll(videoList);
            zjzxList.removeAll(zjzxList);
            bbsList.removeAll(bbsList);

            for (EducationBean.EduData.HealthBean hb : eb.getData().getHealth()) {
                healthList.add(hb);
            }
            for (EducationBean.EduData.VideoBean vb : eb.getData().getVideo()) {
                videoList.add(vb);
            }
            for (EducationBean.EduData.ExpertBean ebs : eb.getData().getZjzx()) {
                zjzxList.add(ebs);
            }
            for (EducationBean.EduData.BBSBean bbs : eb.getData().getBbs()) {
                bbsList.add(bbs);
            }

            // Each non-empty group adds a title row (type 0) then its items; e.g. 2 reports, no
            // videos, 1 expert and no posts give 5 rows: title, report, report, title, expert.
            infoBeanList.removeAll(infoBeanList);

            if (healthList.size() > 0) {
                EduInfoBean topTitle = new EduInfoBean();
                topTitle.setInfoType(0);
                topTitle.setTitle("易诊精选");
                infoBeanList.add(topTitle);
                //易诊精选数据
                for (EducationBean.EduData.HealthBean h : healthList) {
                    EduInfoBean e = new EduInfoBean();
                    e.setInfoType(1);
                    e.setTitle(h.getTitle());
                    e.setImgUrl(h.getSmallImageUrl());
                    e.setTag(h.getListPageTag());
                    e.setReadingNum(h.getViews());
                    e.setPagerUrl(h.getPageUrl());
                    e.setId1(h.getHealthReportId());
                    e.setId2(h.getHealthReportTypeId());
                    e.setId3(h.getListPageTagId());
                    e.setId4(h.getQuestionId());
                    e.setShareTitle(h.getTdkTitle());
                    infoBeanList.add(e);
                }
            }
            if (videoList.size() > 0) {
                EduInfoBean videoTitle = new EduInfoBean();
                videoTitle.setInfoType(0);
                videoTitle.setTitle("健康视频");
                infoBeanList.add(videoTitle);
                //健康视频
                for (EducationBean.EduData.VideoBean v : videoList) {
                    EduInfoBean e = new EduInfoBean();
                    e.setInfoType(2);
                    e.setTitle(v.getVideoName());
                    e.setImgUrl(v.getVideoImage());
                    e.setId1(v.getVideoId());
                    e.setReadingNum(v.getViews());
                    infoBeanList.add(e);
                }
            }
            if (zjzxList != null && zjzxList.size() > 0) {
                EduInfoBean expTitle = new EduInfoBean();
                expTitle.setInfoType(0);
                expTitle.setTitle("专家在线");
                infoBeanList.add(expTitle);
                // 专家在线数据
                for (EducationBean.EduData.ExpertBean ep : zjzxList) {
                    EduInfoBean e = new EduInfoBean();
                    e.setTitle(ep.getSubject());
                    e.setInfoType(3);
                    e.setExpertName(ep.getRealName());
                    e.setExpertJob(ep.getJobTitle());
                    e.setHosName(ep.getHospital());
                    e.setGoodJob(ep.getGoodTypeId());
                    e.setIsOverdue(ep.getIsOverdue());
                    e.setTitle(ep.getSubject());
                    e.setId1(ep.getPeriods());
                    e.setImgUrl(ep.getImageUrl());
                    // Begin and end times are formatted by TimeFormatUtil before building the
                    // online label.
                    long begintime = ep.getBeginTime();
                    long endtime = ep.getEndTime();
                    String[] endTimes = TimeFormatUtil.formatToMDKM(endtime).split(" ");

                    String beginTime = TimeFormatUtil.formatToMDKM(begintime);

                    // With one space-separated part the whole end string is used; with two parts
                    // only the second is appended after the full begin time; any other count
                    // leaves onlineTime unset.
                    if (endTimes.length == 1) {
                        String endTime = endTimes[0];
                        e.setOnlineTime("在线：" + beginTime + " 至 " + endTime);
                    } else if (endTimes.length == 2) {
                        e.setOnlineTime("在线：" + beginTime + " 至 " + endTimes[1]);
                    }

                    infoBeanList.add(e);
                }
            }
            if (bbsList.size() > 0) {
                EduInfoBean bbsTitle = new EduInfoBean();
                bbsTitle.setInfoType(0);
                bbsTitle.setTitle("健康圈子");
                infoBeanList.add(bbsTitle);
                // 健康圈子
                for (EducationBean.EduData.BBSBean b : bbsList) {
                    EduInfoBean e = new EduInfoBean();
                    e.setInfoType(4);
                    e.setTitle(b.getTitle());
                    e.setImgUrl(b.getSmallImageUrl());
                    e.setTag(b.getTag());
                    e.setReadingNum(b.getViews());
                    e.setReplyNum(b.getReplies());
                    e.setPagerUrl(b.getPageUrl());
                    e.setId1(b.getBbsId());
                    infoBeanList.add(e);
                }
            }
            // 只有从服务端拿下来的数据才需要动刷新提示ui
            if (isServiceData) {
                // The saved time is what onRefresh later shows as the last-updated label; message
                // 1 refreshes the adapter and ends the refresh.
                ToolsUtils.savaTime(getActivity(), TAG, ToolsUtils.getCurrentTime());
                SharedPreferencesUtils.saveJson(getActivity(), TAG, data);
                mHandler.sendEmptyMessage(1);
            }
            return;

        } else {
            // An empty server response still sends -1 so the refresh animation ends; an empty
            // cache sends nothing.
            if(isServiceData){
                Message msg=new Message();
                msg.what=-1;
                mHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment.
     * Codes 0, 1 and -1 all refresh the adapter, and every message ends the refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case -1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every message, so every handled message ends the refresh animation.
            listView.onRefreshComplete();
        }
    };

    /**
     * 双击标题栏时回到顶部
     */
    @Override
    public void onDoubleClickListener() {
        // Selection 0 is the first position, which includes the headers, so the carousel comes
        // back into view.
        listView.getRefreshableView().setSelection(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, both using TAG, so MobclickAgent times this page
        // while it is visible.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = "最近更新：" + ToolsUtils.getLastFreshTime(getActivity(), TAG);
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setLastUpdatedLabel(label);
        getEduADData();
        getListData();
    }
}
