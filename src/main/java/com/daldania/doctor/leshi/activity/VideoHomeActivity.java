/*
 * Runs the health-video home screen. It shows a pull-to-refresh list of video groups under a
 * carousel header, category tabs with an overflow popup, a search box and an upload button. At
 * start it restores the cached carousel and list replies from shared preferences. It then POSTs
 * for categories, carousel items and list pages, and caches good replies again. The list pages
 * through currentPage and totalPage: pull-down restarts at page 1 and pull-up appends the next
 * page. The category reply sets the tab labels and builds the popup, and the handler switches the
 * retry text and main layout.
 */
package com.daldania.doctor.leshi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.adapter.VideoHomeListAdapter;
import com.daldania.doctor.leshi.entity.ClassifyBean;
import com.daldania.doctor.leshi.entity.HomeVideoBean;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.pulllibrary.ILoadingLayout;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.CircleViewPage;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.SearchWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, editor-action and two-way refresh listener, so the views, the search
 * widget and the list all call back into this one instance.
 */
public class VideoHomeActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Serves as the log tag and also as the shared-preferences key for the raw first-page list
     * reply and its refresh time.
     */
    private static final String TAG = "VideoHomeActivity";
    /**
     * Shared-preferences key for the last raw carousel reply; getPageData writes it and
     * getAcacheData reads it.
     */
    private static final String TAG_AD = "VideoHomeActivity_AD";
    /**
     * Holds the raw category JSON from the latest category reply and is passed whole to each
     * classify screen. It stays null until that reply arrives.
     */
    private String classifyString = null;
    private Context context;
    @ViewInject(R.id.video_head_bar)
    private HeadBar headBar;
    @ViewInject(R.id.video_search_widget)
    private SearchWidget videoSearchWidget;
    private PullToRefreshListView listView;
    private View listViewHeader;
    private VideoHomeListAdapter videoListAdapter;//listview页面数据
    /**
     * The adapter holds this same instance, so change it in place and then call
     * notifyDataSetChanged; never reassign it.
     */
    private List<HomeVideoBean> videoList = new ArrayList<HomeVideoBean>();
    /**
     * Runs parallel to circleTitleList: index i of both comes from the same carousel video, and a
     * click position indexes that video list.
     */
    private List<String> circleImageList = new ArrayList<String>();
    private List<String> circleTitleList = new ArrayList<String>();//轮播
    private CircleViewPage circleViewPage;
    private LinearLayout homeHeader;
    /**
     * The next page to request, counted from 1. It advances only after a page with items has been
     * appended.
     */
    private int currentPage = 1;
    /**
     * The page count from the server. It stays 0 until the first good list reply, so a pull-up
     * before that reports that everything is loaded.
     */
    private int totalPage;

    /**
     * Null until a category reply succeeds, and rebuilt on each later success; the tx_6 branch
     * checks for null.
     */
    private PopupWindow pop;
    /**
     * Indices 0 to 3 label tab2 to tab5, and indices 4 onward become the popup rows.
     */
    private List<ClassifyBean> classifyList;
    private ListView tabListView;
    private List<Map<String, String>> tabList;
    @ViewInject(R.id.video_home_layout)
    private LinearLayout videoHomeLayout;
    private Button tab1, tab2, tab3, tab4, tab5;
    @ViewInject(R.id.tx_6)
    private ImageView tab6;
    @ViewInject(R.id.search_load_fail)
    private TextView failText;
    /**
     * Screen width in pixels, read in onCreate and used to size the popup.
     */
    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_home_activity);
        // Fills the @ViewInject fields and binds the @OnClick handler. It must run before
        // initView, which uses headBar, videoSearchWidget and failText.
        ViewUtils.inject(this);
        
        // Set before initView, because the header inflation and getTabList both use it.
        context = this;
        width = PhoneUtils.getScreenWidth(context);
        initView();

        //设置刷新事件
        listView.setOnRefreshListener(this);
        // BOTH allows pull-down, which reloads page 1 and the carousel, and pull-up, which loads
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setShowViewWhileRefreshing(true);
        listView.setOnRefreshListener(this);
        //设置适配器文字
        Resources resources = getResources();
        String pullReleaseLabel = resources.getString(R.string.xlistview_footer_hint_normal);
        String refreshingLabel = resources.getString(R.string.pulltoListview_footer_refreshing);
        String PullLabel = resources.getString(R.string.xlistview_footer_hint_ready);

        // Selects only the end side (false, true), so these labels go on the pull-up footer;
        // onPullDownToRefresh sets the header label.
        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(pullReleaseLabel);
        footerLayout.setReleaseLabel(PullLabel);
        footerLayout.setRefreshingLabel(refreshingLabel);

        getTabList();

        MobclickAgent.onEvent(context, "uvideoIndex");
        CollectPostData.eventCollect(context, "videoIndex");
        videoListAdapter = new VideoHomeListAdapter(context, videoList);
        listView.setAdapter(videoListAdapter);
        // Shows cached carousel and list data before any reply arrives; videoList is still empty
        // at this point.
        getAcacheData();
        // Puts the list into its refreshing state 800 ms after creation, once the cached content
        // is in place.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 800);
    }

    /**
     * Loads one page of video groups, four per page, sending currentPage as curPage. Passing
     * refresh as true restarts at page 1.
     */
    private void getData(final boolean refresh) {

        // With totalPage reset to 0, a pull-up before this reply arrives finds 1 > 0 and reports
        // everything loaded instead of sending a request.
        if (refresh) {
            currentPage = 1;
            totalPage = 0;
        }
        String token = CommonUtil.getUserToken();
        RequestParams params = new RequestParams();
        params.addBodyParameter("num", "4");
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageSize", "4");
        params.addBodyParameter("curPage", "" + currentPage);
        MyHttpUtils http = new MyHttpUtils(context);
        http.send(HttpRequest.HttpMethod.POST, "https://api.videoapp.example/Api/Ask19/VideoGetClass/getClass", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        // Both callbacks stop the refresh indicator first, whatever the outcome.
                        listView.onRefreshComplete();
                        getInfoFailed(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        listView.onRefreshComplete();
                        String result = info.result;
                        // An empty body falls through with no toast and no change to the list.
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                if (ErrorUtil.validateResult(context, result)) {
                                    // The page count is read before the data, so the paging limit
                                    // updates even when the data turns out to be empty.
                                    totalPage = (Integer) JSONHelper.getField(result, "totalPage", 1);
                                    String data = (String) JSONHelper.getField(result, "data", 0);
                                    // Empty or "[]" data, or a bean with no groups, leaves the
                                    // list and currentPage unchanged and shows no message.
                                    if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
                                        Gson gson = new Gson();
                                        HomeVideoBean homeVideoBean = gson.fromJson(data, HomeVideoBean.class);
                                        if (homeVideoBean != null && homeVideoBean.getClassList().size() > 0) {
                                            // The old items are cleared only after a non-empty
                                            // first page arrives, so a failed or empty refresh
                                            // keeps the cached or previous items. The raw reply is
                                            // cached under TAG for the next start.
                                            if (currentPage == 1) {
                                                videoList.removeAll(videoList);
                                                ToolsUtils.savaTime(VideoHomeActivity.this, TAG, ToolsUtils.getCurrentTime());
                                                SharedPreferencesUtils
                                                        .saveJson(context, TAG, result);
                                            }
                                            videoList.addAll(homeVideoBean.getClassList());
                                            videoListAdapter.notifyDataSetChanged();
                                            // Example: with totalPage 3, appending page 3 makes
                                            // currentPage 4. Then 3 < 4 shows the all-loaded
                                            // toast, and the next pull-up stops without a request.
                                            currentPage++;
                                            if (totalPage < currentPage) {
                                                ToastUtils.show(context, "已加载全部");
                                            }
                                        }
                                    }
                                } else {
                                    // A reply that fails validation, or any exception while
                                    // parsing below, is reported as a data error rather than a
                                    // network error.
                                    getInfoFailed(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                getInfoFailed(false);
                            }
                        }
                    }
                });
    }

    /**
     * 获取数据失败
     *
     * @param netError true 网络异常  false 数据异常
     */
    private void getInfoFailed(boolean netError) {
        if (netError) {
            Toast.makeText(this, "数据加载失败,请检查您的网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "数据加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the tab buttons, wires the head bar and search widget back to this activity, starts a
     * category request and adds the carousel header to the list.
     */
    private void initView() {
        tab1 = (Button) findViewById(R.id.tx_1);
        tab2 = (Button) findViewById(R.id.tx_2);
        tab3 = (Button) findViewById(R.id.tx_3);
        tab4 = (Button) findViewById(R.id.tx_4);
        tab5 = (Button) findViewById(R.id.tx_5);
        tab1.performClick();

        headBar.setReturnBtnGone(false);
        headBar.setTitleTvString("健康视频");
        // The upload button is given this activity as listener; the headbar_right_btn case in
        // onClick opens the upload screen.
        headBar.setOtherBtnBg(R.drawable.upload_btn, "", this);
        videoSearchWidget.setSearchOnClickListener(this);
        videoSearchWidget.setSearchOnEditorActionListener(this);
        // Tapping the failure text retries the category, carousel and first-page requests.
        failText.setOnClickListener(this);
        // onCreate calls getTabList as well, so two category requests go out at start. Each
        // successful reply relabels the tabs and rebuilds the popup.
        getTabList();

        listView = (PullToRefreshListView) findViewById(R.id.video_home_listview);
        // Added as a list header, so the carousel scrolls together with the list rows.
        listViewHeader = LayoutInflater.from(context).inflate(R.layout.home_listview_head, null);
        ListView mListView1 = listView.getRefreshableView();
        mListView1.addHeaderView(listViewHeader);
        circleViewPage = (CircleViewPage) listViewHeader.findViewById(R.id.home_viewpage);
        homeHeader = (LinearLayout) listViewHeader.findViewById(R.id.home_header);
        homeHeader.setVisibility(View.GONE);
    }

    /**
     * Restores the cached carousel reply. The cached first page is read only inside the same
     * branch, so it is restored only when a carousel cache exists. A parse exception on the
     * carousel returns before the list cache is tried.
     */
    private void getAcacheData() {
        String result = SharedPreferencesUtils.getSavedJson(context, TAG_AD);
        if (!StringUtil.isEmpty(result)) {
            try {
                if (ErrorUtil.validateResult(context, result)) {
                    String data = (String) JSONHelper.getField(result, "data", 0);
                    if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
                        SharedPreferencesUtils.saveJson(context, TAG_AD, result);
                        Gson gson = new Gson();
                        final VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                        // Both carousel lists are cleared together so they stay parallel.
                        if (circleImageList.size() != 0) {
                            circleImageList.clear();
                            circleTitleList.clear();
                        }
                        for (VideoBean vBean : videoBean.getVideoList()) {
                            circleImageList.add(vBean.getImgPath());
                            circleTitleList.add(vBean.getVideoName());
                        }
                        initAdData(videoBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            String listData = SharedPreferencesUtils.getSavedJson(context, TAG);
            if (!StringUtil.isEmpty(listData)) {
                try {
                    if (ErrorUtil.validateResult(context, listData)) {
                        String data = (String) JSONHelper.getField(listData, "data", 0);
                        if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
                            Gson gson = new Gson();
                            HomeVideoBean homeVideoBean = gson.fromJson(data, HomeVideoBean.class);
                            if (homeVideoBean != null && homeVideoBean.getClassList().size() > 0) {
                                // Appended without clearing; this relies on videoList still being
                                // empty during onCreate.
                                videoList.addAll(homeVideoBean.getClassList());
                                videoListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests three carousel items. A valid, non-empty reply is cached raw under TAG_AD and
     * rebuilds the carousel; a failure is only logged and the old carousel stays.
     */
    private void getPageData() {
        final String token = CommonUtil.getUserToken();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "3");
        params.addBodyParameter("token", token);
        MyHttpUtils http = new MyHttpUtils(context);
        http.send(HttpRequest.HttpMethod.POST, "https://api.videoapp.example/Api/Ask19/VideoCarousel/carouselPictures", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        MyLog.i("getPageData---" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                if (ErrorUtil.validateResult(context, result)) {
                                    String data = (String) JSONHelper.getField(result, "data", 0);
                                    if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
                                        SharedPreferencesUtils
                                                .saveJson(context, TAG_AD, result);
                                        Gson gson = new Gson();
                                        final VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                                        if (circleImageList.size() != 0) {
                                            circleImageList.clear();
                                            circleTitleList.clear();
                                        }
                                        for (VideoBean vBean : videoBean.getVideoList()) {
                                            circleImageList.add(vBean.getImgPath());
                                            circleTitleList.add(vBean.getVideoName());
                                        }
                                        initAdData(videoBean);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Rebuilds the carousel pages from the two parallel lists. The click listener captures this
     * videoBean, so clicking position p opens video p of the latest reply.
     */
    private void initAdData(final VideoBean videoBean) {
        circleViewPage.initPageView(1);
        circleViewPage.initPageView(circleImageList, circleTitleList, true);
        circleViewPage.setOnPagerClickLisenter(new CircleViewPage.OnPagerClickLisenter() {
            @Override
            public void onPagerClickLisenter(int clickPosition) {
                Bundle b = new Bundle();
                b.putString("current_video_id", String.valueOf(videoBean.getVideoList().get(clickPosition)
                        .getVideoId()));
                MobclickAgent.onEvent(context, "videoItemClick");
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtras(b);
                // The position is logged counting from 1: a click on the first page records "1".
                CollectUtil.setMapVal("position", String.valueOf(clickPosition + 1));
                CollectUtil.setMapValNotClear("id", String.valueOf(videoBean.getVideoList().get(clickPosition)
                        .getVideoId()));
                CollectPostData.eventCollect(context, "videoPicture", CollectUtil.getMapVal());
                MobclickAgent.onEvent(context, "uvideoPicture");
                context.startActivity(intent);
            }
        });
    }

    @Override
    @OnClick({R.id.headbar_right_btn, R.id.search_load_fail, R.id.tx_2, R.id.tx_3, R.id.tx_4, R.id.tx_5, R.id.tx_6})
    public void onClick(View view) {
        // The head-bar and tab cases come through the @OnClick binding. The search_btn and
        // search_edit cases come from the search widget's listeners and from onEditorAction.
        switch (view.getId()) {
            case R.id.headbar_right_btn:
                // Upload needs a logged-in user; otherwise only a warning toast appears.
                if (UIAction.isLogin(context)) {
                    Intent intent = new Intent(context, VideoUploadActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(context, getString(R.string.unlog_warm));
                }
                break;
            case R.id.search_load_fail:
                // A retry repeats all three start-up loads, with the list starting again at page
                // 1.
                getTabList();
                getPageData();
                getData(true);
                break;
            case R.id.search_btn:
            case R.id.search_edit:
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before either search screen opens.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Map<String, String> search_type = new HashMap<String, String>();
                Intent intent;
                String content = videoSearchWidget.getSearchData().trim();
                // A query that is blank after trimming, such as "   ", opens the hot-search screen
                // with no key. Any other text opens the search screen with the trimmed text as
                // video_search_key.
                if (content.equals("")) {
                    search_type.put("type", "没内容搜索");
                    intent = new Intent(context, VideoHotSearchActivity.class);
                    MobclickAgent.onEventValue(context, "videoSearch", search_type, 0);
                } else {
                    search_type.put("type", "有内容搜索");
                    intent = new Intent(context, VideoSearchActivity.class);
                    intent.putExtra("video_search_key", content);
                    MobclickAgent.onEvent(this, "searchBtn");
                    MobclickAgent.onEventValue(context, "videoSearch", search_type, 0);
                }
                context.startActivity(intent);
                break;
            case R.id.tx_2:
                // tx_2 to tx_5 open the categories at indices 0 to 3, and each does nothing until
                // the list has that many entries. All pass the raw category JSON along with the
                // chosen name and id.
                if (classifyList != null && !classifyList.isEmpty()) {
                    Intent intent2 = new Intent(context, VideoClassifyActivity.class);
                    intent2.putExtra("video_classify_name", classifyList.get(0).getTitle());
                    intent2.putExtra("video_classify_id", classifyList.get(0).getClassId());
                    intent2.putExtra("video_classify_data", classifyString);
                    Log.i("info", "classifyString = "+classifyString);
                    CollectPostData.eventCollect(context, "videoListFirst", CollectUtil.setMapVal
                            ("tabname", classifyList.get(0).getClassId()));
                    MobclickAgent.onEventValue(context, "uvideoListFirst", CollectUtil.getMapVal(), 0);
                    startActivity(intent2);
                }
                break;
            case R.id.tx_3:
                if (classifyList != null && classifyList.size() > 1) {
                    Intent intent3 = new Intent(context, VideoClassifyActivity.class);
                    intent3.putExtra("video_classify_name", classifyList.get(1).getTitle());
                    intent3.putExtra("video_classify_id", classifyList.get(1).getClassId());
                    intent3.putExtra("video_classify_data", classifyString);
                    CollectPostData.eventCollect(context, "videoListFirst", CollectUtil.setMapVal
                            ("tabname", classifyList.get(1).getClassId()));
                    MobclickAgent.onEventValue(context, "uvideoListFirst", CollectUtil.getMapVal(), 0);
                    startActivity(intent3);
                }
                break;
            case R.id.tx_4:
                if (classifyList != null && classifyList.size() > 2) {
                    Intent intent4 = new Intent(context, VideoClassifyActivity.class);
                    intent4.putExtra("video_classify_name", classifyList.get(2).getTitle());
                    intent4.putExtra("video_classify_id", classifyList.get(2).getClassId());
                    intent4.putExtra("video_classify_data", classifyString);
                    CollectPostData.eventCollect(context, "videoListFirst", CollectUtil.setMapVal
                            ("tabname", classifyList.get(2).getClassId()));
                    MobclickAgent.onEventValue(context, "uvideoListFirst", CollectUtil.getMapVal(), 0);
                    startActivity(intent4);
                }
                break;
            case R.id.tx_5:
                if (classifyList != null && classifyList.size() > 3) {
                    Intent intent5 = new Intent(context, VideoClassifyActivity.class);
                    intent5.putExtra("video_classify_name", classifyList.get(3).getTitle());
                    intent5.putExtra("video_classify_id", classifyList.get(3).getClassId());
                    intent5.putExtra("video_classify_data", classifyString);
                    CollectPostData.eventCollect(context, "videoListFirst", CollectUtil.setMapVal
                            ("tabname", classifyList.get(3).getClassId()));
                    MobclickAgent.onEventValue(context, "uvideoListFirst", CollectUtil.getMapVal(), 0);
                    startActivity(intent5);
                }
                break;
            case R.id.tx_6:
                // Does nothing until a category reply has built the popup; a second tap closes it.
                // It drops 50 px left of tab6 and 3 px below it.
                if (classifyList != null && !classifyList.isEmpty() && pop != null) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        pop.showAsDropDown(tab6, -50, 3);
                    }
                }
                break;
        }

    }

    /**
     * Treats the IME send action, or an Enter key event, as a search tap.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 识别虚拟键盘回车键
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // An IME action arrives with a null event. A hardware Enter sends both down and up
            // events, and only the down event searches, so one press searches once. Returning true
            // consumes both.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                onClick(v);
            }
            return true;
        }
        return false;
    }

    /**
     * Built on the main thread with the default constructor, so messages run on the UI thread
     * after the current call returns. That is why getTabList can send from onCreate before
     * initView assigns listView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 means categories loaded: hide the retry text and show the layout. Code 1
            // means a request started: hide the retry text. Code 2 means failure: show it. Other
            // codes, such as -1, skip to the call below.
            switch (msg.what) {
                case 0:
                    failText.setVisibility(View.GONE);
                    videoHomeLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    failText.setVisibility(View.GONE);
                    break;
                case 2:
                    failText.setVisibility(View.VISIBLE);
                    break;
            }
            // Every message ends the list's refreshing state, whatever its code.
            listView.onRefreshComplete();
        }
    };

    /**
     * Requests the category list. Every path that misses the return below ends in message 2: empty
     * body, failed validation, empty data, no categories or any exception.
     */
    private void getTabList() {
        handler.sendEmptyMessage(1);
        String token = CommonUtil.getUserToken();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        MyHttpUtils http = new MyHttpUtils(context);
        http.send(HttpRequest.HttpMethod.POST, "https://api.videoapp.example/Api/Ask19/VideoGetClass/categroyList", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                if (ErrorUtil.validateResult(context, result)) {
                                    // Stored before parsing, in this field and in preferences
                                    // under video_classify, so it holds the latest raw data even
                                    // if the parsing below fails.
                                    classifyString = (String) JSONHelper.getField(result, "data", 0);
                                    if (StringUtil.isNotEmpty(classifyString)) {
                                        SharedPreferencesUtils
                                                .setParam(context, "video_classify", classifyString);
                                        Gson gson = new Gson();
                                        ClassifyBean classifyBean = gson.fromJson(classifyString, ClassifyBean.class);
                                        if (classifyBean.getCategroyList().size() > 0) {
                                            // Message 0 makes the main layout visible before the
                                            // tabs are relabelled.
                                            handler.sendEmptyMessage(0);
                                            classifyList = classifyBean.getCategroyList();
                                            tab2.setText(classifyList.get(0).getTitle());
                                            tab3.setText(classifyList.get(1).getTitle());
                                            tab4.setText(classifyList.get(2).getTitle());
                                            tab5.setText(classifyList.get(3).getTitle());
                                            tabList = new ArrayList<Map<String, String>>();
                                            // Overflow rows are built from index 4 onward, and
                                            // only when there are more than four categories.
                                            if (classifyList.size() > 4) {
                                                // Example: seven categories give popup rows for
                                                // indices 4, 5 and 6, and popup row 0 maps back to
                                                // index 4.
                                                for (int i = 4; i < classifyList.size(); i++) {
                                                    Map<String, String> m = new HashMap<String, String>();
                                                    m.put("tab", classifyList.get(i).getTitle());
                                                    tabList.add(m);
                                                }
                                            }
                                            // Built after classifyList and tabList are set,
                                            // because the popup's adapter and click handler read
                                            // both.
                                            initPopWindow();
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Creates a new popup on each call and stores it in pop, replacing the previous one.
     */
    private void initPopWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.video_tab_pop, null);
        tabListView = (ListView) contentView.findViewById(R.id.tab_list);
        pop = new PopupWindow(contentView);
        // Focusable, so the popup takes input while shown. With outside touches enabled and a
        // background drawable set, a tap outside closes it.
        pop.setFocusable(true);
        SimpleAdapter adapter = new SimpleAdapter(context, tabList, R.layout.pop_item, new String[]{"tab"},
                new int[]{R.id.pop_tv});
        tabListView.setAdapter(adapter);
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, VideoClassifyActivity.class);
                // Rows begin at category index 4, so the position is offset by 4 to reach the
                // matching category.
                intent.putExtra("video_classify_name", classifyList.get(position + 4).getTitle());
                intent.putExtra("video_classify_id", classifyList.get(position + 4).getClassId());
                intent.putExtra("video_classify_data", classifyString);
                startActivity(intent);
                CollectPostData.eventCollect(context, "videoListFirst", CollectUtil.setMapVal
                        ("tabname", classifyList.get(position + 4).getClassId()));
                MobclickAgent.onEventValue(context, "uvideoListFirst", CollectUtil.getMapVal(), 0);
                pop.dismiss();
            }
        });
        tabListView.measure(0, 0);
        // A quarter of the screen width: a 1080 px screen gives 270 px.
        pop.setWidth((int) (width * 0.25));
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        pop.setOutsideTouchable(true);
    }

    /**
     * Pull-down reloads the carousel and restarts the list at page 1; it does not reload the
     * categories.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Shows the time saved under TAG when the last non-empty first page arrived.
        String label = "最近更新："
                + ToolsUtils.getLastFreshTime(context, TAG);

        // Selects only the start side, so the label goes on the pull-down header.
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setLastUpdatedLabel(label);
        getPageData();
        getData(true);
    }

    /**
     * Pull-up requests the next page unless currentPage has passed totalPage.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (currentPage > totalPage) {
            ToastUtils.show(context, "已加载全部");
            // -1 matches no case in the handler, so it only ends the footer's refreshing state.
            handler.sendEmptyMessage(-1);
        } else {
            getData(false);
        }
    }
}
