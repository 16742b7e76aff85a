/*
 * Medicine search screen: one MedicineCategoryFragment per tab, with the tab strip tracking the
 * pager.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.medicine.fragment.MedicineCategoryFragment;
import com.daldania.doctor.view.PagerSlidingTabStrip;

/**
 * 找药：按部位、按科室两个标签页，各为一个 MedicineCategoryFragment（位置即其类型）
 */
public class MedicineCategoryActivity extends BaseActivity {

	/** Indexed by MedicineCategoryFragment.BODY_PART and DEPARTMENT. */
	private static final String[] TITLES = { "按部位", "按科室" };

	/**
	 * Callers start the screen with this intent; it carries no extras.
	 */
	public static Intent actionToView(Context context) {
		return new Intent(context, MedicineCategoryActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_category_activity);
		setTitle("找药");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs
		// only the first time a page is needed.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Passing position as the type means reordering TITLES also swaps which category
				// each tab loads.
				return MedicineCategoryFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				// Count and titles share TITLES, so they cannot disagree.
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		((PagerSlidingTabStrip) findViewById(R.id.tabStrip)).setViewPager(pager);
	}
}
