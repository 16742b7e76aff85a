package com.daldania.doctor.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are support fragments shown in a container of the activity. Like any
 * TabHost it needs a TabWidget @android:id/tabs and a FrameLayout @android:id/tabcontent (left
 * empty); the fragments go into the container given to setup. A tab's fragment is made the
 * first time the tab is chosen and detached while another tab is chosen.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	/** The listener is called after the tab's fragment has been switched in. */
	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		mOnTabChangeListener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		showTab(tabId);
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	/** The current tab's fragment is also shown once the host is on screen. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mFragmentManager != null && getCurrentTabTag() != null) {
			showTab(getCurrentTabTag());
		}
	}

	/** Adds or attaches the tab's fragment and detaches the others. */
	private void showTab(String tabId) {
		FragmentTransaction ft = null;
		for (TabInfo tab : mTabs) {
			if (tab.fragment == null) {
				// After the activity is recreated the manager still holds the fragment.
				tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			}
			if (tab.tag.equals(tabId)) {
				if (tab.fragment == null) {
					tab.fragment = Fragment.instantiate(mContext, tab.clss.getName(), tab.args);
					ft = ft != null ? ft : mFragmentManager.beginTransaction();
					ft.add(mContainerId, tab.fragment, tab.tag);
				} else if (tab.fragment.isDetached()) {
					ft = ft != null ? ft : mFragmentManager.beginTransaction();
					ft.attach(tab.fragment);
				}
			} else if (tab.fragment != null && !tab.fragment.isDetached()) {
				ft = ft != null ? ft : mFragmentManager.beginTransaction();
				ft.detach(tab.fragment);
			}
		}
		if (ft != null) {
			ft.commit();
		}
	}
}
