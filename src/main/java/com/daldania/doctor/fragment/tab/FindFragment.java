/*
 * Hosts tabbed child pages under one header and switches between them by hiding every known page
 * and showing one, all in a single transaction. onCreateView looks up child fragments the child
 * FragmentManager already holds by tag, binds the views and clicks the first tab, so a page is
 * showing from the start. onClick adds the chosen fragment on first use, or shows the existing one
 * and calls its onResume. setTab then recolours the tab bar. The fragment fields keep each
 * instance between clicks, so a tab's page is reused instead of rebuilt.
 */
package com.daldania.doctor.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.find_fragment.tab.ExpertFragment;
import com.daldania.doctor.find_fragment.tab.QuestionListFragment;
import com.daldania.doctor.find_fragment.tab.TopicsFragment;
import com.daldania.doctor.find_fragment.tab.UnUseFragment;
import com.daldania.doctor.leshi.activity.VideoFragment;
import com.daldania.doctor.view.HeadBar;

public class FindFragment extends Fragment implements View.OnClickListener {
	private HeadBar headBar;
	private LinearLayout hotL;
	private LinearLayout tcsL;
	private LinearLayout expL;
	private LinearLayout vioL;
	private ImageView hotIV;
	private ImageView tcsIV;
	private ImageView expIV;
	private ImageView vioIV;
	private TextView hotTV;
	private TextView tcsTV;
	private TextView expTV;
	private TextView vioTV;
	private ExpertFragment expFragment;
	private TopicsFragment recFragment;
	private UnUseFragment tosFragment;
	private VideoFragment mVideoFragment;
	/**
	 * Child fragment manager of this fragment, so the tab pages are kept and restored with this
	 * fragment rather than with the activity.
	 */
	private FragmentManager fragmentMannager;
	private QuestionListFragment qLFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find, container, false);
		// Reading the tags back after a configuration change or restore lets the existing child
		// fragments be reused; without this a click would add a second copy on top of the restored
		// one.
		fragmentMannager = getChildFragmentManager();
		qLFragment = (QuestionListFragment) fragmentMannager.findFragmentByTag("qLFragment");
		recFragment = (TopicsFragment) fragmentMannager.findFragmentByTag("recFragment");
		expFragment = (ExpertFragment) fragmentMannager.findFragmentByTag("expFragment");
		mVideoFragment = (VideoFragment) fragmentMannager.findFragmentByTag("mVideoFragment");
		initView(view);
		hotL.setOnClickListener(this);
		tcsL.setOnClickListener(this);
		expL.setOnClickListener(this);
		vioL.setOnClickListener(this);
		// Runs onClick for the first tab, so that tab is added and highlighted each time the view
		// is created.
		hotL.performClick();
		return view;
	}

	private void initView(View view) {
		headBar = (HeadBar) view.findViewById(R.id.find_headbar);
		// This is a top-level tab, so the header hides its back button.
		headBar.setReturnBtnGone(true);
		headBar.setTitleTvString("发现");
		hotL = (LinearLayout) view.findViewById(R.id.hot_layout);
		tcsL = (LinearLayout) view.findViewById(R.id.tcs_layout);
		expL = (LinearLayout) view.findViewById(R.id.exp_layout);
		vioL = (LinearLayout) view.findViewById(R.id.vio_layout);
		hotIV = (ImageView) view.findViewById(R.id.hot_iv);
		tcsIV = (ImageView) view.findViewById(R.id.tcs_iv);
		expIV = (ImageView) view.findViewById(R.id.exp_iv);
		vioIV = (ImageView) view.findViewById(R.id.vio_iv);
		hotTV = (TextView) view.findViewById(R.id.hot_tv);
		tcsTV = (TextView) view.findViewById(R.id.tcs_tv);
		expTV = (TextView) view.findViewById(R.id.exp_tv);
		vioTV = (TextView) view.findViewById(R.id.vio_tv);
	}

	private void hideFragments(FragmentTransaction transaction) {

		// Each page is hidden only if it exists; hiding them all first leaves only the selected
		// page visible once it is shown or added.
		if (recFragment != null) {
			// 首先是隐藏当前的Fragment
			transaction.hide(recFragment);
		}
		if (tosFragment != null) {
			// 首先是隐藏当前的Fragment
			transaction.hide(tosFragment);
		}
		if (expFragment != null) {
			// 首先是隐藏当前的Fragment
			transaction.hide(expFragment);
		}
		if (mVideoFragment != null) {
			// 首先是隐藏当前的Fragment
			transaction.hide(mVideoFragment);
		}
		if (qLFragment != null) {
			// 首先是隐藏当前的Fragment
			transaction.hide(qLFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// One transaction covers the hide, add and show steps, so the whole switch is applied
		// together at commit.
		FragmentTransaction transaction = fragmentMannager.beginTransaction();
		hideFragments(transaction);
		switch (v.getId()) {
		case R.id.hot_layout:// 推荐
			MobclickAgent.onEvent(getActivity(), "findTuijian"); 
			// The first visit creates the fragment under the same tag that onCreateView looks up
			// later.
			if (null == qLFragment) {
				// 如果qLFragment为空，则创建一个并添加到界面上
				qLFragment = new QuestionListFragment();
				transaction.add(R.id.find_content, qLFragment, "qLFragment");
			} else {
				if (qLFragment.isAdded()) {
					// show() only changes visibility and does not rerun lifecycle callbacks on an
					// already resumed fragment, so onResume is called directly to make its resume
					// work run again on each revisit.
					qLFragment.onResume();
				}
				// 如果qLFragment不为空，则直接将它显示出来
				transaction.show(qLFragment);
			}
			setTab(0);
			break;
		case R.id.tcs_layout:// 话题
			MobclickAgent.onEvent(getActivity(), "findTcs"); 
			if (null == recFragment) {
				// 如果recFragment为空，则创建一个并添加到界面上
				recFragment = new TopicsFragment();
				transaction.add(R.id.find_content, recFragment, "recFragment");
			} else {
				if (recFragment.isAdded()) {
					recFragment.onResume();
				}
				// 如果recFragment不为空，则直接将它显示出来
				transaction.show(recFragment);
			}
			setTab(1);
			break;
		case R.id.exp_layout:// 专家
			MobclickAgent.onEvent(getActivity(), "findExp"); 
			if (null == expFragment) {
				// 如果expFragment为空，则创建一个并添加到界面上
				expFragment = new ExpertFragment();
				transaction.add(R.id.find_content, expFragment, "expFragment");
			} else {
				if (expFragment.isAdded()) {
					expFragment.onResume();
				}
				// 如果expFragment不为空，则直接将它显示出来
				transaction.show(expFragment);
			}
			setTab(2);
			break;
		case R.id.vio_layout:// 视频
			MobclickAgent.onEvent(getActivity(), "findVidio"); 
			if (null == mVideoFragment) {
				// 如果mVideoFragment为空，则创建一个并添加到界面上
				mVideoFragment = VideoFragment.newInstance(true,true);
				transaction.add(R.id.find_content, mVideoFragment, "mVideoFragment");
			} else {
				if (mVideoFragment.isAdded()) {
					mVideoFragment.onResume();
				}
				// 如果mVideoFragment不为空，则直接将它显示出来
				transaction.show(mVideoFragment);
			}
			setTab(3);
			break;
		default:
			break;
		}
		// Commit is reached for any view id; with an unknown id the transaction only hides pages.
		transaction.commit();
	}

	/**
	 * Flag 0 to 3 matches the click order hot, topics, experts, video. The selected tab gets its
	 * _0 icon and black text and the others get their _1 icon and grey text. Any other value
	 * changes nothing.
	 */
	private void setTab(int Flag) {
		switch (Flag) {
		case 0:
			hotIV.setImageResource(R.drawable.hot_0);
			tcsIV.setImageResource(R.drawable.topics_1);
			expIV.setImageResource(R.drawable.experts_online_1);
			vioIV.setImageResource(R.drawable.video_1);
			hotTV.setTextColor(getResources().getColor(R.color.color_find_black));
			tcsTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			expTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			vioTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			break;

		case 1:
			hotIV.setImageResource(R.drawable.hot_1);
			tcsIV.setImageResource(R.drawable.topics_0);
			expIV.setImageResource(R.drawable.experts_online_1);
			vioIV.setImageResource(R.drawable.video_1);
			hotTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			tcsTV.setTextColor(getResources().getColor(R.color.color_find_black));
			expTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			vioTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			break;

		case 2:
			hotIV.setImageResource(R.drawable.hot_1);
			tcsIV.setImageResource(R.drawable.topics_1);
			expIV.setImageResource(R.drawable.experts_online_0);
			vioIV.setImageResource(R.drawable.video_1);
			hotTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			tcsTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			expTV.setTextColor(getResources().getColor(R.color.color_find_black));
			vioTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			break;
		case 3:
			hotIV.setImageResource(R.drawable.hot_1);
			tcsIV.setImageResource(R.drawable.topics_1);
			expIV.setImageResource(R.drawable.experts_online_1);
			vioIV.setImageResource(R.drawable.video_0);
			hotTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			tcsTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			expTV.setTextColor(getResources().getColor(R.color.color_find_grey));
			vioTV.setTextColor(getResources().getColor(R.color.color_find_black));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for this container, started here and ended by onPageEnd in onPause.
		MobclickAgent.onPageStart("FindFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindFragment");
	}
}
