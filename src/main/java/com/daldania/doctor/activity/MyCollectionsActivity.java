/*
 * Shows one of two collection lists in a shared container and switches between them from a radio
 * group. Each tab's fragment is created and added with a tag the first time it is selected, and
 * after that it is only hidden or shown. Every switch hides all existing fragments and shows the
 * chosen one in a single transaction.
 */
package com.daldania.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.fragment.tab.FoundCollectFragment;
import com.daldania.doctor.fragment.tab.QuestionsCollectFragment;
import com.daldania.doctor.view.HeadBar;

public class MyCollectionsActivity extends FragmentActivity implements OnClickListener, OnCheckedChangeListener {

	@ViewInject(R.id.favorite_group)
	private RadioGroup favoriteGroup;
	private FoundCollectFragment foundFragment;
	private QuestionsCollectFragment questionsFragment;
	@ViewInject(R.id.favorite_headbar)
	private HeadBar headBar;
	/**
	 * Support fragment manager used for the tag lookups and for every tab-switch transaction.
	 */
	private FragmentManager fragmentMannager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		ViewUtils.inject(this);
		headBar.setTitleTvString("我的收藏");
		fragmentMannager=getSupportFragmentManager();
		// After recreation the fragment manager already holds the tagged fragments, so they are
		// looked up here; otherwise new ones would be added on top of the restored ones.
		if (savedInstanceState != null) {
			foundFragment = (FoundCollectFragment) fragmentMannager.findFragmentByTag("found_collect");
			questionsFragment = (QuestionsCollectFragment) fragmentMannager.findFragmentByTag("questions_collect");
		}
		favoriteGroup.setOnCheckedChangeListener(this);
		// Called directly to show the first tab on start; on recreation it shows the restored
		// fragment instead of adding another.
		onCheckedChanged(favoriteGroup, R.id.found_collecte_tab);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int i) {
		FragmentTransaction transaction = fragmentMannager.beginTransaction();
		// Hiding everything first keeps at most one fragment visible; an id other than the two
		// tabs leaves the container empty.
		hideFragments(transaction);
		switch (i) {
		case R.id.found_collecte_tab:
			if (foundFragment == null) {
				foundFragment = new FoundCollectFragment();
				transaction.add(R.id.favorite_layout, foundFragment, "found_collect");
			} else {
				transaction.show(foundFragment);
			}
			break;
		case R.id.question_collecte_tab:
			if (questionsFragment == null) {
				questionsFragment = new QuestionsCollectFragment();
				transaction.add(R.id.favorite_layout, questionsFragment, "questions_collect");
			} else {
				transaction.show(questionsFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (questionsFragment != null) {
			transaction.hide(questionsFragment);
		}
		if (foundFragment != null) {
			transaction.hide(foundFragment);
		}
	}

	@OnClick({ R.id.headbar_left_btn })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headbar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
