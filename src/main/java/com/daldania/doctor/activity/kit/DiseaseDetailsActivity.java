/*
 * Shows a disease as two swipeable tabs, knowledge and Q&A, built from the question_id,
 * question_name and DESEASE_INFO extras of the starting intent. init binds the views first, then
 * creates both fragments with argument bundles. It hands them to a BtmNaviSwitchAdapter behind the
 * ViewPager and the tab strip. Each tab selection records analytics events and stores the page
 * index in cur, which a double-tap on the header sends to notifyWatcher.
 */
package com.daldania.doctor.activity.kit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.adapter.BtmNaviSwitchAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.fragment.kit.DiseaseExpandListViewFragment;
import com.daldania.doctor.fragment.kit.DiseaseQuestionListFragment;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.PagerSlidingTabStrip;
import com.daldania.doctor.view.WatchedFragmentActivity;

import java.util.ArrayList;

public class DiseaseDetailsActivity extends WatchedFragmentActivity implements HeadBar.OnDoubleClickListener {
	private PagerSlidingTabStrip tabs;
	private HeadBar headBar;
	private ViewPager mViewPager;
	private BtmNaviSwitchAdapter adapter;
	/**
	 * List order sets the page index: 0 is the knowledge fragment and 1 is the Q&A fragment,
	 * matching the order of titles.
	 */
	ArrayList<Fragment> mFragments;
	private String question_name;
	private String DESEASE_INFO;
	private String question_id;
	/**
	 * Stays 0, the first page, until a tab is selected.
	 */
	private int cur;
	private String[] titles = {"知识", "问答"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_detail);
		this.init();
	}

	private void init() {
		// Must run first, because headBar, tabs and mViewPager are used just below.
		findView();
		Intent rec = getIntent();

		question_id = rec.getStringExtra("question_id");
		question_name = rec.getStringExtra("question_name");
		DESEASE_INFO = rec.getStringExtra("DESEASE_INFO");
		headBar.setTitleTvString(question_name);
		headBar.setOnDoubleClick(this);
		// view配置
		mFragments = new ArrayList<Fragment>();
		this.tabs.setTextColorResource(R.color.color_home_item);
		this.tabs.setTabTextSelectedColor(getResources().getColor(R.color.top_tab_indicator_color));
		
		
		// 知识
		final DiseaseExpandListViewFragment fragment_0 = new DiseaseExpandListViewFragment();
		Bundle bundle_0 = new Bundle();
		// The knowledge fragment gets the disease name under the key question_id and the disease
		// info under DISEASE_INFO, while the Q&A fragment gets the real id.
		bundle_0.putString("question_id", question_name);
		bundle_0.putString("DISEASE_INFO", DESEASE_INFO);
		fragment_0.setArguments(bundle_0);
		mFragments.add(fragment_0);
		add(fragment_0);

		// 问答
		final DiseaseQuestionListFragment fragment_1 = new DiseaseQuestionListFragment();
		Bundle bundle_1 = new Bundle();
		bundle_1.putString("question_id", question_id);
		bundle_1.putString("question_name", question_name);
		fragment_1.setArguments(bundle_1);
		mFragments.add(fragment_1);
		add(fragment_1);
		
		// The adapter takes its page titles from titles, so that array must keep the same length
		// and order as mFragments.
		this.adapter = new BtmNaviSwitchAdapter(getSupportFragmentManager(), mFragments, titles);
		this.mViewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive while switching, so neither
		// is rebuilt or reloaded.
		this.mViewPager.setOffscreenPageLimit(2);
		this.tabs.setViewPager(mViewPager);
		
		/*
		 * 事件注册
		 */
		this.tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// cur is updated before the analytics calls, so a later double-tap targets the
				// page now showing.
				cur = position;
				int vpItem = mViewPager.getCurrentItem();
				// Each case sends one event to the in-house collector and a matching event to
				// Umeng under a name prefixed with "u".
				switch (vpItem) {
				case 0:
					CollectPostData.eventCollect(DiseaseDetailsActivity.this, "askQuKnclick");
					MobclickAgent.onEvent(DiseaseDetailsActivity.this, "uaskQuKnclick");
					break;
				case 1:
					CollectPostData.eventCollect(DiseaseDetailsActivity.this, "askQuaskClick");
					MobclickAgent.onEvent(DiseaseDetailsActivity.this, "uaskQuaskClick");
					break;
				}
			}
		});
	}

	/*
	 * 绑定视图
	 */
	private void findView() {
		headBar = (HeadBar) findViewById(R.id.disease_headbar);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	@Override
	public void onDoubleClickListener() {
		// Tells the watcher which page was double-tapped, using the index last recorded by
		// onPageSelected.
		notifyWatcher(cur);
	}
}
