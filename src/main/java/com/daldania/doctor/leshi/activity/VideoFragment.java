/*
 * Shows a tabbed, swipeable set of video category pages whose titles come from the static
 * BTag.bTagListHasNew, optionally hiding the title bar and the tab strip. newInstance stores the
 * two hide flags in the arguments bundle, onCreate reads them back, and onViewCreated binds the
 * views, applies the flags and calls init. init either shows a retry hint when offline or sends
 * the category request; its success callback builds the pager adapter from the BTag titles and
 * then wires the tab strip to the pager. show and dismiss bracket every request, and failures swap
 * the content for the empty view with its hint.
 */
package com.daldania.doctor.leshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.adapter.AdapterForViewPager;
import com.daldania.doctor.leshi.custom.PagerSlidingTabStrip;
import com.daldania.doctor.leshi.entity.BTag;
import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.net.HttpInteraction;
import com.daldania.doctor.leshi.net.RequestInfo;
import com.daldania.doctor.leshi.net.function.yaowangintetface.FunctionGetTag;
import com.daldania.doctor.leshi.view.TouchViewPager;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;

public class VideoFragment extends VideoBaseFragment implements View.OnClickListener, View.OnTouchListener {

	protected PagerSlidingTabStrip tabStrip;
	protected TouchViewPager pager;
	protected AdapterForViewPager adapter;
	private ImageView uploadBtn;
	private LinearLayout registerLayout;
	private TextView goLogin;
	private LinearLayout rootView;

	/**
	 * Both flags default to false, so a fragment made by the no-argument newInstance shows the
	 * title bar and the tabs.
	 */
	private boolean mHideTabView;
	private boolean mHideTitleView;
	private RelativeLayout mVideoTitleView;
	
	public static VideoFragment newInstance() {
		return new VideoFragment();
	}
	
	/**
	 * The flags travel in the arguments bundle, which the framework keeps when it re-creates the
	 * fragment, so they survive configuration changes.
	 */
	public static VideoFragment newInstance(boolean isHideTitleView, boolean isHideTabs) {
		VideoFragment videoFrag = new VideoFragment();
		Bundle b = new Bundle();
		b.putBoolean(HIDE_TITLE_VIEW, isHideTitleView);
		b.putBoolean(HIDE_INDEX_TABS, isHideTabs);
		videoFrag.setArguments(b);
		return videoFrag;
	}
	
