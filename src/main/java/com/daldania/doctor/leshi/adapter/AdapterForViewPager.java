/*
 * Supplies one ViewPager page per title: the page count and titles come from TITLES, and each
 * page's fragment is a VideoFragmentRefresh. Each fragment is built once per position, from the
 * key at the same index of BTag.bTagListHasNew, and then reused. When a page first becomes the
 * primary item, its fragment's handler gets an empty message whose what is the page position.
 */
package com.daldania.doctor.leshi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.daldania.doctor.leshi.entity.BTag;
import com.daldania.doctor.leshi.fragment.BaseFragment;
import com.daldania.doctor.leshi.fragment.VideoFragmentRefresh;

public class AdapterForViewPager extends FragmentPagerAdapter {

	private final String[] TITLES;

	public AdapterForViewPager(FragmentManager fm, String[] tITLES) {
		super(fm);
		TITLES = tITLES;
		// One flag per title, all false at first, so each page sends its first-load message at
		// most once.
		isFirstLoading = new boolean[TITLES.length];
	}

	private boolean[] isFirstLoading;

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	private SparseArray<VideoFragmentRefresh> instance = new SparseArray<VideoFragmentRefresh>();

	@Override
	public Fragment getItem(int position) {
		// Assumes BTag.bTagListHasNew has an entry for every index that TITLES has.
		int typeId = BTag.bTagListHasNew.keyAt(position);
		// After the first call for a position, later calls return that same fragment, so its
		// loaded list is kept.
		if (instance.get(position) == null) {
			instance.put(position, VideoFragmentRefresh.newInstance(typeId));
		}
		return instance.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// first time a page becomes visible, tell its fragment to load
		if (!isFirstLoading[position]) {
			isFirstLoading[position] = true;
			((BaseFragment) object).getHandler().sendEmptyMessage(position);
		}
	}

}
