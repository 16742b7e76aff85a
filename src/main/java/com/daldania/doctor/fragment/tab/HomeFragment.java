/*
 * Builds the home tab: a pull-to-refresh list whose headers hold an image carousel, four
 * special-area image tiles, a grid of shortcut entries and a title row, followed by a paged feed
 * of health items grouped under date rows. When the view is created, it first fills the carousel,
 * the feed and the special areas from JSON saved under three cache keys, then starts a refresh 800
 * ms later. The pull-down callback requests all three from the server, and readSuccess routes each
 * response by request URL back into the same init methods. The feed keeps currentPage and
 * totalPage between calls, and feed fetches end through mHandler, which shows any toast and closes
 * the refresh indicator. Carousel, tile and row clicks each map a type code or view id to an
 * activity, logging analytics events before starting it.
 */
package com.daldania.doctor.fragment.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.NearbyDoctorActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BaseFragment;
import com.daldania.doctor.activity.kit.KitActivity;
import com.daldania.doctor.adapter.HomeListAdapter;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.ui.activity.ExpertActivity;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.gson.bean.ADBean;
import com.daldania.doctor.gson.bean.HomeListBean;
import com.daldania.doctor.gson.bean.SpecialArea;
import com.daldania.doctor.leshi.activity.VideoHomeActivity;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.pulllibrary.ILoadingLayout;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.lock.LockActivity;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyRecordsActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ImageLoaderUtil;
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
 * Registers itself as the listener for tile clicks, list rows, carousel pages, header-bar double
 * taps, scroll position and both pull directions, so all dispatch happens in the methods below.
 */
