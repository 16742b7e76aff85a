/*
 * Wraps an AnimatedExpandableListView in the pull-to-refresh layout. The inner list reroutes
 * setEmptyView to the outer layout, so the empty view sits over the list inside its wrapper.
 */
package com.daldania.doctor.leshi.pulllibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.daldania.doctor.view.AnimatedExpandableListView;

/**
 * Pull to refresh around an {@link AnimatedExpandableListView}.
 */
public class PullToRefreshAnimatedExpandableListView extends PullToRefreshAdapterViewBase<AnimatedExpandableListView> {

	public PullToRefreshAnimatedExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshAnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AnimatedExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return asRefreshableView(new InternalExpandableListView(context, attrs));
	}

	/**
	 * Its setEmptyView goes to the outer layout, which places the view and then calls
	 * setEmptyViewInternal. That method reaches the list's own setEmptyView through super, so the
	 * round trip ends there instead of looping.
	 */
	class InternalExpandableListView extends AnimatedExpandableListView implements EmptyViewMethodAccessor {

		InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshAnimatedExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
