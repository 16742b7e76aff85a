/*
 * List screen with pull-to-refresh paging built on ExtendBaseActivity. Subclasses choose the pull
 * directions by overriding isPullDownEnabled and isPullUpEnabled, and read mPage when building a
 * request. A pull down resets mPage to the first page, a pull up sets it to the page held in
 * mPullUpPage, and readSuccess advances that page only after a pull-up succeeds. Success and both
 * error paths call stopRefresh, which clears the pull flags and ends the refresh animation after a
 * short delay. An optional key from setLastUpdatedLabel stores and shows the last refresh time.
 */
package com.daldania.doctor.activity.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.pulllibrary.ILoadingLayout;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase.Mode;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase.OnPullEventListener;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase.OnRefreshListener2;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase.State;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.util.UIUtil;

public class BasePullToListViewActivity extends ExtendBaseActivity
	implements OnRefreshListener2 , OnPullEventListener, OnClickListener
{

	private static final String TAG = "BasePullToListViewActivity";

	/**
	 * Default for mPageSize, kept as a string.
	 */
	private static final String DEFAULT_PAGE_SIZE = "10";
	protected static final int DEFAULT_PAGE = 1;
	protected PullToRefreshListView mPullListView;
	protected int mPage = DEFAULT_PAGE;
	protected String mPageSize = DEFAULT_PAGE_SIZE;
	// 用于缓存上拉请求回来的page
	private int mPullUpPage = DEFAULT_PAGE + 1;
	/**
	 * Set by the pull handlers and cleared only inside stopRefresh's delayed task, so they stay
	 * true until about 200 ms after a response.
	 */
	protected boolean mIsPullDown;
	protected boolean mIsPullUp;
	/**
	 * When false, a successful pull-up does not move mPullUpPage, so every pull-up repeats the
	 * same page.
	 */
	private boolean mIsPagePlus = true;

	protected int getLayoutResId() {
		return R.layout.base_pull_to_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The layout must contain a PullToRefreshListView with id pull_to_listview; a subclass
		// overriding getLayoutResId has to keep it.
		setContentView(getLayoutResId());
		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_to_listview);
		// The mode is read once here from the two isPull*Enabled hooks; a subclass that changes
		// its answer later must call setModeWhenPullEnabled() again.
		loadMode();
		mPullListView.setShowIndicator(false);
		mPullListView.setPullToRefreshOverScrollEnabled(false);
		mPullListView.setShowViewWhileRefreshing(true);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setOnPullEventListener(this);
		mPullListView.setOnScrollListener(new OnScrollListener());
		mPullListView.setOnTouchListener(new OnTouchListener()); 
		mPullListView.setDisableScrollingWhileRefreshing(false);
		
		// 修改上拉刷新提示文字
		Resources res = getResources();
		String readyPullUpLabel = res.getString(R.string.xlistview_footer_hint_ready);
		String footerRefreshing = res.getString(R.string.pulltoListview_footer_refreshing);
		// Proxy for the end (pull-up) loading layout only; pull and release share the same ready
		// text.
		ILoadingLayout loadingProxy = mPullListView.getLoadingLayoutProxy(false, true);
		loadingProxy.setPullLabel(readyPullUpLabel);
		loadingProxy.setReleaseLabel(readyPullUpLabel);
		loadingProxy.setRefreshingLabel(footerRefreshing);
		
		getListView().setHeaderDividersEnabled(false);
		getListView().setFooterDividersEnabled(false);
	}
	
	protected void setTitleText(String title) {
		setTitle(title);
	}
	
	protected void setLeftButton() {
		
	}

	protected ListView getListView(){
		return mPullListView.getRefreshableView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * mPullListView.setMode();之前必须设置这两个参数
	 */
	protected boolean isPullDownEnabled() {
		return false;
	}
	
	protected boolean isPullUpEnabled() {
		return false;
	}
	
	protected final boolean isPullToRefreshEnabled(){
		return isPullDownEnabled() || isPullUpEnabled();
	}

	protected void setModeWhenPullEnabled() {
		setModeWhenPullEnabled(isPullDownEnabled(), isPullUpEnabled());
	}

	private void setModeWhenPullEnabled(boolean isPullDownEnabled, boolean isPullUpEnabled) {
		// Both true gives BOTH, pull-up only gives PULL_FROM_END, pull-down only gives
		// PULL_FROM_START, and neither gives DISABLED.
		if (isPullDownEnabled && isPullUpEnabled) {
			mPullListView.setMode(Mode.BOTH);
		} else if (isPullUpEnabled) {
			mPullListView.setMode(Mode.PULL_FROM_END);
		} else if (isPullDownEnabled) {
			mPullListView.setMode(Mode.PULL_FROM_START);
		} else {
			mPullListView.setMode(Mode.DISABLED);
		}
	}
	
	private void loadMode(){
		if (isPullToRefreshEnabled()) {
			setModeWhenPullEnabled();
		} else {
			mPullListView.setMode(Mode.DISABLED);
		}
	}

	protected void sendPullDownMessage() {
		// Runs only if an override calls super; it restarts paging at page 1 and sets the next
		// pull-up back to page 2.
		mPage = DEFAULT_PAGE;
		mPullUpPage = DEFAULT_PAGE + 1;
		mIsPullDown = true;
		
		String key = getLastUpdatedLabel();
		if(!TextUtils.isEmpty(key)) {
			// Shows, in the start loading layout, the time that readSuccess saved under the same
			// key.
			String textLable = "最近更新：" + ToolsUtils.getLastFreshTime(this, key);
			ILoadingLayout loadingProxy = mPullListView.getLoadingLayoutProxy(true, false);
			loadingProxy.setLastUpdatedLabel(textLable);
		}
		
	}
	
	protected void sendPullUpMessage() {
		// mPage takes the cached next page, but mPullUpPage is not advanced until readSuccess, so
		// a failed request does not skip a page.
		mPage = mPullUpPage;
		mIsPullUp = true;
	}
	
	protected void setRefreshing(){
		// Starts the refresh animation 800 ms later through the list's message queue.
		mPullListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullListView.setRefreshing();
			}
		}, 800);
	}
	
	protected void stopRefresh() {
	    mPullListView.postDelayed(new Runnable() {
	    	
	    	@Override
	    	public void run() {
	    		// The flags are cleared together with completing the refresh, 200 ms after the
	    		// call.
	    		mIsPullUp = false;
	    		mIsPullDown = false;
	    		mPullListView.onRefreshComplete();
	    	}
	    	
		}, 200);
	}
	
	@Override
	protected void readSuccess(String result, String url) {
		// Only a pull-up counts; a success for a pull down or a plain request leaves the page
		// unchanged. Overrides must call super for paging to advance and the refresh to stop.
		if (mIsPullUp && mIsPagePlus) {
			mPullUpPage ++ ; 
		}
		
		stopRefresh();
		
		String key = getLastUpdatedLabel();
		if(!TextUtils.isEmpty(key)) {
			// Saved only when a key is set; sendPullDownMessage shows it on the next pull down.
			ToolsUtils.savaTime(this, key, ToolsUtils.getCurrentTime());
		}
		
		MyLog.i(TAG, " readSuccess pullUpPage=" + mPullUpPage);
	}
	
	@Override
	protected void readError(HttpException exception, String url) {
		super.readError(exception, url);
		// An error stops the refresh but never advances the page.
		stopRefresh();
	}
	
	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		stopRefresh();
	}
	
	public void setIsPagePlus(boolean isPlus) {
		mIsPagePlus = isPlus;
	}

	/**
	 * 设置需要显示最近更新时间的key，默认情况下不显示最近更新时间
	 * @return,最近更新时间的key，如果不需要显示则返回null
	 */
	protected String setLastUpdatedLabel() {
		return null;
	}
	
	private String getLastUpdatedLabel() {
		String key = setLastUpdatedLabel();
		if(TextUtils.isEmpty(key)){
			return null;
		}
		// Example: a key "order" is stored as "order_ListView".
		return new StringBuilder(key).append("_ListView").toString();
	}


	public void setNoMoreDataView(boolean isNoData) {
		mPullListView.setNoMoreDataView(isNoData);
	}

	private class OnTouchListener implements android.view.View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// The hook returns false by default, which lets the list still handle the touch.
			return BasePullToListViewActivity.this.onTouch(v, event);
		}
		
	}
	
	
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
	
	private class OnScrollListener implements AbsListView.OnScrollListener{

		private int mLastScrollState;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard once when a drag starts; mLastScrollState keeps repeated
			// TOUCH_SCROLL reports from triggering it again.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mLastScrollState != SCROLL_STATE_TOUCH_SCROLL) {
				View focusView = view.getRootView().findFocus();
				if (focusView != null) {
					UIUtil.hideSoftKeyboard(focusView.getContext(), focusView.getWindowToken());
				}
			}
			mLastScrollState = scrollState;
			// Forwarded to the activity's hooks so subclasses can react without replacing this
			// listener.
			BasePullToListViewActivity.this.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			BasePullToListViewActivity.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
	}

	
	
	public void onScrollStateChanged(AbsListView view, int scrollState){
		
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		sendPullDownMessage();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase refreshView) {
		sendPullUpMessage();
	}

	@Override
	public void onPullEvent(
			PullToRefreshBase refreshView, State state, Mode direction) {
		if(direction == PullToRefreshBase.Mode.PULL_FROM_END) {
			switch (state) {
			default:
				break;
			}
		}
	}
}
