package com.daldania.doctor.leshi.pulllibrary;

/**
 * The texts a pull-to-refresh header or footer shows.
 */
public interface ILoadingLayout {

	/** Second line, e.g. the time of the last update; empty hides it. */
	void setLastUpdatedLabel(CharSequence label);

	/** Shown while pulling, before the pull is far enough to refresh. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown once the pull is far enough that releasing refreshes. */
	void setReleaseLabel(CharSequence releaseLabel);
}
