/*
 * Feeds a pager from a fixed list of fragments, one per page. The page count is the list size, and
 * the optional titles array gives tab titles by the same index.
 */
package com.daldania.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页面切换：每页一个 Fragment，可带标签标题
 */
public class BtmNaviSwitchAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;
	private String[] titles;

	public BtmNaviSwitchAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		this(fm, fragments, null);
	}

	public BtmNaviSwitchAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without titles, every page title is null. With titles, the array must be at least as
		// long as the fragment list, or the later pages throw ArrayIndexOutOfBoundsException.
		return titles == null ? null : titles[position];
	}
}
