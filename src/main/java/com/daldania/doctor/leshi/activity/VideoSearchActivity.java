/*
 * Searches videos for a keyword taken from the launching intent and shows the results either in a
 * pull-to-refresh grid or, when the server also returns recommended videos, in a scroll view
 * holding a result grid and a recommendation grid. init makes the first request. The search
 * button, the editor action and the failure text reset paging and the lists before searching
 * again, while pull gestures reload page 1 or fetch the next page. requestVideoSearch posts the
 * keyword and page number and records analytics events. On reply it updates dataList,
 * recommendList, curPage and totalPage and sends a what-code to handler, which switches which of
 * the progress, grid, recommendation and failure views are visible. A click on an item opens
 * VideoPlayerActivity with that video's id.
 */
package com.daldania.doctor.leshi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.adapter.ItemGridViewAdapter;
import com.daldania.doctor.leshi.adapter.VideoAdapterForGridView;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshGridView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.ItemGridView;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.SearchWidget;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class VideoSearchActivity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
	@ViewInject(R.id.video_gridview) 
	protected PullToRefreshGridView videoRefreshGridView;
	@ViewInject(R.id.video_search_widget)
	private SearchWidget searchWidget;
	@ViewInject(R.id.video_progress)
	private Progressly mProgressly;
	@ViewInject(R.id.no_video_layout)
	private TextView noDataView;
	@ViewInject(R.id.has_recommend_layout) 
	private ScrollView hasRecommendLayout;
	@ViewInject(R.id.search_recommend_view)
	private ItemGridView recommendGridView;
	@ViewInject(R.id.search_load_fail)
	private TextView failText ; 
	@ViewInject(R.id.video_head_bar)
	private HeadBar headBar;
	@ViewInject(R.id.search_video_view)
	private ItemGridView searchVieoGridView;
	
	private GridView videoGridView;
	private Context mContext;
	/**
	 * Backs adapterForGridView and, in the recommendation layout, searchVideoAdapter; it is
	 * changed in place so the adapters see every update.
	 */
	protected List<VideoBean> dataList = new ArrayList<VideoBean>();
	/**
	 * Only appended to on a successful reply; it is cleared only when a new search or a retry
	 * starts.
	 */
	private  List<VideoBean> recommendList = new ArrayList<VideoBean>();
	private VideoAdapterForGridView adapterForGridView;
	private ItemGridViewAdapter searchVideoAdapter ;
	private ItemGridViewAdapter recommendAdapter ;
	private String content; //搜索词汇
	/**
	 * Holds the next page to request: it rises after each page appended in the plain-result branch
	 * and goes back to 1 on a new search or a pull-down.
	 */
	private int curPage = 1; //搜索结果的当前页数
	/**
	 * Set from the reply's totalPage field and compared with curPage before each pull-up.
	 */
	private int totalPage = 1 ; 
	/**
	 * Each what-code from 0 to 4 sets one screen state by showing or hiding the progress, grid,
	 * recommendation and failure views; noDataView changes only in states 1 and 2.
	 */
	Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
        	 super.handleMessage(msg);
        	 switch (msg.what) {
			case 0: //显示ListView视图部分
				mProgressly.setVisibility(View.GONE);
				hasRecommendLayout.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				videoRefreshGridView.setVisibility(View.VISIBLE);
				break;
			case 1: //显示无数据的listView视图
				mProgressly.setVisibility(View.GONE);		
				videoRefreshGridView.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				hasRecommendLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.VISIBLE); //显示无数据的图标
				break;
			case 2: //显示搜索结果,同时显示更多推荐视频
				mProgressly.setVisibility(View.GONE);		
				videoRefreshGridView.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				hasRecommendLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE); //隐藏无数据的图标
				break;
			case 3: //正在加载，请等待
				mProgressly.setVisibility(View.VISIBLE);
				videoRefreshGridView.setVisibility(View.GONE);
				hasRecommendLayout.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				break;
			case 4: //加载失败
				mProgressly.setVisibility(View.GONE);
				videoRefreshGridView.setVisibility(View.GONE);
				hasRecommendLayout.setVisibility(View.GONE);
				failText.setVisibility(View.VISIBLE);
			default:
				break;
			}
        	 
         }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_search);
		// Fills the @ViewInject fields and binds the @OnItemClick method; it must come after
		// setContentView and before init, which uses those views.
		ViewUtils.inject(this);
		mContext = this;
		Intent intent = getIntent();
		this.content = intent.getStringExtra("video_search_key");
		init();
		MobclickAgent.onEvent(mContext, "videoSearch");
	}
	private void init() {
		headBar.setReturnBtnGone(false);
		headBar.setTitleTvString("健康视频");
		searchWidget.setText(content);
		searchWidget.setSearchOnClickListener(this);
		searchWidget.setSearchOnEditorActionListener(this);
		videoGridView = videoRefreshGridView.getRefreshableView();
		adapterForGridView = new VideoAdapterForGridView(this,dataList,false);
		videoGridView.setAdapter(adapterForGridView);
		videoRefreshGridView.setOnRefreshListener(this);
		failText.setOnClickListener(this);
		handler.sendEmptyMessage(3); //首先显示正在加载
		// A null refreshView means there is no pull indicator to stop, and true makes the request
		// ask for page 1.
		requestVideoSearch(null,true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_load_fail:
			// A retry starts from a blank state so that old pages and recommendations are not
			// mixed into the new result.
			curPage = 1 ; 
			dataList.clear();
			recommendList.clear();
			handler.sendEmptyMessage(3); //首先显示正在加载
			requestVideoSearch(null, true);
			break;
		// onEditorAction passes on the text view it receives, so keyboard submits land here as
		// well as button taps.
		case R.id.search_edit:
		case R.id.search_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘
			content = searchWidget.getSearchData();
			// An empty keyword only shows a toast; no request is sent and the current results stay
			// on screen.
			if (content.equals("")) {
				ToastUtils.show(mContext, "请输入相关搜索信息！");
			}else{
				curPage = 1; //重新索引第一页
				dataList.clear();
				recommendList.clear();
				// Moves the result grid back to the top so the new first page is not shown at the
				// old scroll position.
				videoGridView.setSelection(0);//首先返回到顶部位置
				videoGridView.setFocusableInTouchMode(true);
				videoGridView.requestFocus();
				handler.sendEmptyMessage(3); //首先显示正在加载
				requestVideoSearch(null,true);
			}
		default:
			break;
		}}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles either the IME send action or a hardware Enter, and consumes both by returning
		// true.
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// For a key event only ACTION_DOWN searches, so a single Enter press does not search
			// twice on down and up.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				onClick(v);
			}
		    return true;
		}
		return false;
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down reloads page 1 only when results are already shown; otherwise the indicator
		// is just stopped.
		if (dataList.size() > 0) {
			requestVideoSearch(refreshView, true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (dataList.size() > 0) {
			// curPage is the next page, so with totalPage 3 and three pages loaded it is 4 and no
			// further request is sent.
			if (curPage > totalPage) {
				ToastUtils.show(this, "已经是最后一页");
				refreshView.onRefreshComplete();
			} else {
				requestVideoSearch(refreshView, false);
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}
	
	protected void requestVideoSearch(final PullToRefreshBase<GridView> refreshView, final boolean isOnPullDown) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		params.addBodyParameter("searchKey",content);
		// After the first page has loaded, curPage is 2, so a pull-up requests pageId 2;
		// pull-downs and new searches always request 1.
		params.addBodyParameter("pageId",isOnPullDown ? "1" : String.valueOf(curPage));
		params.addBodyParameter("pageSize","12");
		
    	//友盟数据统计
        CollectUtil.setMapVal("type", "3");
    	MobclickAgent.onEventValue(mContext, "usearch", CollectUtil.getMapVal(), 0);

    	//网站数据统计
    	CollectUtil.setMapValNotClear("keyword", content);
        CollectPostData.eventCollect(mContext, "search", CollectUtil.getMapVal());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/Video/videoSearch", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				// The pull indicator is stopped on failure as well, so it does not keep spinning.
				if(refreshView!=null){
					refreshView.onRefreshComplete();
				}
				// Only when nothing has been shown yet does the screen switch to the retry text;
				// otherwise the current results stay and a toast reports the error.
				if(curPage==1&&dataList.size()==0){
					handler.sendEmptyMessage(4);
				}else{
					ToastUtils.show(mContext, R.string.load_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(refreshView!=null){
					refreshView.onRefreshComplete();
				}
				String result = responseInfo.result;
				try {
						 if(ErrorUtil.validateResult(mContext, result)){	
							// The data field is read as a JSON string and totalPage as an Integer;
							// a cast failure reaches the catch below.
							String dataString = (String) JSONHelper.getField(result,"data", 0);
		        			 totalPage = (Integer) JSONHelper.getField(result,"totalPage", 1);
	        				// Empty or "[]" data shows the no-data state only if nothing is
	        				// displayed; an empty later page leaves the grid unchanged.
	        				if(StringUtil.isNotEmpty(dataString) &&  !"[]".equals(dataString)){
	        					Gson gson = new Gson(); 
	        					VideoBean entity = gson.fromJson(dataString, VideoBean.class);
	        					// With recommendations, this page replaces dataList, the
	        					// recommendations are appended, and the scroll layout is used;
	        					// curPage is not advanced on this path.
	        					if (entity.getRecommendedVideoList().size() > 0) { //有推荐的视频
	        						dataList.clear();
	        						dataList.addAll(entity.getVideoList());
	        						recommendList.addAll(entity.getRecommendedVideoList());
	        						addRecommendVideo();
								}else{
									// The no-data icon is shown only when both this page and the
									// current list are empty.
									if ((entity.getVideoList().size() == 0) && (dataList.size() == 0) ) {
										noDataView.setVisibility(View.VISIBLE);
									}else {
										noDataView.setVisibility(View.GONE);
									}
									// A pull-down replaces the list, while a pull-up appends: 12
									// items shown plus a 12-item page gives 24.
									if(isOnPullDown){
										curPage = 1;
										dataList.clear();
									}
									dataList.addAll(entity.getVideoList());
									adapterForGridView.notifyDataSetChanged();
									curPage++;
									// State 0 shows the grid even when it is empty, in which case
									// the no-data icon set above is visible.
									handler.sendEmptyMessage(0);
								}
	        				}else if(dataList.size()==0){
	        					handler.sendEmptyMessage(1);
	        				}
						 }else{
							if(curPage==1&&dataList.size()==0){	
							    handler.sendEmptyMessage(4);
							}else{
							    ToastUtils.show(mContext, R.string.load_error);
							}
						}
				} catch (Exception e1) {
					// A parse or cast error is handled the same way as a failed request.
					if(curPage==1&&dataList.size()==0){
						handler.sendEmptyMessage(4);
					}else{
						ToastUtils.show(mContext, R.string.load_error);
					}
				}
			}
			
		});
		
	}
	
	private void addRecommendVideo() {	
		// With no results, state 1 shows only the recommendations plus the no-data icon; otherwise
		// state 2 also binds the result grid to dataList.
		if( dataList.size() == 0 ){ // 有无数据时候的显示
			handler.sendEmptyMessage(1);
		}else{
			handler.sendEmptyMessage(2);
			searchVideoAdapter = new ItemGridViewAdapter(mContext, dataList);
			searchVieoGridView.setAdapter(searchVideoAdapter);
		}
		// The recommendation grid gets a new adapter over recommendList on every call.
		recommendAdapter = new ItemGridViewAdapter(mContext, recommendList);
		recommendGridView.setAdapter(recommendAdapter);
	}
	
	/**
	 * ViewUtils routes clicks from both injected grids here, and position indexes the list that
	 * backs the grid that was clicked.
	 */
	@Override
	@OnItemClick({R.id.search_video_view,R.id.search_recommend_view})
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		Bundle b = new Bundle();		 	 
		switch (parent.getId()) {
		case R.id.search_video_view:
			b.putString("current_video_id",String.valueOf(dataList.get(position).getVideoId()) );
			//友盟数据统计
			CollectUtil.setMapVal("position",String.valueOf(position + 1));
			CollectUtil.setMapValNotClear("keyword", content);
			CollectUtil.setMapValNotClear("id", StringUtil.isEmpty(dataList.get(position).getVideoId()) ? "" : dataList.get(position).getVideoId());
			CollectPostData.eventCollect(mContext, "moreVideoList", CollectUtil.getMapVal());
			MobclickAgent.onEvent(mContext, "umoreVideoList");
			break;
		case R.id.search_recommend_view:
			// A recommended item also passes its image path to the player.
			b.putString("current_video_id",String.valueOf(recommendList.get(position).getVideoId()) );
			b.putString("current_video_image",String.valueOf(recommendList.get(position).getImgPath()) );
			break;
		default:
			break;
		}
		// Every case, including an unknown grid with an empty bundle, opens the player.
		intent = new Intent(mContext,VideoPlayerActivity.class);
		intent.putExtras(b);
		startActivity(intent);
	
	}
	
}