public class HomeFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        CircleViewPage.OnPagerClickLisenter,
        HeadBar.OnDoubleClickListener,
        AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Set in onAttach from getActivity(), so it is null until the fragment is attached; toasts,
     * analytics calls and intents in this class use it.
     */
    private Context context;

    /*************缓存相关*******************/
    /**
     * 广告
     **/
    private final String TAG_AD = "HomeFragment_AD";
    /**
     * 列表
     **/
    private final String TAG = "HomeFragment";
    /**
     * 专区
     **/
    private final String TAG_AREA = "HomeFragment_area";

    /*************下拉列表相关*************/
    private PullToRefreshListView listView;
    /**
     * Carousel image URLs, emptied and rebuilt from adBean on each successful parse, then handed
     * to cViewPage.
     */
    private List<String> adUrls = new ArrayList<String>();
    /**
     * Header view holding the carousel and the special-area tiles; inflated in initHeadView and
     * added as the list's first header.
     */
    private View lvHeadView;
    /**
     * Last successful carousel response; onPagerClickLisenter reads the clicked page's type and
     * target from it and ignores clicks while it is null or empty.
     */
    private ADBean adBean;
    private HomeListBean homeListBean;
    /**
     * Next feed page to request. A pull-down resets it to 1 and each successful server page
     * increments it, so while parsing, a value of 1 means the first page is being handled.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server. Example: after page 3 of 3 loads, currentPage is 4, so
     * the next pull-up only shows the all-loaded toast.
     */
    private int totalPage;
    /**
     * Built over homeContentBeanList, so changing that list and calling notifyDataSetChanged is
     * how the feed is redrawn.
     */
    private HomeListAdapter adapter;

    private HeadBar headbar;
    private CircleViewPage cViewPage;
    /**
     * Rows shown by the adapter: feed items interleaved with synthetic date rows flagged with
     * setDateTitleItem(true).
     */
    private List<HomeListBean.HomeListContent> homeContentBeanList = new ArrayList<HomeListBean.HomeListContent>();

    /**
     * Day title of the last item that got a date row; a new date row is inserted when an item's
     * day title differs from it.
     */
    private String tempDate = ""; // 前面日期
    /**
     * Label placed on the most recent date row; a new date row gets a label only when its
     * formatted date part differs from this value.
     */
    private String titleDate = "";
    /**
     * First page from the latest parse; items on later pages whose health report id matches one
     * here are skipped as duplicates.
     */
    private HomeListBean tempHomeListBean;

    /**
     * 置顶布局
     **/
    private LinearLayout stickLayout;

    /**
     * Special-area tiles; initHealtArea tags each one with its SpecialAreaInfo, and actionToWeb
     * reads that tag on click.
     */
    private ImageView babyIv, sexIv, reduceWeightIv, emergencyIv;
    /**
     * Shortcut entries in the list header, each dispatched by view id in onClick.
     */
    private LinearLayout askLayout, nearDoctorLayout, expertOnlineLayout, searchResultLayout, healtViedeoLayout, medicineMallLayout,
            healtCircleLayout, medicineRecordLayout;


    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Captures the host activity as the context used for every later call.
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_home, container, false);
        // Logs the home-page view to both analytics channels and records a start-up event each
        // time the view is created, not only on first launch.
        CollectPostData.eventCollect(context, "mainIndex");
        MobclickAgent.onEvent(context, "umainIndex");
        CollectPostData.startUp(context);
        // Builds the header bar and then the list, which also loads cached data and schedules the
        // first refresh.
        initMainView(view);
        return view;

    }

    private void initHeadView(View view) {
        // Inflated with no parent because it is attached later as a list header rather than to the
        // fragment layout.
        lvHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.home_lv_headview, null);
        cViewPage = (CircleViewPage) lvHeadView.findViewById(R.id.home_vp);
        cViewPage.setOnPagerClickLisenter(this);
        // The sticky bar and the arrow image are looked up in the fragment's root view, while
        // every other view here comes from the list header; onScroll toggles the sticky bar.
        stickLayout = (LinearLayout) view.findViewById(R.id.second_headview);
        ((ImageView) view.findViewById(R.id.arrow_img)).setVisibility(View.GONE);
        babyIv = (ImageView)lvHeadView.findViewById(R.id.iv_baby);
        sexIv = (ImageView)lvHeadView.findViewById(R.id.iv_sex);
        reduceWeightIv = (ImageView)lvHeadView.findViewById(R.id.iv_reduce_weight);
        emergencyIv = (ImageView)lvHeadView.findViewById(R.id.iv_emergency);
        askLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_ask);
        nearDoctorLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_near_docter);
        expertOnlineLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_expert_online);
        searchResultLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_search_result);
        healtViedeoLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_health_video);
        medicineRecordLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_medicine_record);
        medicineMallLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_medicine_mall);
        healtCircleLayout = (LinearLayout)lvHeadView.findViewById(R.id.layout_health_circle);


        // All tiles route to onClick, which dispatches by view id.
        babyIv.setOnClickListener(this);
        sexIv.setOnClickListener(this);
        reduceWeightIv.setOnClickListener(this);
        emergencyIv.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        nearDoctorLayout.setOnClickListener(this);
        expertOnlineLayout.setOnClickListener(this);
        searchResultLayout.setOnClickListener(this);
        healtViedeoLayout.setOnClickListener(this);
        healtCircleLayout.setOnClickListener(this);
        medicineMallLayout.setOnClickListener(this);
        medicineRecordLayout.setOnClickListener(this);
    }

    private void initListView(View view) {
        // Must run first: the header view has to exist before addHeaderView below, and the
        // listeners and adapter are set only after both headers are in place.
        initHeadView(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.home_listview);
        ListView mListView = listView.getRefreshableView();
        // This header and the title row below sit ahead of the feed rows, which is why onItemClick
        // shifts the clicked position before indexing the data list.
        mListView.addHeaderView(lvHeadView);
        View secondHeadView = View.inflate(getActivity(), R.layout.edu_list_item_title, null);
        TextView tx = (TextView) secondHeadView.findViewById(R.id.edu_item_title);
        ((ImageView) secondHeadView.findViewById(R.id.arrow_img)).setVisibility(View.GONE);
        ((RelativeLayout) secondHeadView.findViewById(R.id.gray_layout)).setVisibility(View.GONE);
        tx.setText("健康十分钟");
        // Added as not selectable, so taps on the title row are not reported as item clicks.
        listView.getRefreshableView().addHeaderView(secondHeadView, null, false);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new HomeListAdapter(getActivity(), homeContentBeanList, true, true);
        listView.setAdapter(adapter);
        listView.setShowIndicator(false);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setShowViewWhileRefreshing(true);
        listView.setOnRefreshListener(this);
        Resources resources = getResources();
        String pullReleaseLabel = resources.getString(R.string.xlistview_footer_hint_normal);
        String refreshingLabel = resources.getString(R.string.pulltoListview_footer_refreshing);
        String PullLabel = resources.getString(R.string.xlistview_footer_hint_ready);
        // Only the footer loading layout is relabelled here; the header's last-updated label is
        // set on every pull-down in onPullDownToRefresh.
        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(pullReleaseLabel);
        footerLayout.setReleaseLabel(PullLabel);
        footerLayout.setRefreshingLabel(refreshingLabel);
        //缓存数据
        String json = SharedPreferencesUtils.getSavedJson(context, TAG_AD);
        // Cached JSON is parsed with isServiceData false, so it is not saved again and, for the
        // feed, does not advance currentPage.
        initViewPagerData(json, false);
        json = SharedPreferencesUtils.getSavedJson(context, TAG);
        initListData(json, false);
        json = SharedPreferencesUtils.getSavedJson(context, TAG_AREA);
        // Special-area cache is applied last; with no cache saved yet the tiles stay unset until
        // the server responds.
        initHealtArea(json);
        // Triggers the first refresh 800 ms after setup, once the cached content is on screen, so
        // server data then replaces it.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 800);

    }

    private void initMainView(View view) {
        headbar = (HeadBar) view.findViewById(R.id.home_headbar);
        headbar.setReturnBtnGone(true);
        headbar.setTitleTvString("易诊");
        headbar.setTitleTextColor(R.color.white);
        headbar.setBackgroundColor(R.color.medicine_tab_select);
        headbar.setBottomLineShow(false);// 隐藏底部线
        // A double tap on the title bar scrolls the list to the top through onDoubleClickListener.
        headbar.setOnDoubleClick(this);
        initListView(view);
    }

    @Override
    public void onPagerClickLisenter(int clickPosition) {
        // Ignores clicks before any carousel data has parsed.
        if (adBean == null || adBean.getData().size() == 0) {
            return;
        }
        Intent intent = null;

        // The item's difference value selects the target: 1 and 3 open a web page, 2 an expert
        // detail, 4 a video and 5 a question; any other value only logs.
        int type = adBean.getData().get(clickPosition).getDifference();
        // The type goes into the first analytics event; position and id are then added with
        // setMapValNotClear and sent together by eventCollect at the end.
        CollectUtil.setMapVal("type", String.valueOf(type));
        MobclickAgent.onEvent(context, "umainTopImage", CollectUtil.getMapVal());
        // Position is reported 1-based, so the first page logs 1.
        CollectUtil.setMapValNotClear("position", String.valueOf((clickPosition + 1)));
        switch (type) {
            // 健康十分钟
            case 1:
            case 3:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", adBean.getData().get(clickPosition).getPageUrl());
                intent.putExtra("activity_title", adBean.getData().get(clickPosition).getTdkTitle());
                intent.putExtra("home_ad_type", 1);
                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getCarouselPicturesId() + "");
                // Types 1 and 3 build the same web intent and differ only in the title-bar text.
                if (type == 1) {
                    intent.putExtra("headbar_title", "健康十分钟");
                } else if (type == 3) {
                    intent.putExtra("headbar_title", "活动");
                }
                break;
            case 2:
                intent = new Intent(getActivity(), ExpertDetailActivity.class);
                intent.putExtra("EXPERT_ID", adBean.getData().get(clickPosition).getPeriods());
                intent.putExtra("DOCTOR_ID", adBean.getData().get(clickPosition).getDoctorId());
                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getPeriods() + "");
                break;
            case 4:
                intent = new Intent(getActivity(), VideoPlayerActivity.class);
                Bundle b = new Bundle();
                // The video id is passed as a string in a Bundle rather than as a direct intent
                // extra.
                b.putString("current_video_id", adBean.getData().get(clickPosition).getVideoId() + "");
                MobclickAgent.onEvent(getActivity(), "videoTopClick");
                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getVideoId() + "");
                intent.putExtras(b);
                break;
            case 5:

                intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("questionId", String.valueOf(adBean.getData().get(clickPosition).getQuestionId()));
                intent.putExtra("detail_pic", adBean.getData().get(clickPosition).getImageUrl());
                CollectUtil.setMapValNotClear("id", adBean.getData().get(clickPosition).getQuestionId() + "");
                intent.putExtra("question_from_type", 1);
                break;
            default:
                break;
        }
        // Logged even when no case matched; in that case no activity starts.
        CollectPostData.eventCollect(context, "mainTopImage", CollectUtil.getMapVal());
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The four special-area tiles all go through actionToWeb, which acts only if the tile
            // has been tagged.
            case R.id.iv_baby:
                actionToWeb(v);
                break;
            case R.id.iv_sex:
                actionToWeb(v);
                break;
            case R.id.iv_reduce_weight:
                actionToWeb(v);
                break;
            case R.id.iv_emergency:
                actionToWeb(v);
                break;
            case R.id.layout_ask:
                MobclickAgent.onEvent(getActivity(), "umainAskDoc");
                intent = new Intent(getActivity(), AskDoctorActivity.class);
                startActivity(intent);
                CollectPostData.eventCollect(context, "mainAskDoc");
                break;
            case R.id.layout_near_docter:
                CollectPostData.eventCollect(context, "mainNearbyDoctor");
                MobclickAgent.onEvent(context, "umainNearbyDoctor");
                intent = new Intent(context, NearbyDoctorActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_expert_online:
                CollectPostData.eventCollect(context, "findProfessorOnlineTop");
                MobclickAgent.onEvent(context, "ufindProfessorOnlineTop");
                startActivity(ExpertActivity.actionToView(getActivity()));
                break;
            case R.id.layout_search_result:
                intent = new Intent(context, KitActivity.class);
                MobclickAgent.onEvent(context, "umainSearchQuestion");
                CollectPostData.eventCollect(context, "mainSearchQuestion");
                startActivity(intent);
                break;
            case R.id.layout_health_circle:
                // Opens the health circle page in the in-app web view with a fixed title.
                startActivity(WebViewActivity.actionToView(context, "http://m.example/bbs", "健康圈子"));
                MobclickAgent.onEvent(context, "umainHealthFriend");
                CollectPostData.eventCollect(context, "mainHealthFriend");
                break;
            case R.id.layout_health_video:
                MobclickAgent.onEvent(context, "umainHealthVideo");
                CollectPostData.eventCollect(context, "mainHealthVideo");
                intent = new Intent(context, VideoHomeActivity.class);
                this.getActivity().startActivity(intent);
                break;
            case R.id.layout_medicine_record:
                CollectPostData.eventCollect(context, "mainElectronMedical ");
                MobclickAgent.onEvent(context, "umainElectronMedical ");
                // Records require a logged-in user: with no userId it opens login, passing
                // "MyRecordsActivity" as the from extra, and returns.
                if (StringUtil.isEmpty(TempConstants.userId)) {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "MyRecordsActivity");
                    startActivity(intent);
                    return;
                }
                // Once TempConstants.endTime has passed, with gesture lock on and a saved pattern,
                // the lock screen opens with type 6 instead of the records; in every other case
                // the records open directly.
                if (System.currentTimeMillis() > TempConstants.endTime) {
                    if (CommonUtil.isOpenGusture(context)) {
                        if (StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
                            intent = new Intent(context, LockActivity.class);
                            intent.putExtra("type", 6);
                        } else {
                            intent = new Intent(context, MyRecordsActivity.class);
                        }
                    } else {
                        intent = new Intent(context, MyRecordsActivity.class);
                    }
                } else {
                    intent = new Intent(context, MyRecordsActivity.class);
                }

                if (intent != null) {
                    startActivity(intent);
                }

                break;
            case R.id.layout_medicine_mall:
                CollectPostData.eventCollect(context, "mainDrugMark");
                MobclickAgent.onEvent(context, "umainDrugMark");
                // Opens the medicine mall page in the in-app web view.
                startActivity(WebViewActivity.actionToView(context, "http://m.example", "药品商城"));
                break;
            default:
                break;
        }
    }

    public void actionToWeb(View v) {
        // Does nothing when the tile carries no SpecialAreaInfo tag, which is the case before
        // special-area data has loaded.
        SpecialArea.SpecialAreaInfo info = getTag2SpecialAreaInfo(v);
        if (info != null) {
            CollectUtil.setMapVal("specialName", info.specialName);
            MobclickAgent.onEvent(context, "umainHealImage", CollectUtil.getMapVal());
            CollectUtil.setMapValNotClear("specialId", info.specialId);
            CollectUtil.setMapValNotClear("position", info.position);
            CollectPostData.eventCollect(context, "mainHealImage", CollectUtil.getMapVal());
            // Appends specialId and the user token as query parameters; for example specialId 7
            // gives the area URL followed by ?specialId=7&token= and the token.
            String url = info.url + "?specialId=" + info.specialId + "&token=" + CommonUtil.getUserToken();
            startActivity(WebViewActivity.actionToView(context, url, info.specialName));
        }
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);

        // Responses are routed by request URL: the carousel and special-area URLs match exactly,
        // and anything else, which here is the feed request, goes to initListData.
        if (url.equals("http://api.example/Api/Ask19/index/carouselPictures")) {
            initViewPagerData(result, true);
        } else if (url.equals("http://api.example/Api/Ask19/App/specialArea")) {
            // Special-area JSON is cached before it is parsed, whereas the carousel and feed are
            // cached inside their init methods only after a successful parse.
            SharedPreferencesUtils.saveJson(context, TAG_AREA, result);
            initHealtArea(result);
        } else {
            initListData(result, true);
        }

    }

    @Override
    protected void readError(HttpException exception, String url) {
        super.readError(exception, url);
        // A failed special-area request is silent; any other failure stops the refresh indicator
        // and shows a toast.
        if (!"http://api.example/Api/Ask19/App/specialArea".equals(url)) {
            listView.onRefreshComplete();
            ToastUtils.show(context, "获取数据失败，请稍后再试");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Three rows precede the feed, so list position 3 maps to data index 0; positions outside
        // the data list are ignored.
        int position = arg2 - 3;
        if (position < 0 || position >= homeContentBeanList.size()) {
            return;
        }
        Intent intent = null;
        // The report type selects the target: 1 and 2 open a web article, 3 a question, 4 a video,
        // 5 a forum post in the web view and 6 an expert detail.
        int type = homeContentBeanList.get(position).getHealthReportTypeId();
        CollectUtil.setMapVal("type", String.valueOf(type));
        MobclickAgent.onEvent(context, "umainListItem", CollectUtil.getMapVal());
        // Position is logged 1-based relative to the data list, not the list view.
        CollectUtil.setMapValNotClear("position", String.valueOf((position + 1)));
        switch (type) {
            case 1:
            case 2:
                intent = WebViewActivity.actionToView(context, homeContentBeanList.get(position).getPageUrl(), homeContentBeanList.get(position).getHealthReportId() + ""
                        , 1, homeContentBeanList.get(position).getSmallImageUrl(), homeContentBeanList.get(position).getTitle(), "健康十分钟");
                CollectUtil.setMapValNotClear("id", homeContentBeanList.get(position).getHealthReportId() + "");
                break;
            case 3:
                intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("questionId", String.valueOf(homeContentBeanList.get(position).getQuestionId()));
                Log.i("info", "question id = " + homeContentBeanList.get(position).getQuestionId());
                intent.putExtra("detail_title", homeContentBeanList.get(position).getTitle());
                intent.putExtra("detail_pic", homeContentBeanList.get(position).getSmallImageUrl());
                intent.putExtra("question_from_type", 1);
                CollectUtil.setMapValNotClear("id", homeContentBeanList.get(position).getQuestionId() + "");
                break;
            case 4:
                intent = new Intent(getActivity(), VideoPlayerActivity.class);
                Bundle b = new Bundle();
                b.putString("current_video_id", homeContentBeanList.get(position).getVideoId() + "");
                b.putString("video_share_pic", homeContentBeanList.get(position).getSmallImageUrl());
                intent.putExtras(b);
                MobclickAgent.onEvent(context, "videoTopClick");
                CollectUtil.setMapValNotClear("id", String.valueOf(homeContentBeanList.get(position).getVideoId()));
                break;
            case 5:
                intent = WebViewActivity.actionToView(context, homeContentBeanList.get(position).getPageUrl(), homeContentBeanList.get(position).getBbsId() + ""
                        , 4, homeContentBeanList.get(position).getSmallImageUrl(), homeContentBeanList.get(position).getTitle(), "健康十分钟");
                CollectUtil.setMapValNotClear("id", String.valueOf(homeContentBeanList.get(position).getBbsId()));
                break;
            case 6:
                intent = new Intent(getActivity(), ExpertDetailActivity.class);
                intent.putExtra("EXPERT_ID", homeContentBeanList.get(position).getPeriods());
                intent.putExtra("DOCTOR_ID", homeContentBeanList.get(position).getDoctorId());
                CollectUtil.setMapValNotClear("id", homeContentBeanList.get(position).getPeriods() + "");
                break;
            default:
                break;
        }
        // Sent for every in-range click, including types with no target.
        CollectPostData.eventCollect(context, "mainListItem", CollectUtil.getMapVal());
        if (intent != null) {
            startActivity(intent);
        }

    }

    /*********************网络请求****************************/

    /**
     * 功能描述 首页广告
     */
    private void getHomeADData() {
        RequestParams params = new RequestParams();
        // 需要获取图片数量
        params.addBodyParameter("picNum", "2");
        // The user token goes with each request; the response reaches readSuccess and then
        // initViewPagerData.
        params.addBodyParameter("token", CommonUtil.getUserToken());
        params.addBodyParameter("type", "0");
        sendHttpRequest("http://api.example/Api/Ask19/index/carouselPictures", params, null);
    }

    /**
     * 功能描述 获取首页列表数据
     */
    private void getListData(boolean refresh) {

        // A refresh restarts paging at page 1 and assumes a single page until the server reports
        // totalPage.
        if (refresh) {
            currentPage = 1;
            totalPage = 1;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        // currentPage advances only after a successful parse in initListData, so a failed page is
        // requested again with the same number.
        params.addBodyParameter("curPage", currentPage + "");
        // 每页条数
        params.addBodyParameter("pageSize", "10");
        sendHttpRequest("http://api.example/Api/Ask19/Index/homeNews", params, null);

    }

    /**
     * 功能描述 加载轮播广告
     */
    public void initViewPagerData(String data, boolean isServiceData) {
        // An empty string leaves the carousel unchanged.
        if (!StringUtil.isEmpty(data)) {
            Gson gson = new Gson();
            try {
                ADBean bean = gson.fromJson(data, ADBean.class);
                // 判断是否请求成功
                if (bean.getResult().equals("1000")) {
                    // adBean is replaced only on result 1000, so a failed response keeps the old
                    // carousel and click targets.
                    adBean = bean;
                    if (adUrls.size() != 0) {
                        adUrls.removeAll(adUrls);
                    }
                    for (int i = 0; i < adBean.getData().size(); i++) {
                        adUrls.add(adBean.getData().get(i).getImageUrl());
                    }
                    // Rebuilds the pager from the refreshed URL list.
                    cViewPage.initPageView(adUrls, null, false);
                    if (isServiceData) {
                        // Only server data is cached, so cached JSON replayed at startup is not
                        // written back.
                        SharedPreferencesUtils.saveJson(getActivity(), TAG_AD, data);
                    }
                } else {
                    if (!isServiceData) {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.arg1 = Integer.parseInt(bean.getResult().trim());
                        mHandler.sendEmptyMessage(-1);
                    }
                }

            } catch (Exception e) {
                // A malformed body is logged and otherwise ignored, leaving the current carousel
                // in place.
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能描述 加载首页列表
     */
    public void initListData(String listData, boolean isServiceData) {
        // An empty server body raises the error toast through the handler; an empty cache only
        // stops the refresh indicator.
        if (StringUtil.isEmpty(listData)) {
            if (isServiceData) {
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendEmptyMessage(-1);
            } else {
                listView.onRefreshComplete();
            }

        } else {
            Gson gson = new Gson();
            try {
                homeListBean = gson.fromJson(listData, HomeListBean.class);
                if (homeListBean.getResult().equals("1000")) {
                    // Page 1, whether from cache or server, clears the rows and the date tracking
                    // before appending.
                    if (currentPage == 1) {
                        tempDate = "";
                        homeContentBeanList.removeAll(homeContentBeanList);
                        if (isServiceData) {
                            // Saved under TAG and read back by onPullDownToRefresh for the
                            // last-updated label.
                            ToolsUtils.savaTime(getActivity(), TAG, ToolsUtils.getCurrentTime());
                        }
                    }
                    if (homeListBean.getData() != null) {
                        for (HomeListBean.HomeListContent c : homeListBean.getData()) {
                            boolean haveSameOne = false;
                            if (tempHomeListBean != null) {
                                // On later pages an item is dropped if its health report id
                                // appears in the stored first page, so items that move between
                                // pages are not shown twice.
                                if (currentPage > 1) {
                                    for (HomeListBean.HomeListContent tempContent : tempHomeListBean.getData()) {
                                        if (c.getHealthReportId() == tempContent.getHealthReportId()) {
                                            haveSameOne = true;
                                        }
                                    }
                                }
                            }
                            if (!haveSameOne) {
                                // A date row goes before any item whose non-empty day title
                                // differs from the previous one, or when the adapter is empty.
                                // Example: day titles A, A, B give [date A], A, A, [date B], B.
                                if (StringUtil.isNotEmpty(c.getDayTitle()) && (!tempDate.equals(c.getDayTitle()) || adapter.getCount() == 0)) {
                                    tempDate = c.getDayTitle();
                                    HomeListBean.HomeListContent dateContent = new HomeListBean.HomeListContent();
                                    // A day title of "0" still gets a date row, but without a
                                    // label.
                                    if (!c.getDayTitle().trim().equals("0")) {
                                        // The label is the second space-separated part of the
                                        // formatted week date; if it matches the last label, the
                                        // new date row carries none.
                                        String[] dateString = TimeFormatUtil.getWeekDate(c.getDayTitle().trim()).split(" ");
                                        if (titleDate == null) {
                                            if (dateString.length > 1) {
                                                titleDate = dateString[1];
                                                dateContent.setDayTitle(titleDate);
                                            }
                                        } else {
                                            if (!titleDate.equals(dateString[1])) {
                                                titleDate = dateString[1];
                                                dateContent.setDayTitle(titleDate);
                                            }
                                        }
                                    }
                                    dateContent.setDateTitleItem(true);
                                    homeContentBeanList.add(dateContent);
                                }
                                homeContentBeanList.add(c);
                            }
                        }
                        // On page 1 the leading date row is removed, so the list starts with an
                        // item rather than a separator.
                        if (currentPage == 1) {
                            if (homeContentBeanList.size() > 0 && homeContentBeanList.get(0).isDateTitleItem()) {
                                homeContentBeanList.remove(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (currentPage == 1) {
                            // Only page 1 becomes the duplicate reference for later pages.
                            tempHomeListBean = homeListBean;
                        }
                    }
                    // Paging advances only for server data. Example: after a successful refresh
                    // currentPage goes from 1 to 2, so the next pull-up requests page 2.
                    if (isServiceData) {
                        if (currentPage == 1) {
                            SharedPreferencesUtils.saveJson(getActivity(), this.TAG, listData);
                        }
                        totalPage = homeListBean.getTotalPage();
                        currentPage++;
                        // Message 1 only closes the refresh indicator through the handler.
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    if (isServiceData) {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.arg1 = Integer.parseInt(homeListBean.getResult().trim());
                        mHandler.sendEmptyMessage(-1);
                    }
                }
            } catch (Exception e) {
                // A parse error on server data shows the error toast; on cached data it is only
                // logged.
                e.printStackTrace();
                if (isServiceData) {
                    mHandler.sendEmptyMessage(-1);
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 第一个可见项不小于2时才显示
        if (firstVisibleItem >= 2) {
            // Re-evaluated on every scroll callback, so the sticky bar follows the list's position
            // in both directions.
            stickLayout.setVisibility(View.VISIBLE);
        } else {
            stickLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onDoubleClickListener() {
        // Jumps straight to position 0 without a scroll animation.
        listView.getRefreshableView().setSelection(0);
    }

    /************* 页面统计 ***********/
    @Override
    public void onPause() {
        super.onPause();
        // The page end/start pair lets analytics measure time spent on this tab.
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the time saved when the previous first server page loaded; it is read before the
        // new request, so it shows the prior refresh.
        String label = "最近更新：" + ToolsUtils.getLastFreshTime(getActivity(), TAG);
        // 设置上次刷新的标签
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setLastUpdatedLabel(label);
        // Three requests go out together and complete independently; only the feed result or a
        // non-special-area error closes the refresh indicator.
        getHomeADData();
        getListData(true);
        doReq_healthArea();
    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once all pages are loaded, message 2 shows the all-loaded toast and closes the footer
        // without sending a request.
        if (currentPage > totalPage) {
            mHandler.sendEmptyMessage(2);
        } else {
            getListData(false);
        }
    }

    /******************
     * 专区
     *********************/
    private void doReq_healthArea() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        // The response is cached and applied by readSuccess through initHealtArea.
        sendHttpRequest("http://api.example/Api/Ask19/App/specialArea", params, null);
    }

    private void initHealtArea(String result) {
        // Empty or unparsable data, or an empty area list, leaves the tiles as they are.
        if (StringUtil.isEmpty(result)) {
            return;
        }
        SpecialArea specialArea = SpecialArea.fromJson_2(result);
        if (specialArea == null || specialArea.data == null || specialArea.data.size() == 0) {
            return;
        }
        List<SpecialArea.SpecialAreaInfo> infos = specialArea.data;
        ImageLoader imageLoader = ImageLoader.getInstance();
        for (int i = 0; i < infos.size(); i++) {
            SpecialArea.SpecialAreaInfo info = infos.get(i);
            // The position string picks the tile: left, righttop, centerbottom and rightbottom map
            // to the four image views. Unknown positions are skipped, and a later entry with the
            // same position overwrites an earlier one.
            if ("left".equals(info.position)) {
                imageLoader.displayImage(info.specialImage, babyIv, ImageLoaderUtil.OPTIONS_DEFULT);
                // This tag is what actionToWeb reads when the tile is clicked.
                babyIv.setTag(info);
            } else if ("righttop".equals(info.position)) {
                imageLoader.displayImage(info.specialImage, sexIv, ImageLoaderUtil.OPTIONS_DEFULT);
                sexIv.setTag(info);
            } else if ("centerbottom".equals(info.position)) {
                imageLoader.displayImage(info.specialImage, reduceWeightIv, ImageLoaderUtil.OPTIONS_DEFULT);
                reduceWeightIv.setTag(info);
            } else if ("rightbottom".equals(info.position)) {
                imageLoader.displayImage(info.specialImage, emergencyIv, ImageLoaderUtil.OPTIONS_DEFULT);
                emergencyIv.setTag(info);
            }
        }
    }

    /**
     * Returns null when the view has no tag or a tag of another type, which actionToWeb treats as
     * no action.
     */
    private SpecialArea.SpecialAreaInfo getTag2SpecialAreaInfo(View view) {
        SpecialArea.SpecialAreaInfo info = null;
        Object objTag = view.getTag();
        if (objTag != null) {
            try {
                info = (SpecialArea.SpecialAreaInfo) objTag;
            } catch (ClassCastException e) {
            }
        }
        return info;
    }

    /**
     * Ends each feed fetch: what 1 is success, -1 a failure with a toast and 2 no more pages with
     * a toast. Every message, including unknown codes, closes the refresh indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
                case -1:
                    ToastUtils.show(context, "获取数据失败,请稍后再试  ");
                    break;
                case 2:
                    ToastUtils.show(context, "已加载全部");
                    break;
            }
            listView.onRefreshComplete();
        }
    };
}
