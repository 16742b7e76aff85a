/*
 * Base fragment that hosts a pull-to-refresh ListView and keeps the paging state for pull-down
 * refresh and pull-up load-more. onViewCreated finds the list and picks its pull mode from
 * isPullDownEnabled and isPullUpEnabled. It routes refresh, pull, scroll and touch callbacks back
 * into this class. A pull down resets mPage to 1 and a pull up sets mPage to mPullUpPage;
 * subclasses overriding the send methods build their request from mPage. readSuccess or readError
 * then ends the refresh through stopRefresh, and a successful pull up advances mPullUpPage while
 * an optional label key records the last refresh time.
 */
package com.daldania.doctor.activity.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

/**
 * 内含PullToRefreshListView的Fragment基类. <br/>
 */
public class BasePullToListViewFragment extends ExtendBaseFragment implements
		OnRefreshListener2<ListView>, OnPullEventListener<ListView>,
		OnClickListener {
	private static final String TAG = "BasePullToListViewFragment";
	protected PullToRefreshListView mPullListView; // 支持上拉下拉刷新的ListView控件
	protected boolean mIsPullUp; // 标记是否上拉刷新
	protected boolean mIsPullDown; // 标记是否下拉刷新
	/**
	 * Page the next request should ask for: set to 1 by sendPullDownMessage and to mPullUpPage by
	 * sendPullUpMessage.
	 */
	protected int mPage = 1; // 获取数据的页数,默认设定从第一页开始.
	protected String mPageSize = "10";// 每页的条目数
	/**
	 * Page the next pull up loads. It is reset to 2 on pull down and incremented in readSuccess
	 * after a pull up, so successive loads ask for 2, 3, 4 while mIsPagePlus is true.
	 */
	protected int mPullUpPage = 2; // 上拉加载的页数,从第二页开始加载
	private static final String DEFAULT_PAGE_SIZE = "10";
	private static final int DEFAULT_PAGE = 1;
	/**
	 * When false, readSuccess leaves mPullUpPage unchanged, so repeated pull ups keep requesting
	 * the same page.
	 */
	private boolean mIsPagePlus = true; // 是否向后累加Page值
	/**
	 * Null until onViewCreated has run; sendPullDownMessage and readSuccess pass it to ToolsUtils
	 * when a last-update label key is set.
	 */
	private Context mApplicationContext; 
	/**
	 * A subclass returning another layout must still include a PullToRefreshListView with id
	 * pull_to_listview, since onViewCreated casts the view found under that id.
	 */
	protected int getLayoutResId() {
		return R.layout.base_pull_to_list;
	}

	/**
	 * 当Fragment被加载到activity的时候会被调用 ,xml填充view
	 * @param savedInstanceState Saved Instance State
	 * @return The view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View contentView = inflater.inflate(getLayoutResId(), container, false);
		return contentView;
	}
	/**
	 * 紧跟在 {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}后面调用，用于初始化listView，以及listView的对应的控件
	 *
	 * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
	 * @param savedInstanceState If non-null, this Fragment is being re-constructed  from a previous saved state as given here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_listview);

		// Must run after mPullListView is assigned, because it sets the mode on that view.
		loadMode();
		// 设置是否在手动拉动或者进入刷新状态时候显示指示器
		mPullListView.setShowIndicator(false);
		// 设置是否允许下拉越过刷新视图（会将刷新区域扩展到刷新视图高度的两倍）
		mPullListView.setPullToRefreshOverScrollEnabled(false);
		// 设置是否在刷新的时候继续显示内容视图
		mPullListView.setShowViewWhileRefreshing(true);
		// The fragment itself receives refresh and pull events; onPullDownToRefresh and
		// onPullUpToRefresh forward them to the send methods.
		mPullListView.setOnRefreshListener(this);
		mPullListView.setOnPullEventListener(this);
		// ListView滚动状态监听
		mPullListView.setOnScrollListener(new OnScrollListener());
		// ListView触摸监听
		mPullListView.setOnTouchListener(new OnTouchListener());
		// 设置是否禁止在刷新的时候拖动内容视图
		mPullListView.setDisableScrollingWhileRefreshing(false);

		Resources res = getResources();
		String ready = res.getString(R.string.xlistview_footer_hint_ready);
		String refreshing = res
				.getString(R.string.pulltoListview_footer_refreshing);
		// The arguments (false, true) select only the end (footer) loading layout, so these labels
		// apply to pull up. Pull and release share the same ready text.
		ILoadingLayout loadingLayout = mPullListView.getLoadingLayoutProxy(
				false, true);
		loadingLayout.setPullLabel(ready); // 上拉
		loadingLayout.setReleaseLabel(ready); // 释放
		loadingLayout.setRefreshingLabel(refreshing); // 刷新

		getListView().setHeaderDividersEnabled(false); // 去除头部的分隔线
		getListView().setFooterDividersEnabled(false); // 去除底部的分隔线
		
		mApplicationContext = getActivity().getApplicationContext();
	}

	/**
	 * 获取设置的View,方便外界使用控件
	 * @return The View
	 */
	protected ListView getListView() {
		// Valid only after onViewCreated has assigned mPullListView.
		return mPullListView.getRefreshableView();
	}

	protected PullToRefreshListView getPullToRefreshListView() {
		return mPullListView;
	}
	/**
	 * 子类可重写该方法,是否支持下拉刷新.默认不开启.<br>
	 * 该方法的返回值会参与到刷新模式的判断<br/>
	 * 注意:建议特殊情况才重写该方法,不建议正常重写.
	 */
	protected boolean isPullDownEnabled() {
		return false;
	}
	/**
	 * 子类可重写该方法,是否支持上拉加载更多,或者叫做自动刷新. 默认不开启.<br>
	 * 该方法的返回值会参与到刷新模式的判断<br/>
	 * 注意:建议特殊情况才重写该方法,不建议正常重写.
	 * @return 是否支持
	 */
	protected boolean isPullUpEnabled() {
		return false;
	}

	/**
	 * 该方法参考 {@link #isPullDownEnabled()} 和 {@link #isPullUpEnabled()} ,不允许重写<br/>
	 * 是否进行上拉刷新或者下拉刷新
	 * @return 是否可以上拉刷新或者下拉刷新
	 */
	protected final boolean isPullToRefreshEnabled() {
		// loadMode uses this to decide between choosing a direction and disabling pulls outright.
		return isPullDownEnabled() || isPullUpEnabled();
	}

	/**
	 * 当{@link #isPullToRefreshEnabled()}为true时,
	 * 使用该方法作为修改上拉下拉Mode的Api供子类调用<br/>
	 * 不允许重写,如有特殊情况请自行重构代码 处理.
	 * @see #setModeWhenPullEnabled(boolean, boolean)
	 */
	protected void setModeWhenPullEnabled() {
		// Reapplies the mode from the current override values, so a subclass whose overrides
		// change later can call this to update the list.
		setModeWhenPullEnabled(isPullDownEnabled(), isPullUpEnabled());
	}

	/**
	 * 当{@link #isPullToRefreshEnabled()}为true时,
	 * 使用该方法作为修改上拉下拉Mode的Api供子类调用<br/>
	 * 不允许重写,如有特殊情况请自行重构代码 处理.
	 * @param isPulldown  {@link #isPullDownEnabled()}
	 * @param isPullUp    {@link #isPullUpEnabled()}
	 */
	private void setModeWhenPullEnabled(boolean isPulldown, boolean isPullUp) {
		// Example: down true and up false gives PULL_FROM_START; both false gives DISABLED.
		if (isPulldown && isPullUp) { // 上拉下拉都支持
			mPullListView.setMode(Mode.BOTH);
		} else if (isPullUp) { // 上拉
			mPullListView.setMode(Mode.PULL_FROM_END);
		} else if (isPulldown) { // 下拉
			mPullListView.setMode(Mode.PULL_FROM_START);
		} else { // 禁用
			mPullListView.setMode(Mode.DISABLED);
		}
	}

	/**
	 * 设置下拉刷新模式.<br/>
	 * 该方法不允许被重写,如有特殊情况,建议修改{@link #isPullDownEnabled()} 
	 * 和{@link #isPullUpEnabled()}的返回值
	 */
	private void loadMode() {
		if (isPullToRefreshEnabled()) {
			setModeWhenPullEnabled();
		} else {
			mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * 下拉刷新时调用,重置页数并显示最近更新时间<br/>
	 * 如果需要实现获取数据的请求,在子类重写该方法时执行.<br/>
	 */
	protected synchronized void sendPullDownMessage() {
		// A pull down always restarts paging: this request uses page 1 and the next pull up asks
		// for page 2.
		mPage = DEFAULT_PAGE;
		mPullUpPage = 2;
		mIsPullDown = true;
		
		// The key is null unless a subclass returns a non-empty setLastUpdatedLabel, so the header
		// shows a time only when one is configured.
		String labelTag = getLastUpdatedLabel();
		if (!TextUtils.isEmpty(labelTag)) { // 当LastUpdatedLabel为空时,不显示提示信息
			String lastUpdatedLabel = "最近更新："
					+ ToolsUtils.getLastFreshTime(mApplicationContext,
							labelTag);
			// The arguments (true, false) select only the start (header) layout, which is the one
			// shown during a pull down.
			ILoadingLayout loadingLayoutProxy = mPullListView
					.getLoadingLayoutProxy(true, false);
			loadingLayoutProxy.setLastUpdatedLabel(lastUpdatedLabel);
		}
	}

	/**
	 * 上拉加载时调用,设置要加载的页数<br/>
	 * 如果需要实现获取数据的请求,在子类重写该方法时执行.<br/>
	 */
	protected synchronized void sendPullUpMessage() {
		// Example: after two successful pull ups mPullUpPage is 4, so this request uses page 4.
		mPage = mPullUpPage;
		mIsPullUp = true;
	}

	/**
	 * 异步刷新,该方法模拟用户的手动拉取ListView的行为,从而达到手动刷新的目的
	 */
	protected void setRefreshing() {
		// Posted on the list's handler, so the refresh starts 800 ms later on the UI thread rather
		// than inside the caller.
		mPullListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullListView.setRefreshing();
			}
		}, 800);
	}

	/**
	 * 下拉或者上拉刷新完成后调用该方法
	 */
	protected void stopRefresh() {
		// The flags are cleared only when this runnable runs 200 ms later. readSuccess has already
		// checked mIsPullUp before calling stopRefresh.
		mPullListView.postDelayed(new Runnable() {
			public void run() {
				mIsPullUp = false;
				mIsPullDown = false;
				mPullListView.onRefreshComplete();
			}
		}, 200);
	}

	/**
	 * 获取更多数据后判断有无更多数据,调用该方法.<br/>
	 * @param isNoMore 是否没有更多数据
	 */
	public void setNoMoreDataView(boolean isNoMore) {
		mPullListView.setNoMoreDataView(isNoMore);
	}

	@Override
	protected void readSuccess(String result, String url) {
		// Only a successful pull up moves the load-more page forward; a pull-down success leaves
		// mPullUpPage at the 2 that sendPullDownMessage set.
		if (mIsPullUp) {
			if (mIsPagePlus) {
				mPullUpPage++;
			}
		}
		stopRefresh();
		// Saves the current time under the label key; sendPullDownMessage later reads it back to
		// show when the list was last refreshed.
		String labelTag = getLastUpdatedLabel();
		if(!TextUtils.isEmpty(labelTag)){
			ToolsUtils.savaTime(mApplicationContext, labelTag, 
					ToolsUtils.getCurrentTime());
		}
		MyLog.i(TAG, " readSuccess pullUpPage="+mPullUpPage);
	}

	/**
	 * 默认情况下每次上拉请求成功后，分页都会变为 mPullUpPage+1
	 * @param isPlus 是否每次pagePlus 加1
	 * @see #mPullUpPage
	 */
	public void setIsPagePlus(boolean isPlus) {
		mIsPagePlus = isPlus;
	}

	@Override
	protected void readError(HttpException error, String url) {
		// Neither error path touches mPullUpPage, so after a failed pull up the next pull up asks
		// for the same page again.
		super.readError(error, url);
		stopRefresh();
	}

	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		stopRefresh();
	}

	/**
	 * 该方法为可重写,用于设置最近更新时间的标记,该值存在时,
	 * 会在下拉刷新时显示最近更新.
	 * @return 标记
	 */
	protected String setLastUpdatedLabel() {
		return null;
	}
	
	/**
	 * 获取{@link #setLastUpdatedLabel()}唯一标识,该方法不允许重写.
	 * @return 标记
	 */
	private String getLastUpdatedLabel() {
		// Example: a subclass returning "order" yields the key "order_ListView". Null or empty
		// yields null, which turns off both saving and showing the time.
		String lastUpdatedLabel = setLastUpdatedLabel();
		return TextUtils.isEmpty(lastUpdatedLabel) ? null
				: lastUpdatedLabel + "_ListView";
	}
	
	/**
	 * Hooks called by the inner listeners at the end of this class; empty by default, so
	 * subclasses override only what they need.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Returning false leaves the touch unconsumed, so the list still scrolls and pulls normally.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		if (direction == Mode.PULL_FROM_END) {
			switch (state) {
			default:
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Called by the list on a pull from the start. An override of sendPullDownMessage should
		// call super first, so that mPage is reset before its request is built.
		sendPullDownMessage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		sendPullUpMessage();
	}


	@Override
	public void onClick(View v) {
	}

	/**
	 * ListView滚动状态监听接口
	 */
	private class OnScrollListener implements
			android.widget.AbsListView.OnScrollListener {
		/**
		 * Holds the previous state so the keyboard is hidden only on entering touch scrolling, not
		 * on every repeated report of it.
		 */
		private int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 开始触摸滚动时隐藏软键盘
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					&& mLastScrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				// findFocus on the root view returns the focused view anywhere in the window, or
				// null when nothing has focus; in that case there is no keyboard to hide.
				final View fView = view.getRootView().findFocus();
                if (fView != null) {
                    UIUtil.hideSoftKeyboard(fView.getContext(),fView.getWindowToken());
                }

			}
			
			mLastScrollState = scrollState;
			// The state is recorded before the fragment's hook runs, so the next change compares
			// against this one.
			BasePullToListViewFragment.this.onScrollStateChanged(view,
					scrollState);
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			BasePullToListViewFragment.this.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	/**
	 * ListView触摸监听器
	 */
	private class OnTouchListener implements android.view.View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Whatever the fragment's onTouch returns decides whether the event is consumed.
			return BasePullToListViewFragment.this.onTouch(v, event);
		}
	}
}
