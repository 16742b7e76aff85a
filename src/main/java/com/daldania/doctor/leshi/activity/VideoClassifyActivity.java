/*
 * Shows one video category as a paged grid with pull-to-refresh. The screen also has a search box
 * and a drop-down that lists the other categories. The category id, name and full category JSON
 * arrive in the Intent; if the JSON is missing, a saved preference is used. init wires the views
 * and requests page 1. requestVideoList's callbacks update dataList, curPage and totalPage, then
 * send handler codes 0 to 3 to switch between the grid, the progress view, the retry text and the
 * no-data text.
 */
package com.daldania.doctor.leshi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.adapter.VideoAdapterForGridView;
import com.daldania.doctor.leshi.entity.ClassifyBean;
import com.daldania.doctor.leshi.entity.VideoBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshGridView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.SearchWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoClassifyActivity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	@ViewInject(R.id.video_head_bar)
	private HeadBar headBar;
	
	private ListView moreList;
	@ViewInject(R.id.video_search_widget)
	private SearchWidget searchWidget;
	@ViewInject(R.id.hot_search_layout)
	private LinearLayout hotSearchLayout;
	@ViewInject(R.id.video_gridview)
	protected PullToRefreshGridView videoRefreshGridView;
	@ViewInject(R.id.video_progress)
	private Progressly mProgressly;
	@ViewInject(R.id.search_load_fail)
	private TextView failText;
	
	/**
	 * The grid adapter is built around this list. For that reason it is always changed in place
	 * with clear and addAll and never replaced.
	 */
	protected List<VideoBean> dataList = new ArrayList<VideoBean>();
	/**
	 * Holds every category except the one on screen. Its order matches the popup rows built by
	 * getData, so a row's position indexes straight into it.
	 */
	protected List<ClassifyBean> classList = new ArrayList<ClassifyBean>();
	private GridView videoGridView;
	private VideoAdapterForGridView adapterForGridView;
	private Context mContext;
	/**
	 * classifyString is the raw JSON for all categories. It is passed on to the next category
	 * screen.
	 */
	private String classifyId, classifyName, classifyString;
	private int width;
	private PopupWindow popupWindow;
	private String content;
	
	/**
	 * curPage is the next page to request and goes up by one after each successful load. For
	 * example, with a totalPage of 3, loads of pages 1, 2 and 3 leave curPage at 4, and the next
	 * pull-up shows the last-page toast.
	 */
	private int curPage = 1; 
	private int totalPage = 1;
	
	public static final String FROM_MAIN = "from_main";
	private boolean isFromMain = false;  //是否从首页乐视视频点过来的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_search);
		ViewUtils.inject(this);
		mContext = this;
		width = PhoneUtils.getScreenWidth(mContext);
		
		Intent intent = getIntent();
		classifyId = intent.getStringExtra("video_classify_id");
		classifyName = intent.getStringExtra("video_classify_name");
		classifyString = intent.getStringExtra("video_classify_data");
		
		// isFromMain is only passed to the grid adapter.
		isFromMain = intent.getBooleanExtra(FROM_MAIN, false);
		
		init();
		
		// Logs the category view twice: once through CollectPostData with the id under "tabname",
		// and once through MobclickAgent.
		CollectPostData.eventCollect(mContext, "videoSomeView", CollectUtil.setMapVal("tabname", classifyId));
		MobclickAgent.onEventValue(mContext, "uvideoSomeView", CollectUtil.getMapVal(), 0);
		
		initMobclickAgent(classifyId);
		
	}
	
	/**
	 * Can run again from onNewIntent. classList is cleared before it is rebuilt, while dataList
	 * keeps the old items until the first successful response clears it.
	 */
	private void init() {
		headBar.setReturnBtnGone(false);
		headBar.setTitleTvString(classifyName);		
		failText.setOnClickListener(this);
		searchWidget.setSearchOnClickListener(this);
		searchWidget.setSearchOnEditorActionListener(this);
		// 8 is the value of View.GONE.
		hotSearchLayout.setVisibility(8);
				
		videoGridView = videoRefreshGridView.getRefreshableView();
		adapterForGridView = new VideoAdapterForGridView(this, dataList, false, classifyName,isFromMain);
		videoGridView.setAdapter(adapterForGridView);
		videoRefreshGridView.setOnRefreshListener(this);
		
		if(StringUtil.isEmpty(classifyString)){
			classifyString = SharedPreferencesUtils.getSaveParam(mContext, "video_classify");
		}
		// Gson returns null for null or empty input, and the check below handles that case.
		ClassifyBean classifyBean = new Gson().fromJson(classifyString, ClassifyBean.class);
		if (classifyBean != null) {
			classList.clear();
			for (ClassifyBean tag : classifyBean.getCategroyList()) {
				if (!tag.getClassId().equals(classifyId))
					classList.add(tag);
			}
			// The drop-down button is shown only when the category JSON parsed.
			headBar.setOtherBtnBg(R.drawable.video_tab_more_selector, "", this);
		}
		// Switches to the loading view, then requests page 1 without a refresh view.
		handler.sendEmptyMessage(1);
		requestVideoList(null, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_right_btn:
			showWindow(v);
			break;
		// Retry after a failure starts again at page 1 with the loading view shown.
		case R.id.search_load_fail:
			handler.sendEmptyMessage(1);
			requestVideoList(null, true);
			break;
		// search_edit arrives here when onEditorAction forwards the text field.
		case R.id.search_edit:
		case R.id.search_btn:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				Map<String, String> search_type = new HashMap<String, String>();
				content = searchWidget.getSearchData().trim();
				Intent intent;
				// An empty query opens the hot-search screen, and any other query opens the search
				// screen with the key. Both cases log videoSearch with a type value, and the
				// search screen case also logs searchBtn.
				if (content.equals("")) {
					search_type.put("type", "没内容搜索");
					intent = new Intent(this, VideoHotSearchActivity.class);
					MobclickAgent.onEventValue(this, "videoSearch", search_type, 0);
				} else {
					search_type.put("type", "有内容搜索");
					intent = new Intent(this, VideoSearchActivity.class);
					intent.putExtra("video_search_key", content);	
					MobclickAgent.onEventValue(this, "videoSearch", search_type, 0);
					MobclickAgent.onEvent(this,"searchBtn");
				}
				startActivity(intent);
			break;
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the send action or on Enter. When a key event is present, only ACTION_DOWN
		// searches, so one key press does not search twice. Returning true consumes both the down
		// and up events.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				onClick(v);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Refreshing an empty list would do nothing useful, so the spinner is simply stopped.
		if (dataList.size() > 0) {
			requestVideoList(refreshView, true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (dataList.size() > 0) {
			if (curPage > totalPage) {
				ToastUtils.show(this, "已经是最后一页");
				refreshView.onRefreshComplete();
			} else {
				requestVideoList(refreshView, false);
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}	 
	
	/**
	 * The popup is built once and reused. Its adapter and item listener are rebuilt on every show
	 * so they reflect the current classList. The width is a quarter of the screen width, for
	 * example 270 for a width of 1080.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.video_tab_pop, null);
			moreList = (ListView) view.findViewById(R.id.tab_list);
			// 自适应宽高
			moreList.measure(0, 0);
			popupWindow = new PopupWindow(view);
			popupWindow.setWidth((int)(width * 0.25));
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, getData(), R.layout.pop_item, new String[] { "classify" }, new int[] { R.id.pop_tv });
		moreList.setAdapter(adapter);						
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable is set together with focusable and outside-touchable so that a
		// touch outside the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 30);
		moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getApplicationContext(), VideoClassifyActivity.class);
				intent.putExtra("video_classify_name", classList.get(position).getTitle());
				intent.putExtra("video_classify_id", classList.get(position).getClassId());
				// Passes the whole category JSON along so that the next screen does not have to
				// read it from preferences.
				intent.putExtra("video_classify_data", classifyString);	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds one map per category under the key "classify", which matches the from array given to
	 * SimpleAdapter in showWindow.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (ClassifyBean tag : classList) {
			Map<String, String> mapData = new HashMap<String, String>();
			mapData.put("classify", tag.getTitle());
			data.add(mapData);
		}
		return data;
	}
	
    @SuppressWarnings("rawtypes")
	protected void requestVideoList(final PullToRefreshBase refreshView, final boolean isOnPullDown) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		params.addBodyParameter("classId", classifyId);
		params.addBodyParameter("pageId", isOnPullDown ? "1" : String.valueOf(curPage));
		params.addBodyParameter("pageSize", "12");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/Video/videoList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The spinner must be stopped on every outcome, or the pull view would stay in its
				// refreshing state.
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
				// The full failure view appears only when nothing has been shown yet. Otherwise a
				// toast appears and the current grid stays.
				if (curPage == 1 
						&& dataList.isEmpty()) {
					handler.sendEmptyMessage(2);
				} else {
					ToastUtils.show(mContext, R.string.load_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
				String result = responseInfo.result;
                Log.i("VideoClass", "视频分类：" + result);
                try {
                	if (ErrorUtil.validateResult(mContext, result)) {
						// data is cast to String and totalPage to Integer. A failed cast or any
						// other exception is swallowed and falls through to the handling after the
						// try block.
						String data = (String) JSONHelper.getField(result, "data", 0);
						totalPage = (Integer) JSONHelper.getField(result, "totalPage", 1);
						// Empty data or a literal "[]" skips parsing and also falls through.
						if (StringUtil.isNotEmpty(data) && !data.equals("[]")) {
							VideoBean videoBean = new Gson().fromJson(data, VideoBean.class);
							// An empty page with nothing on screen shows the no-data view.
							if (videoBean.getVideoList().isEmpty()
									&& dataList.isEmpty()) {
								handler.sendEmptyMessage(3);
								return;
							} else {
								// A pull-down replaces the list, while a pull-up appends to it.
								// After a pull-down, curPage is reset to 1 and then raised to 2
								// below.
								if (isOnPullDown) {
									curPage = 1;
									dataList.clear();
								}
								dataList.addAll(videoBean.getVideoList());
								adapterForGridView.notifyDataSetChanged();
								headBar.setTitleTvString(classifyName);
								curPage++;
								handler.sendEmptyMessage(0); 
								return;
							}
						}
					}
                } catch (Exception e) {
				}
				// Reached when validation fails, data is empty, or parsing throws. An empty first
				// page shows no-data, and anything else only shows a toast.
				if (curPage == 1 && dataList.isEmpty()) {
					handler.sendEmptyMessage(3);
				} else {
					ToastUtils.show(mContext, R.string.load_error);
				}
			}
		});
	}
	 
	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);    	
    	classifyId = intent.getStringExtra("video_classify_id");
		classifyName = intent.getStringExtra("video_classify_name");
		classifyString = intent.getStringExtra("video_classify_data");	
		curPage = 1;
		init();
    }

    // 0：加载成功 1：加载中 2：加载失败 3：暂无数据
    Handler handler = new Handler() {
		// Runs on the main thread because the Handler is created during activity construction.
		// Codes: 0 shows the grid, 1 shows progress, 2 shows clickable retry text, and 3 shows
		// no-data text that is not clickable.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mProgressly.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				videoRefreshGridView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mProgressly.setVisibility(View.VISIBLE);
				videoRefreshGridView.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				break;
			case 2:
				ToastUtils.show(mContext, "加载失败");
				mProgressly.setVisibility(View.GONE);
				videoRefreshGridView.setVisibility(View.GONE);
				failText.setText("加载失败，点击重试");
				// Only the failure text is clickable, so a tap on it reaches onClick and retries.
				// The no-data text ignores taps.
				failText.setClickable(true);
				failText.setVisibility(View.VISIBLE);
				break;
			case 3:
				ToastUtils.show(mContext, "暂无数据");
				mProgressly.setVisibility(View.GONE);
				videoRefreshGridView.setVisibility(View.GONE);
				failText.setVisibility(View.VISIBLE);
				failText.setText("暂无数据");
				failText.setClickable(false);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Maps some category ids to analytics event names. Any id that is not matched logs nothing.
	 */
	private void initMobclickAgent(String type){
		if (type.equals("1")) {
			MobclickAgent.onEvent(mContext,"videoMun");
		} else if (type.equals("2")) {
		} else if (type.equals("3")) {
			MobclickAgent.onEvent(mContext,"videoKeepFit");
		} else if (type.equals("4")) {
			MobclickAgent.onEvent(mContext,"videoSports");
		} else if (type.equals("5")) {
			MobclickAgent.onEvent(mContext,"videoMassage");
		} else if (type.equals("6")) {
		} else if (type.equals("7")) {
			MobclickAgent.onEvent(mContext,"videoHelp");
		} else if (type.equals("8")) {
			MobclickAgent.onEvent(mContext,"videoFood");
		} else if (type.equals("9")) {
			MobclickAgent.onEvent(mContext,"videoOther");
		}
	}
}
