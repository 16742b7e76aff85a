/*
 * Shows a drug's detail screen as two swipeable pages: an introduction fragment and a question
 * fragment. Both fragments receive the "question_id" extra from the launching intent. The
 * RadioGroup and the ViewPager keep each other in step: checking a button moves the pager, and
 * selecting a page checks the matching button. A separate button logs an analytics event and opens
 * drug_url through an ACTION_VIEW intent.
 */
package com.daldania.doctor.activity.drug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.BtmNaviSwitchAdapter;
import com.daldania.doctor.util.CommonService;

import java.util.ArrayList;

public class MiddleActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	// Switcher的选中Item
	private final int CB_INDEX_1 = 0;
	/**
	 * Page indexes must match the order the fragments are added in findView: intro at 0, questions
	 * at 1.
	 */
	private final int CB_INDEX_2 = 1;
	
	
	private ViewPager mSearchVp;
	private RadioGroup mSwitcher;
	private Button mRadioBtn;
	private ArrayList<Fragment> mFragments;
	private Context mContext;
	
	private Intent intent;
	private String mid;
	private String drug_name;
	private String drug_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.middle_main);
		intent=getIntent();
		mid=intent.getStringExtra("question_id");
		
		
		drug_name=intent.getStringExtra("drug_name");
		
		drug_url=intent.getStringExtra("drug_url");
		
		
		
		mContext=this;
		// Must run after the extras are read, because it sets drug_name as the title and puts mid
		// into both fragments' arguments.
		findView();
	}

	@Override
	public void findView() {
		mSwitcher = (RadioGroup) findViewById(R.id.navi_radiogroup);
		mSwitcher.setOnCheckedChangeListener(this);
		mSearchVp = (ViewPager) findViewById(R.id.navi_view_pager);
		mRadioBtn = (Button) findViewById(R.id.navi_switcher_item_3);
		mTitleHelper.setTitleTvString(drug_name);
		mFragments = new ArrayList<Fragment>();
		
		DrugIntroFragment f4 =new DrugIntroFragment();
		
		Bundle b1=new Bundle();
		b1.putString("question_id", mid);
		f4.setArguments(b1);
		
		DrugQuestionFragment f2 = new DrugQuestionFragment();
		Bundle b2=new Bundle();
		b2.putString("question_id", mid);
		f2.setArguments(b2);

		// The add order fixes page positions, which onCheckedChanged and onPageSelected rely on as
		// 0 and 1.
		mFragments.add(f4);
		mFragments.add(f2);

		mSearchVp.setAdapter(new BtmNaviSwitchAdapter(
				getSupportFragmentManager(), mFragments));

		mSearchVp.setOnPageChangeListener(this);
		// With a limit of 2 and only two pages, both fragments stay alive while the user swipes
		// between them.
		mSearchVp.setOffscreenPageLimit(2);
		mRadioBtn.setOnClickListener(this);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onNetTask(Object... params) { 

	}

	@Override
	public void onClick(View v) {

				// The view id is not checked, so any view that gets this listener opens drug_url;
				// only mRadioBtn is registered.
				MobclickAgent.onEvent(mContext, "drugBuy");  
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(drug_url);
				intent.setData(content_url);
				startActivity(intent);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown checked id, including -1 when the group is cleared, falls back to page 0.
		int cur = CB_INDEX_1;
		switch (checkedId) {
		case R.id.navi_switcher_item_1:
			cur = CB_INDEX_1;
			break;

		case R.id.navi_switcher_item_2:
			cur = CB_INDEX_2;
			break;
			
		default:
			break;
		}
		// The two listeners call each other; this guard, together with RadioGroup ignoring a check
		// of the button already checked, stops the loop after one round.
		if (mSearchVp.getCurrentItem() != cur) {
			mSearchVp.setCurrentItem(cur);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int v) {
		int vpItem = mSearchVp.getCurrentItem();
		switch (vpItem) {
		case 0:
			mSwitcher.check(R.id.navi_switcher_item_1);
			break;
		case 1:
			mSwitcher.check(R.id.navi_switcher_item_2);
			break;

		default:
			break;
		}
	}

}
