/*
 * Shows a rotating ad banner as the header of a paged recommendation list, and both are filled
 * from POST requests. onCreateView builds the views, starts a background thread that advances the
 * banner every 5 seconds, and fires both requests. getHotAdInfo collects image URLs and hands them
 * to initAdData, which pauses the rotation through isContinue, rebuilds the pages and dots, then
 * resumes it. getRecommendListInfo appends one 10-item page per call; isLoading, set and cleared
 * by showFootView and hideFootView, keeps a second page request from starting while one is
 * pending. onScrollStateChanged requests the next page at the bottom, and onDestroyView stops the
 * thread.
 */
package com.daldania.doctor.find_fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.adapter.AdPageAdapter;
import com.daldania.doctor.adapter.RecommendAdapter;
import com.daldania.doctor.gson.bean.HomeAD;
import com.daldania.doctor.gson.bean.RecommendInfo;
import com.daldania.doctor.gson.bean.RecommendInfoContent;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ImageUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 热门
 */
public class TopicsFragment extends Fragment implements
		OnPageChangeListener,OnScrollListener,OnClickListener,OnItemClickListener {
	private String TAG="RecommendFragment";
	/**
	 * Index of the banner page the rotation thread will show next; it is written by that thread
	 * and by onPageSelected on the UI thread, hence the atomic.
	 */
	private AtomicInteger what = new AtomicInteger(0);//添加一个原子类，以保证原子性
	/**
	 * Pause flag read by the rotation thread; false while initAdData swaps the pages so no index
	 * is posted against a half-built adapter.
	 */
	private volatile boolean isContinue = true;
	private Thread adThread;
	private ViewPager adViewPager;
	private AdPageAdapter adapter;// 广告适配器
	private List<View> pageViews;
	private ImageView imageView;
	/**
	 * Dot indicators, one per banner page; replaced by initCirclePoint, and its length is the wrap
	 * bound in atomicOption.
	 */
	private volatile ImageView[] imageViews;
	private ViewGroup group;// 小白点声明

	private View listHeadView;
	private View listBootView;
	private MyListView recListView;
	private List<RecommendInfoContent> recInfoList;//推荐列表list
	private RecommendAdapter recInfoAdapter;//推荐列表的adapter
	private HomeAD homeAD;//顶部广告bean
	private List<String> adUrls=new ArrayList<String>();
	private RecommendInfo recInfo;//推荐列表信息bean
	private LinearLayout footContent;//列表底部布局

	private int screenWidth;
	private String token;
	private RelativeLayout pagerLayout;
	private DisplayMetrics dm;
    private TextView errorTV;
	/**
	 * One-based number of the next recommendation page to request; it grows only after a
	 * successful response.
	 */
	private int currentPager=1;
	
	/**
	 * Page count read from the first page's response; scrolling stops loading once currentPager
	 * exceeds it.
	 */
	private int totalPage;
	/**
	 * Date token of the last undated item added, so that only one such item is kept per distinct
	 * date.
	 */
	private String titleDate;
	private boolean isLoading;
	private DisplayImageOptions options;


	

	/**
	 * Fades an image in only the first time its URI is loaded; the list is static, so it is shared
	 * across all instances for the life of the process, and later loads of the same URI, such as
	 * cache hits, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips the check entirely, so a failed load never marks its URI as
				// displayed.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// 过渡图片
	private final static ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);


		// Built in onAttach because initView passes these options to RecommendAdapter, and
		// onAttach runs before onCreateView; loading, empty and failed images all use the same
		// placeholder, and results are cached in memory and on disk.
		options =new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ad_loading)
				.showImageForEmptyUri(R.drawable.ad_loading)
				.showImageOnFail(R.drawable.ad_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read here because initView sizes the banner from it.
		screenWidth=this.getResources().getDisplayMetrics().widthPixels;//取得屏幕宽度
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.topics, container, false);
		initView(view);
		// The error text doubles as a retry button; see onClick.
		errorTV.setOnClickListener(this);
		getHotAdInfo();//获取广告信息
		getRecommendListInfo();//获取推荐列表信息
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotRecommendFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotRecommendFragment");
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view)
	{
		recListView=(MyListView) view.findViewById(R.id.rec_listview);
		errorTV=(TextView) view.findViewById(R.id.info_error_tv);
		adViewPager = new ViewPager(this.getActivity());
		listHeadView = LayoutInflater.from(this.getActivity()).inflate(R.layout.find_listview_head, null);
		listBootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.list_page_load, null);
		footContent=(LinearLayout) listBootView.findViewById(R.id.loading_layout);
		group = (ViewGroup) listHeadView.findViewById(R.id.recommend_viewGroup);
		pagerLayout = (RelativeLayout) listHeadView.findViewById(R.id.recommend_view_pager_content);
		dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Banner height is 7/18 of the width with integer division first: 1080 px gives 1080/18 =
		// 60, times 7 = 420; 1000 px gives 55 × 7 = 385.
		pagerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 18 * 7));
		pagerLayout.addView(adViewPager);
		
		pageViews = new ArrayList<View>();
		//初始化首页广告数据
		pageViews = new ArrayList<View>();
		// Three placeholder pages let the banner and its dots show before the ad request answers;
		// initAdData replaces them.
		ImageView iv1 = new ImageView(getActivity());
		iv1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv1.setImageResource(R.drawable.ad_loading);
		ImageView iv2 = new ImageView(getActivity());
		iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv2.setImageResource(R.drawable.ad_loading);
		ImageView iv3 = new ImageView(getActivity());
		iv3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv3.setImageResource(R.drawable.ad_loading);
		pageViews.add(iv1);
		pageViews.add(iv2);
		pageViews.add(iv3);
		adapter = new AdPageAdapter(pageViews, new HomeAD(),
				this.getActivity(),"策划");
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(this);
		//初始化小圆点
		initCirclePoint();
		// 设置一个线程定时轮播广告图片
		adThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts the current index to the UI thread, then advances and sleeps 5 seconds;
				// the interrupt from onDestroyView ends the sleep, atomicOption restores the flag,
				// and the loop exits.
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue) {
						dotHandler.sendEmptyMessage(what.get());
						atomicOption();
					} else {
						// While paused the loop does not sleep, so it keeps cycling until
						// isContinue is set again.
						Thread.yield();
					}
				}
			}
		});
		adThread.start();

		// ListView设置
		recInfoList=new ArrayList<RecommendInfoContent>();
		recInfoAdapter=new RecommendAdapter(this.getActivity(), recInfoList,options);
		// Header and footer must be added before setAdapter; the header shifts every data row by
		// one, which onItemClick corrects for.
		recListView.addHeaderView(listHeadView);
		recListView.addFooterView(listBootView);
		recListView.setAdapter(recInfoAdapter);
		recListView.setOnScrollListener(this);
		recListView.setOnItemClickListener(this);
		// An empty listener, so taps on the loading footer do nothing.
		listBootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries both requests; currentPager is unchanged, so a first-page failure requests page
		// 1 again.
		case R.id.info_error_tv:
			errorTV.setVisibility(View.GONE);
			getHotAdInfo();
			getRecommendListInfo();
			break;
		}
	}
	
	/**
	 * 定义的handler，来处理小圆点的定位
	 */
	private final Handler dotHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's what field carries the target page index, so the page change runs on
			// the handler's thread rather than on the rotation thread.
			adViewPager.setCurrentItem(msg.what);//跳动到第几页，what就是第几页
			super.handleMessage(msg);
		};
	};

	private boolean isScrolled;
	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		case 1:// 手势滑动中
			isScrolled = false;
			break;
		case 2:// 界面切换中
			isScrolled = true;
			break;
		case 0:// 滑动结束，即切换完毕或者加载完毕
			// 当前为最后一张，此时从右向左滑，则切换到第一张
			if (adViewPager.getCurrentItem() == adViewPager.getAdapter().getCount() - 1 && !isScrolled) {  
				adViewPager.setCurrentItem(0);
			}
			// 当前为第一张，此时从左向右滑，则切换到最后一张
			else if (adViewPager.getCurrentItem() == 0 && !isScrolled) {  
				adViewPager.setCurrentItem(adViewPager.getAdapter().getCount() - 1);
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Syncs the rotation index with manual swipes so the next automatic step continues from
		// the page the user chose.
		what.getAndSet(arg0);
		
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[arg0].setBackgroundResource(R.drawable.dot_selected);      
			if (arg0 != i) {
				imageViews[i].setBackgroundResource(R.drawable.dot_unselected);
			}
		}
	}
	
	
	   /**  
     * 初始化小圆点
     */  
    private void initCirclePoint() {  
    	// Cleared first because this runs again from initAdData, and the dots must match the new
    	// page count.
    	group.removeAllViews();//先清除所有视图
        // Sized from pageViews, so it must run after pageViews is final; the rotation thread and
        // onPageSelected index into it.
        imageViews = new ImageView[pageViews.size()];  
        for (int i = 0; i < pageViews.size(); i++) {   
            imageView = new ImageView(getActivity());  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);  
            params.setMargins(10, 0, 10, 0);  
            imageView.setLayoutParams(params);  
            imageView.setPadding(5, 0, 5, 0);  
            imageViews[i] = imageView;  
            if (i == 0) {  
                imageViews[i].setBackgroundResource(R.drawable.dot_selected);  
            } else {  
                imageViews[i].setBackgroundResource(R.drawable.dot_unselected);  
            }  
            group.addView(imageViews[i]);
        }  
    }

	/**
	 * 自增函数，防越界
	 */  
    private void atomicOption() {  
        what.incrementAndGet();
        // Wraps past the last dot: with 3 pages, 2 increments to 3, which is greater than 2, so
        // the index resets to 0.
        if (what.get() > imageViews.length - 1) {  
            what.set(0);
        }  
        try {  
            Thread.sleep(5000);
        } catch (InterruptedException e) { 
            // Restores the interrupt flag that sleep cleared, so the loop condition in the
            // rotation thread sees it and stops.
            Thread.currentThread().interrupt();
        }  
    }
    /**
     * <b>method:</b> initAdData<br>
     * <b>description:</b> 初始化广告数据<br>
     */
    private void initAdData() {
        // An empty URL list, as after a failed or unparsable response, leaves the current pages as
        // they are.
        if(adUrls.size()!=0){
            isContinue=false;
            // Removing the list from itself empties it, so the old placeholders or ads are dropped
            // before the new pages are added.
            pageViews.removeAll(pageViews);
            // 添加广告图片
            for (int index = 0; index < adUrls.size(); index++) {
                ImageView img = new ImageView(this.getActivity());
                img.setImageResource(R.drawable.ad_loading);
                img.setScaleType(ScaleType.CENTER_CROP);
                // 加载网络图片
                if(adUrls.get(index) != null && !adUrls.get(index).equals("") && ImageUtil.isImageUrl(adUrls.get(index))){
					// Blank or non-image URLs keep the placeholder page instead of starting a
					// load.
					ImageLoader.getInstance().displayImage(adUrls.get(index), img, options, animateFirstListener);
                }
                pageViews.add(img);
            }
            // A new adapter carries homeAD, which the pages read for their data; the dots are
            // rebuilt afterwards so their count matches.
            adapter = new AdPageAdapter(pageViews, homeAD,
                    this.getActivity(),"策划");
            adViewPager.setAdapter(adapter);
            // 刷新列表，数据更新了
            adapter.notifyDataSetChanged();
            initCirclePoint();
            // Rotation resumes only after pages and dots agree in size, since atomicOption and
            // onPageSelected index the dot array.
            isContinue=true;
        }
    }
	
	/**
	 * <b>method:</b> getHotAdInfo<br>
	 * <b>description:获取首页顶部广告信息</b><br>
	 */
	public void getHotAdInfo()
	{
		 String Url="https://api.shop.example/Api/VersionOne/Index/hotImage";
		 token=CommonUtil.getUserToken();
		 RequestParams params=new RequestParams();
		 // Asks for three banner images, matching the three placeholders; the timeout is 5000 ms.
		 params.addBodyParameter("picNum", "3");
		 params.addBodyParameter("token", token);
		 HttpUtils http=new HttpUtils(1000*5);
		 http.configResponseTextCharset("UTF-8");
		 http.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {

			// On failure nothing changes, so the placeholders or the previous ads stay visible.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// An empty body returns before parsing and leaves the banner untouched.
				if(arg0.result==null || arg0.result.trim().equals(""))
				{
					return;
				}

				Gson gson = new Gson();
				try
				{
					homeAD = gson.fromJson(arg0.result, HomeAD.class);
					// Old URLs are cleared before the new ones are added, so repeated requests
					// from the retry button do not pile up pages.
					if(adUrls.size()!=0){
						adUrls.removeAll(adUrls);
					}
					for (int i = 0; i < homeAD.getData().size(); i++) {
						adUrls.add(homeAD.getData().get(i).getImageUrl());
					}
				}
				catch (Exception e)
				{
				}
				// Runs even when parsing threw, using whatever adUrls holds at that point.
				initAdData();
			}
		});
	}
	
	/**
	 * <b>method:</b> getRecommendListInfo<br>
	 * <b>description:获取首页推荐列表信息</b><br>
	 */
	private void getRecommendListInfo() 
	{
		// Skips the call while a request is pending; showFootView sets isLoading and both
		// callbacks clear it through hideFootView.
		if(!isLoading) {
		String url = "https://api.shop.example/Api/VersionOne/Index/hottest";
		token = CommonUtil.getUserToken();
		showFootView();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "10");
		// Requests 10 items of page currentPager.
		params.addBodyParameter("curPage", String.valueOf(currentPager));
		params.addBodyParameter("token", token);
		HttpUtils http = new HttpUtils(1000 * 5);
		http.configResponseTextCharset("UTF-8");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideFootView();
						loadFailed();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The footer is hidden first in both callbacks so that isLoading is
						// cleared whatever the outcome.
						hideFootView();
						if (arg0.result == null || arg0.result.trim().equals("")) {
							loadFailed();
							return;
						}
						Gson gson = new Gson();
						try {
							recInfo = gson.fromJson(arg0.result,
									RecommendInfo.class);
							// Only result code 1000 with data present is treated as success; 1001
							// on the first page shows the server's description; anything else goes
							// to loadFailed.
							if ((recInfo.getData() != null)&& recInfo.getResult().equals("1000")) {
								// Page 1 replaces the list and fixes totalPage, and later pages
								// append to it.
								if(currentPager==1){
									recInfoList.removeAll(recInfoList);
									totalPage=Integer.parseInt(recInfo.getTotalPage().trim());
								}
								for (RecommendInfoContent item : recInfo
										.getData()) {
									// Items with a non-blank report ID are always kept.
									if (item.getHealthReportId() != null
											&& !item.getHealthReportId().trim()
													.equals("")) {
										recInfoList.add(item);
									} else {
										// Undated items pass through the date filter: only the
										// second token of the formatted week date is compared, and
										// an item is kept only when that token differs from
										// titleDate.
										if (!StringUtil
												.isEmpty(item.getAddTime().trim())) {
											String[] dateString = TimeFormatUtil
													.getWeekDate(
															item.getAddTime()
																	.trim())
													.split(" ");
											// On the first such item, a date string without a
											// second token causes the item to be skipped.
											if (titleDate == null) {
												if (dateString.length > 1) {
													titleDate = dateString[1];
													recInfoList.add(item);
												}
											} else {
												if (!titleDate
														.equals(dateString[1])) {
													titleDate = dateString[1];
													recInfoList.add(item);
												}
											}
										}
									}
								}
								// The list is mutated in place, so the adapter sees the new rows
								// after this notify.
								recInfoAdapter.notifyDataSetChanged();
								// Advances only on success, so a failed page is requested again on
								// the next scroll.
								currentPager++;
							}else if (recInfo.getResult().equals("1001") && currentPager==1) {
								errorTV.setVisibility(View.VISIBLE);
								errorTV.setText(recInfo.getDescription());
							}else{
								loadFailed();
							}
						} catch (Exception e) {
							// Any exception in parsing or filtering ends up here, and the failure
							// is reported through loadFailed.
							loadFailed();
						}
					}
				});
		}
	}
	//隐藏脚布局
	private void hideFootView()
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footContent.getLayoutParams(); 
		// Zero height collapses the loading footer without removing it, so later pages can show it
		// again.
		lp.height = 0;
		footContent.setLayoutParams(lp);
		isLoading=false;
	}
	//显示脚布局
	private void showFootView()
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footContent.getLayoutParams(); 
		// -2 is LayoutParams.WRAP_CONTENT, which restores the footer to its natural height.
		lp.height = -2;
		footContent.setLayoutParams(lp);
		isLoading=true;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the banner header, so data rows are at position minus one.
		if (position == 0 || recInfoList.size()==0)//判断点击的position是否为0，若为顶部布局不做处理
			return;
		String uri=recInfoList.get(position-1).getJumpUrl();
		if (!StringUtil.isEmpty(uri)) {
			// Counts the item tap as an analytics event, then opens the item's jump URL in
			// WebViewActivity; items without a jump URL do nothing.
			MobclickAgent.onEvent(getActivity(),"findTcsItem");
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("healthReportId", recInfoList.get(position-1).getHealthReportId());
			intent.putExtra("web_pic_url", recInfoList.get(position-1).getSmallImageUrl());
			intent.putExtra("web_headbar_title", "策划");//设置头部标题
			intent.putExtra("WEB_URL", uri);
			startActivity(intent);
		}
	}
	
	/**
	 * <b>method:</b> onScroll<br>
	 * <b>description:ListView滚动监听方法</b><br>
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3){

	}
	
	
	/**
	 * <b>method:</b> onScrollStateChanged<br>
	 * <b>description:ListView滚动监听回调方法</b><br>
	 * <b>param：</b>@param view
	 * <b>param：</b>@param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled, so a fling triggers at most one page request, when it
		// stops.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 当已经停止滚动且滑到列表底部时加载下一页
			if (!isLoading && currentPager <= totalPage
					&& recListView.getLastVisiblePosition() == recListView
							.getCount() - 1) {
				// The loading footer counts in getCount, so the last visible position equals
				// getCount() - 1 only when the footer is on screen; with totalPage 3, loading
				// stops once page 3 has moved currentPager to 4.
				errorTV.setVisibility(View.GONE);
				getRecommendListInfo();

			}

			break;

		default:
			break;
		}
	}
	
	private void loadFailed()
	{
		// A first-page failure shows the tappable error text; later pages only toast, and the rows
		// already loaded stay.
		if(currentPager==1){
			errorTV.setVisibility(View.VISIBLE);
		}else
		{
			// The callback can arrive after the fragment has detached, when getActivity returns
			// null.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "加载数据失败,请稍后再试...", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public void onDestroyView() {
		// Interrupting ends the rotation thread's sleep and loop; the field is cleared so a
		// recreated view starts a fresh thread.
		if (adThread != null) {
			adThread.interrupt();
			adThread = null;
		}
		// Drops any page indices already queued, so none reaches the old ViewPager after the view
		// is gone.
		dotHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Cross-fades from the transparent drawable to the loaded bitmap over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * 渐变加载显示图片
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// A successful load is cropped to fill the view and faded in; a failed one falls back
			// to the centered placeholder.
			container.setScaleType(ImageView.ScaleType.CENTER_CROP);
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,Drawable drawable) {
			container.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.setImageResource(R.drawable.ad_loading);
		}
	}
}
