package com.daldania.doctor.leshi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's tabs: one fragment per page, titled from the caller's list (read again on every
 * call, so a changed title shows after the tab strip is refreshed).
 */
public class AdapterForVideoPlayer extends FragmentStatePagerAdapter {

	private ArrayList<String> titles;
	private List<Fragment> fragments;

	public AdapterForVideoPlayer(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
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
		return titles.get(position);
	}
}
