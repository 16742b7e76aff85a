/*
 * Shows one pull label and an optional second line, and swaps the label and a progress bar by the
 * State that PullToRefreshBase passes to showState. The parent sets this layout's height, and
 * getContentSize tells it how far a pull must go.
 */
package com.daldania.doctor.leshi.pulllibrary;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldania.doctor.R;

/**
 * Header (start) or footer (end) of a {@link PullToRefreshBase}, inflated from
 * pull_to_refresh_header_vertical. Its content sticks to the list side, so a pull shows it
 * gradually.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final View mContent;
	private final TextView mText;
	private final TextView mSubText;
	private final ProgressBar mProgress;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;
	/**
	 * The last state shown, kept so that a label change can redraw the text at once.
	 */
	private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

	LoadingLayout(Context context, boolean start) {
		super(context);
		mContent = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		// The gravity pins the content to the edge next to the list: a header clipped to a few
		// pixels shows its bottom, and a footer shows its top.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				start ? Gravity.BOTTOM : Gravity.TOP));
		mText = (TextView) mContent.findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) mContent.findViewById(R.id.pull_to_refresh_sub_text);
		mProgress = (ProgressBar) mContent.findViewById(R.id.pull_to_refresh_progress);
		Resources res = getResources();
		mPullLabel = res.getString(start ? R.string.pull_to_refresh_pull_label
				: R.string.pull_to_refresh_from_bottom_pull_label);
		mReleaseLabel = res.getString(start ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_from_bottom_release_label);
		mRefreshingLabel = res.getString(start ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label);
		// Null hides the second line until a caller sets one.
		setLastUpdatedLabel(null);
		showState(PullToRefreshBase.State.RESET);
	}

	/** Height of the content when fully shown: the pull needed before a release refreshes. */
	int getContentSize() {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContent.measure(unspecified, unspecified);
		// At least 1, so an empty content never makes a zero-pixel pull count as ready to release.
		return Math.max(mContent.getMeasuredHeight(), 1);
	}

	void showState(PullToRefreshBase.State state) {
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mText.setText(mReleaseLabel);
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			mText.setText(mRefreshingLabel);
			break;
		// RESET and PULL_TO_REFRESH both fall here and show the pull label.
		default:
			mText.setText(mPullLabel);
			break;
		}
		// The progress bar shows only in the two refreshing states.
		mProgress.setVisibility(state == PullToRefreshBase.State.REFRESHING
				|| state == PullToRefreshBase.State.MANUAL_REFRESHING ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// Empty or null hides the line, so it takes no height.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// Re-runs showState so a new label replaces the shown text at once when it belongs to the
		// current state.
		showState(mState);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		showState(mState);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		showState(mState);
	}
}