	private static final String HIDE_TITLE_VIEW = "hide_title_view";
	private static final String HIDE_INDEX_TABS = "hide_index_tabs";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argument = getArguments();
		// A missing bundle or a missing key leaves the matching flag at false.
		if (argument != null) {
			if (argument.containsKey(HIDE_TITLE_VIEW)) {
				mHideTitleView = argument.getBoolean(HIDE_TITLE_VIEW, false);
			}
			if (argument.containsKey(HIDE_INDEX_TABS)) {
				mHideTabView = argument.getBoolean(HIDE_INDEX_TABS, false);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_video_index, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mVideoTitleView = (RelativeLayout) view.findViewById(R.id.video_title_view);
		mVideoTitleView.setVisibility(mHideTitleView ? View.GONE : View.VISIBLE);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.video_index_tabs_id);
		pager = (TouchViewPager) view.findViewById(R.id.video_index_viewpager_id);
		uploadBtn = (ImageView) view.findViewById(R.id.right_upload_btn);
		registerLayout = (LinearLayout) view.findViewById(R.id.index_video_register_layout);
		goLogin = (TextView) view.findViewById(R.id.video_index_unlogin_tv_id);
		rootView = (LinearLayout) view.findViewById(R.id.video_index_root_view_id);
		tabStrip.setVisibility(mHideTabView ? View.GONE : View.VISIBLE);
		// The pager's touch flag is the inverse of the hide-tabs flag: hidden tabs pass false,
		// shown tabs pass true.
		pager.setTouchMove(!mHideTabView);
		
		uploadBtn.setOnClickListener(this);
		goLogin.setOnClickListener(this);
		// init runs last because it and its callbacks touch rootView, pager and tabStrip, which
		// are only bound above.
		init();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		// netWorkState, nullContent and hint are inherited; the retry listener calls init again,
		// which re-checks the flag before sending anything.
		if (!netWorkState) {
			ToastUtils.show(getActivity(), R.string.nonet_warm);
			nullContent.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.GONE);
			hint.setText("加载失败，点击重试");
			hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					init();
				}
			});
		} else {
			sendRequest();
			rootView.setVisibility(View.VISIBLE);
		}
	}

	private void sendRequest() {
		// This show is matched by a dismiss in both callbacks, so every outcome, including a null
		// result, closes what it opened.
		show();
		nullContent.setVisibility(View.GONE);
		HttpInteraction callBack = new HttpInteraction() {
			@Override
			public void response(BaseBean result) {
				// A null result leaves the pager without an adapter and the content area as it is.
				if (result != null) {
					// The adapter is set first so the pager already has its pages when
					// initViewPager hands it to the tab strip.
					setViewPagerAdapter();
					initViewPager();
				}
				dismiss();
			}

			@Override
			public void requestFail(BException e) {
				// Only HTTP failures get the retry hint; other failures toast the error text and
				// leave the hint's listener as it was.
				if (e.currentExceptoin instanceof HttpException) {
					// getString needs the fragment attached to its activity, and a reply can
					// arrive after it has been detached.
					if (isAdded()) {
						ToastUtils.show(getActivity(), getString(R.string.getdata_fail));
					}
					hint.setText("加载失败，点击重试");
					hint.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							init();
						}
					});
				} else {
					ToastUtils.show(getActivity(), e.errorInfo);
				}
				rootView.setVisibility(View.GONE);
				nullContent.setVisibility(View.VISIBLE);
				dismiss();
			}
		};
		RequestInfo request = new FunctionGetTag("interfaces/classList.action", callBack);
		request.executeYWAPI();
	}

	private void initViewPager() {
		// The fallbacks 4 and 20 are used as raw pixels when the fragment is detached; when
		// attached, 4 dp and 18 sp are converted, e.g. at density 2.0 and font scale 1.0 the
		// margin becomes 8 px and the text 36 px.
		int pageMargin = 4;
		tabStrip.setViewPager(pager);
		int tabTextSize = 20;
		if (isAdded()) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
			tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);
		}
		pager.setPageMargin(pageMargin);
		tabStrip.setTextSize(tabTextSize);
	}

	private void setViewPagerAdapter() {
		// The page fragments go into this fragment's child manager.
		adapter = new AdapterForViewPager(getChildFragmentManager(), getViewPagerTitle());
		pager.setAdapter(adapter);
	}

	private String[] getViewPagerTitle() {
		String[] contents = null;
		int size = BTag.bTagListHasNew.size();
		contents = new String[size];
		// Titles follow index order: position i holds the value under keyAt(i), so keys 3 and 7
		// put the title under 3 first; an empty collection gives a zero-length array.
		for (int i = 0; i < size; i++) {
			int key = BTag.bTagListHasNew.keyAt(i);
			contents[i] = BTag.bTagListHasNew.get(key);
		}
		return contents;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both branches hide registerLayout, so with a non-empty tag list it is hidden whatever
		// the login state; with an empty list its visibility is left untouched.
		if (BTag.bTagList.size() > 0) {
			if (!isLogined) {
				registerLayout.setVisibility(View.GONE);
			} else {
				registerLayout.setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	protected void findViewId(View parentView) {}

	@Override
	protected void findEvent() {}

	@Override
	public void onClick(View v) {
		// goLogin also reports here but has no case, so its clicks fall to default and do nothing.
		switch (v.getId()) {
		case R.id.right_upload_btn:
			// Login is checked through UIAction at click time rather than from the inherited
			// isLogined field.
			if (UIAction.isLogin(getActivity())) {
				Intent intent2 = new Intent(getActivity(), VideoUploadActivity.class);
				startActivity(intent2);
			} else {
				ToastUtils.show(getActivity(), getString(R.string.unlog_warm));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
}
