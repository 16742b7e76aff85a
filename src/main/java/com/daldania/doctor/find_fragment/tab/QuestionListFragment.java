/*
 * Shows a paged list of recommendation items fetched by POST and opens a question detail screen
 * when a row is tapped. onCreateView builds the list and requests page 1. Further pages load when
 * scrolling stops with the footer row visible. The footer's height and the isLoading flag change
 * together in showFootView and hideFootView, so only one request runs at a time. currentPager and
 * titleDate carry over from one response to the next. A tappable error text view retries the
 * current page after a first-page failure. CustomBitmapLoadCallBack fades loaded images in and
 * shows a placeholder when a load fails.
 */
package com.daldania.doctor.find_fragment.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.adapter.RecommendAdapter;
import com.daldania.doctor.gson.bean.RecommendInfo;
import com.daldania.doctor.gson.bean.RecommendInfoContent;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 推荐页面 逻辑处理
 */
public class QuestionListFragment extends Fragment implements
        AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener{

    private String TAG = "RecommendFragment";
    private MyListView recListView;
    private RecommendAdapter recInfoAdapter;
    //存储推荐信息列表内容
    private List<RecommendInfoContent> recInfoList;
    private RecommendInfo recInfo;
    private LinearLayout footContent;
    /**
     * Set to true only by showFootView and to false only by hideFootView. It blocks a second
     * request while one is in flight.
     */
    private boolean isLoading;
    private View listBootView;
    private TextView errorTV;

    /**
     * currentPager is the next page to request and goes up only after a successful page. totalPage
     * stays 0 until page 1 succeeds, so scrolling cannot start a load before then.
     */
    private int currentPager = 1,totalPage;
    /**
     * titleDate holds the second space-separated token of the last kept item that has no health
     * report id. It is never reset, so the duplicate check carries across pages.
     */
    private String titleDate, token;
    private HeadBar headBar;

    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same placeholder covers loading, an empty URI and failure. Built here, before
        // onCreateView hands the options to the adapter in initView.
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading( R.drawable.ad_loading)
                .showImageForEmptyUri( R.drawable.ad_loading)
                .showImageOnFail( R.drawable.ad_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topics, container, false);
        initView(view);
        errorTV.setOnClickListener(this);
        getRecommendListInfo();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionListFragment");
    }

    private void initView(View view) {
        recListView = (MyListView) view.findViewById(R.id.rec_listview);
        errorTV=(TextView)view.findViewById(R.id.info_error_tv) ;
        // footContent's layout params are later cast to LinearLayout.LayoutParams, so its parent
        // in this layout must be a LinearLayout.
        listBootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_page_load, null);
        footContent = (LinearLayout) listBootView.findViewById(R.id.loading_layout);
        recInfoList = new ArrayList<RecommendInfoContent>();
        recInfoAdapter = new RecommendAdapter(getActivity(), recInfoList,options);

        // The footer is added before setAdapter, as older ListView versions require for
        // addFooterView.
        recListView.addFooterView(listBootView);
        recListView.setAdapter(recInfoAdapter);
        recListView.setOnScrollListener(this);
        recListView.setOnItemClickListener(this);

        // Taps on the footer row do nothing.
        listBootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After a failure currentPager is unchanged, so this retries the same page.
            case R.id.info_error_tv:
                errorTV.setVisibility(View.GONE);
                getRecommendListInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // getCount includes the footer, so the last position is the footer. With 10 items
                // the count is 11, and loading starts when position 10 is visible.
                if (!isLoading && currentPager <= totalPage
                        && recListView.getLastVisiblePosition() == recListView.getCount() - 1) {
                    errorTV.setVisibility(View.GONE);
                    getRecommendListInfo();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 获取推荐列表信息
     */
    private void getRecommendListInfo() {
        // showFootView sets isLoading before the request goes out, so a second call made before
        // the response arrives is ignored.
        if (!isLoading) {// 正在加载就不再重复加载了
            token = CommonUtil.getUserToken();
            showFootView();
            RequestParams params = new RequestParams();
            params.addBodyParameter("pageSize", "10");
            params.addBodyParameter("curPage",String.valueOf(currentPager));
            params.addBodyParameter("token", token);
            // Request timeout of 5000 ms.
            HttpUtils http = new HttpUtils(5000);
            http.configResponseTextCharset("UTF-8");
            http.send(HttpRequest.HttpMethod.POST, "https://m.pharmacy.example/Api/VersionOne/Index/recommend", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            // hideFootView runs first on both outcomes so isLoading is cleared
                            // before any error is shown.
                            hideFootView();
                            loadFailed();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            hideFootView();
                            // A null or blank body is handled as a failure.
                            if (info.result != null && !info.result.trim().equals("")) {
                                Gson gson = new Gson();
                                try {
                                    recInfo = gson.fromJson(info.result, RecommendInfo.class);
                                    // If the result is null, or parsing or number conversion
                                    // throws, the catch below treats the whole page as failed.
                                    if (recInfo.getData() != null  && recInfo.getResult().equals("1000")) {
                                        // A first-page response replaces the list and sets
                                        // totalPage. If parseInt throws, the list is already empty
                                        // when loadFailed runs.
                                        if (currentPager == 1) {
                                            recInfoList.removeAll(recInfoList);
                                            totalPage = Integer.parseInt(recInfo.getTotalPage().trim());
                                        }
                                        for (RecommendInfoContent item : recInfo.getData()) {
                                            // Items with a non-blank health report id are always
                                            // kept. Any other item is kept only if the second
                                            // token of its week date differs from titleDate. For
                                            // example, two items in a row whose tokens are both
                                            // "B" keep only the first. If that token is missing,
                                            // the item is dropped while titleDate is null; once
                                            // titleDate is set, the index throws and the page
                                            // fails.
                                            if (item.getHealthReportId() != null && !item.getHealthReportId().trim().equals("")) {
                                                recInfoList.add(item);
                                            } else {
                                                if(!StringUtil.isEmpty(item.getAddTime().trim())){
                                                    String dateString[] = TimeFormatUtil.getWeekDate(item.getAddTime().trim()).split(" ");
                                                    if(titleDate==null){
                                                        if(dateString.length>1){
                                                            titleDate=dateString[1];
                                                            recInfoList.add(item);
                                                        }
                                                    }else if(!titleDate.equals(dateString[1])){
                                                        titleDate=dateString[1];
                                                        recInfoList.add(item);
                                                    }
                                                }

                                            }
                                        }
                                        recInfoAdapter.notifyDataSetChanged();
                                        // Advanced only here, after the items are added, so a
                                        // failed page is requested again.
                                        currentPager++;
                                    } else if (recInfo.getResult().equals("1001")) {
                                        // On page 1 the server's description goes into the error
                                        // view. On later pages the generic toast is shown instead.
                                        if(currentPager==1){
                                            errorTV.setVisibility(View.VISIBLE);
                                            errorTV.setText(recInfo.getDescription());
                                        }else{
                                            loadFailed();
                                        }

                                    } else {
                                        loadFailed();
                                    }
                                }catch (Exception e){
                                    loadFailed();
                                }
                            }else{
                                loadFailed();
                            }
                        }
                    });
        }
    }

    private void hideFootView(){
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)footContent.getLayoutParams();
        lp.height=0;
        footContent.setLayoutParams(lp);
        isLoading=false;
    }

    private void showFootView(){
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)footContent.getLayoutParams();
        lp.height= LinearLayout.LayoutParams.WRAP_CONTENT;
        footContent.setLayoutParams(lp);
        isLoading=true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Header and footer rows never open a detail page.
        int index=position-recListView.getHeaderViewsCount();
        // Positions count header rows, and the footer maps to index == size, so both are rejected
        // here.
        if(index<0||index>=recInfoList.size()){
            return;
        }
        String queId=recInfoList.get(index).getQuestionId();
        MobclickAgent.onEvent(getActivity(), "findHotItem");
        // The click is still logged even when the item has no question id; no screen opens then.
        if(!StringUtil.isEmpty(queId)){
            Intent intent=new Intent(getActivity(),QuestionDetailActivity.class);
            intent.putExtra("questionId",queId);
            startActivity(intent);
        }
    }

    private void loadFailed(){
        // On page 1 the tappable error view appears. Later pages show a toast, skipped once the
        // fragment is detached and getActivity is null.
        if(currentPager==1){
            errorTV.setVisibility(View.VISIBLE);
        }else if(getActivity()!=null){
            Toast.makeText(getActivity(), "加载数据失败,请稍后再试...", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fades from transparent to the bitmap over 500 ms.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable =
                new TransitionDrawable(new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    /**
     * Static, so it is set when the class loads, before fadeInDisplay can run, even though it is
     * declared below it. One instance is shared by every transition.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Callback for xUtils bitmap loads. A loaded image is center-cropped and faded in. A failed
     * load gets the placeholder, fitted to the center.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            container.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.setImageResource(R.drawable.ad_loading);
        }
    }
}
