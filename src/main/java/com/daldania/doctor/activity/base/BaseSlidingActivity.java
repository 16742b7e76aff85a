/*
 * Base activity for a tabbed screen: a ViewPager of fragments with a PagerSlidingTabStrip above
 * it. onCreate inflates the layout, styles the strip and picks one of two adapters. If
 * getTabChildView(0) returns a view, it uses an adapter that also supplies custom tab views;
 * otherwise it uses a title-only adapter. Both adapters take titles from getTitles, fall back to
 * getChildCount when there are none, and get each page's fragment from changeFragmentOrData. Page
 * events from the strip are forwarded to the three onTabPage hooks.
 */
package com.daldania.doctor.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.daldania.doctor.R;
import com.daldania.doctor.util.DisplayUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.view.PagerSlidingTabStrip;

/**
 * 继承自{@link com.daldania.doctor.activity.base.ExtendBaseActivity}，
 * 可作为TabPager的Activity的基类.<br/>
 * 封装了{@link com.daldania.doctor.view.PagerSlidingTabStrip} 和其适配器.<br/>
 */
public class BaseSlidingActivity extends ExtendBaseActivity {
	private static final String TAG = "BaseSlidingActivity";
	protected PagerSlidingTabStrip mTabStrip;
	protected ViewPager mPager;
	protected PagerAdapter mPagerAdapter;

	protected int getLayoutResId() {
		return R.layout.base_pager_sliding_tab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because the findViewById calls below look up the strip and pager in
		// this layout.
		setContentView(getLayoutResId());
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding);
		mPager = (ViewPager) findViewById(R.id.pager);

		mTabStrip.setUnderlineColorResource(R.color.top_tab_underline_color);
		mTabStrip.setUnderlineHeight(DisplayUtils.dipTopx(0.5f,
				this));
		mTabStrip
				.setIndicatorColorResource(R.color.top_tab_indicator_color);
		mTabStrip.setIndicatorHeight(DisplayUtils.dipTopx(2,
				this));
		mTabStrip.setShouldExpand(true);
		mTabStrip.setDividerColorResource(R.color.top_tab_divider_color);
		mTabStrip.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.sp14));
		mTabStrip.setTextColorResource(R.color.color_home_item);
		mTabStrip.setTabTextSelectedColor(getResources().getColor(
				R.color.top_tab_indicator_color));
		mTabStrip
				.setDividerColorResource(R.color.top_tab_underline_color);
		// Registered on the strip rather than the pager; the listener relays each page event to
		// the onTabPage hooks.
		mTabStrip.setOnPageChangeListener(new OnTabStripPageListener());

		// Only position 0 is probed, so a subclass must return a view for the first tab to get
		// custom tabs. Views returned only for later positions leave the plain adapter in use.
		if (getTabChildView(0) != null) { // 这里需要通过第一个tab页的View进行判断,不能简单的通过count来判断
			mPagerAdapter = new CustomViewPagerAdapter(
					getSupportFragmentManager(), getTitles());
		} else { 
			mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
					getTitles());
		}
		mPager.setAdapter(mPagerAdapter);
		mTabStrip.setViewPager(mPager);
	}

	protected String[] getTitles() {
		// Empty by default, so paging falls back to getChildCount, which also returns 0; a
		// subclass must override one of them to get any pages.
		return new String[] {};
	}

	/**
	 * Tab页滚动时会调用该方法
	 */
	protected void onTabPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Tab页被选中时会调用该方法
	 */
	protected void onTabPageSelected(int position) {

	}

	/**
	 * Tab页滚动状态改变时会调用该方法
	 */
	protected void onTabPageScrollStateChanged(int state) {

	}

	/**
	 * 用于设置tab页的自定义View.当你需要自定义Tab页的界面时候需要重写该方法
	 * 
	 * @param position
	 *          当前tab页的位置
	 * @return 当前位置的自定义View
	 */
	protected View getTabChildView(int position) {
		// Checked once at position 0 in onCreate to choose the adapter; after that, the custom
		// adapter calls it for every position.
		return null;
	}

	/**
	 * 仅当{@link #getTitles()}为空时,需要重写该方法.such as:<br/>
	 * <code>protected int getChildCount(){ <br/>
	 * return 5; <br/>
	 * } <br/>
	 * </code> 可在{@link #changeFragmentOrData(int)} 中进行相关处理
	 * 
	 * @return Children count
	 */
	protected int getChildCount() {
		// Used as the page count only when getTitles returns null or an empty array. Tab titles
		// are then position numbers, e.g. "0", "1", "2" for a count of 3.
		return 0;
	}

	private class OnTabStripPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			BaseSlidingActivity.this.onTabPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			BaseSlidingActivity.this.onTabPageSelected(position);
			MyLog.d(TAG," pageSelected position = "+position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			BaseSlidingActivity.this.onTabPageScrollStateChanged(state);
		}
	}


	/**
	 * 用于切换Tab页的Fragment或者对应数据的.如果子类不重写该方法,默认就不用进行任何数据的改变
	 * 
	 * @param position
	 *          当前tab页的位置
	 * @return 当前位置的Fragment
	 */
	protected Fragment changeFragmentOrData(int position) {
		// FragmentPagerAdapter calls this through getItem only when it has no fragment for the
		// position yet. The returned fragment is kept by the fragment manager and reused.
		return null;
	}

	private class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
		private String[] mTitles;

		public BaseFragmentPagerAdapter(FragmentManager fm,String[] mTitles) {
			super(fm);
			this.mTitles = mTitles;
		}
		
		@Override
    public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
    }

		@Override
		public CharSequence getPageTitle(int position) {
			// Example: titles {"A","B"} give "B" at position 1; with no titles, position 1 is
			// titled "1".
			return !isTitleEmpty() ? mTitles[position] :String.valueOf(position);
		}

		@Override
		public int getCount() {
			// Titles take priority: a non-empty title array fixes the page count to its length,
			// and getChildCount is then ignored.
			return !isTitleEmpty() ? mTitles.length :getChildCount();
		}

		private boolean isTitleEmpty(){
			return mTitles == null || mTitles.length == 0 ? true :false;
		}

		@Override
		public Fragment getItem(int position) { 
			return changeFragmentOrData(position);
		}
	}

	public class CustomViewPagerAdapter extends BaseFragmentPagerAdapter
			implements PagerSlidingTabStrip.CustomTabProvider {
		
		public CustomViewPagerAdapter(FragmentManager fm, String[] mTitles) {
			super(fm, mTitles);
		}

		@Override
		public View getPageCustomView(int position) {
			// Supplies the strip's tab view for each position from the subclass hook.
			return getTabChildView(position);
		}
	}

	public class TabPagerAdapter extends BaseFragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm, titles);
		}
	}
}
