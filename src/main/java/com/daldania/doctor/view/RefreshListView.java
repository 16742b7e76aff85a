package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.util.ToolsUtils;

/**
 * ListView with pull-down refresh and load-more. Its header (xlistview_header) is the first row,
 * so adapter positions are one less than list positions. Pulling the list down past the header
 * and releasing calls onRefresh. Once the footer (the last row) is in view with the list at
 * rest, or when it is tapped, onLoadMore is called.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A drag of n pixels shows n / OFFSET_RATIO pixels of the header. */
	private static final float OFFSET_RATIO = 1.8f;

	/** The scroll state (OnScrollListener.SCROLL_STATE_*): 0 while the list is idle. */
	public int state;

	private IXListViewListener mListener;
	private final View mHeaderContainer;
	private final View mHeaderContent;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final LinearLayout mFooterView;
	private final TextView mFooterText;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mLoadAll;
	private boolean mFooterAdded;
	private boolean mFooterInView;
	private boolean mLoadMoreTriggered;
	private boolean mPulling;
	private float mLastY = -1;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, header, false);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setText(R.string.xlistview_footer_hint_normal);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		super.setOnScrollListener(this);
	}

	/** The load-more row goes last, after any footer the caller added. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Shows the time of the last refresh saved under the key (ToolsUtils). */
	public void setLastRefreshTime(Context context, String key) {
		setRefreshTime(ToolsUtils.getLastFreshTime(context, key));
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Shows the header as refreshing, with the given last-refresh time, without calling onRefresh. */
	public void startRefresh(String time) {
		setRefreshTime(time);
		mPullRefreshing = true;
		showHeaderRefreshing();
	}

	/** Ends a refresh (hiding the header) and a load-more. */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		stopLoadMore();
	}

	public void stopLoadMore() {
		if (!mLoadAll) {
			mFooterText.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** Marks every page as loaded; the footer says so until the next load-more. */
	public void loadAll() {
		mLoadAll = true;
		mFooterText.setText(R.string.xlistview_footer_load_all);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullRefreshing) {
			return;
		}
		mLoadAll = false;
		mFooterText.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void showHeaderRefreshing() {
		setHeaderHeight(mHeaderContent.getLayoutParams().height);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				if (!mPulling) {
					// The rows no longer follow this gesture: cancel their tap and long press.
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					state = SCROLL_STATE_IDLE;
				}
				setHeaderHeight((int) (getHeaderHeight() + dy / OFFSET_RATIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderContent.getLayoutParams().height
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				if (getHeaderHeight() > mHeaderContent.getLayoutParams().height) {
					mPullRefreshing = true;
					showHeaderRefreshing();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		state = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFooterInView = firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (!mFooterInView) {
			mLoadMoreTriggered = false;
		} else if (state == SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
	}

	/** Loads more once each time the footer is in view while the list is at rest. */
	private void checkLoadMore() {
		if (mFooterInView && !mLoadMoreTriggered) {
			mLoadMoreTriggered = true;
			startLoadMore();
		}
	}
}
