/*
 * An expandable list that can fade in the child rows of a group as it opens.
 * expandGroupWithAnimation marks the group on the adapter and then expands it. While the list
 * draws that group's rows, the adapter's final getChildView starts a fade on each row and clears
 * the mark once the last row is built. Subclasses supply the rows through getRealChildView and
 * getRealChildrenCount.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can be opened with their child rows fading in.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter mAdapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Other adapter types are accepted, but then expandGroupWithAnimation expands the group
		// with no fade.
		mAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		if (mAdapter != null) {
			// Set before expandGroup, so the getChildView calls that the expansion triggers
			// already see the marked group.
			mAdapter.mAnimatedGroup = groupPos;
		}
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		return collapseGroup(groupPos);
	}

	/**
	 * Adapter of an AnimatedExpandableListView: subclasses give the child rows through
	 * getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/** The group whose child rows fade in as they are next shown, or -1. */
		private int mAnimatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// Every row built for the marked group fades in. Clearing the mark at the last row
			// stops later rebinds, such as scrolling, from fading again. A group with no children
			// stays marked.
			if (groupPosition == mAnimatedGroup) {
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(ANIMATION_DURATION);
				view.startAnimation(fadeIn);
				if (isLastChild) {
					mAnimatedGroup = -1;
				}
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
