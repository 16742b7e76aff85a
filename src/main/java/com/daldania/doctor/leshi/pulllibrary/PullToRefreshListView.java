package com.daldania.doctor.leshi.pulllibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daldania.doctor.R;

/**
 * Pull to refresh around a ListView. The list takes the android: attributes given to this view
 * (divider, selector and so on).
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private View mNoMoreView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = asRefreshableView(new InternalListView(context, attrs));
		// The pull header's row: the list's users count it in their item positions (position - 1).
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	/** Shows or removes the "no more data" row (pull_to_refresh_footer_nomore) below the list. */
	public void setNoMoreDataView(boolean isNoMore) {
		ListView listView = getRefreshableView();
		if (mNoMoreView == null) {
			mNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer_nomore,
					listView, false);
		}
		listView.removeFooterView(mNoMoreView);
		if (isNoMore) {
			listView.addFooterView(mNoMoreView, null, false);
		}
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
