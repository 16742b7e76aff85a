/*
 * Shows medicine categories as a two-level expandable list, by body part (position 0) or by
 * department (position 1), as chosen by the argument passed to newInstance. The list loads when
 * the fragment becomes visible with no groups, and again on pull-to-refresh or on a tap on the
 * Progressly empty view. readSuccess fills the adapter and readError shows a warning, and both end
 * the refresh. Only one group stays open at a time. Tapping a child opens MedicineListActivity
 * filtered by that category, and every group or child tap is also logged to analytics.
 */
package com.daldania.doctor.medicine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.ExtendBaseFragment;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshAnimatedExpandableListView;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.medicine.activity.MedicineListActivity;
import com.daldania.doctor.medicine.adapter.MedicineCategoryAdapter;
import com.daldania.doctor.medicine.bean.CategoryList;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.view.AnimatedExpandableListView;
import com.daldania.doctor.view.Progressly;

public class MedicineCategoryFragment extends ExtendBaseFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupClickListener,
		PullToRefreshBase.OnRefreshListener<AnimatedExpandableListView> {

	@ViewInject(R.id.elv)
	private PullToRefreshAnimatedExpandableListView refreshElv;
	private AnimatedExpandableListView elv;
	private MedicineCategoryAdapter adapter;
	private Progressly mProgressly;
	private Context mContext;

	/**
	 * Category mode taken from the arguments, BODY_PART or DEPARTMENT; it picks the request URL,
	 * the adapter mode and the analytics keys.
	 */
	private int position = 0;
	public static final int BODY_PART = 0;
	public static final int DEPARTMENT = 1;
	private static final String POSITION = "position";

	public static MedicineCategoryFragment newInstance(int position) {
		MedicineCategoryFragment fragment = new MedicineCategoryFragment();
		Bundle b = new Bundle();
		b.putInt(POSITION, position);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.medicine_category_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
		// Requires creation through newInstance, since the arguments Bundle is read without a null
		// check.
		position = getArguments().getInt(POSITION);
		// Must run before refreshElv is used below, because that field is filled by @ViewInject.
		ViewUtils.inject(this, view);
		refreshElv.setShowIndicator(false);
		refreshElv.setPullToRefreshOverScrollEnabled(false);
		refreshElv.setShowViewWhileRefreshing(true);
		refreshElv.setOnRefreshListener(this);
		elv = refreshElv.getRefreshableView();
		elv.setOnGroupClickListener(this);
		elv.setOnGroupExpandListener(this);
		elv.setOnChildClickListener(this);

		mProgressly = new Progressly(mContext);
		mProgressly.setOnClickListener(refreshListener);
		// Progressly is the empty view, so it carries the loading and warning states while there
		// are no groups, and tapping it reloads.
		elv.setEmptyView(mProgressly);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mProgressly.getLayoutParams();
		params.setMargins(0, (int) getResources().getDimension(
				R.dimen.verticalSpacing), 0, 0);
		mProgressly.setLayoutParams(params);

		adapter = new MedicineCategoryAdapter(mContext, position);
		elv.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only while visible and still empty, so coming back to a filled tab does not fetch
		// again; it also fires while adapter is null, that is before onViewCreated has run.
		if (getUserVisibleHint()
				&& ((adapter != null && adapter.getGroupCount() == 0) || adapter == null)) {
			doRequest();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// The group is toggled here with animation and true is returned, which consumes the click
		// so the default non-animated toggle does not also run.
		if (elv.isGroupExpanded(groupPosition)) {
			elv.collapseGroupWithAnimation(groupPosition);
		} else {
			elv.expandGroupWithAnimation(groupPosition);
		}
		// The literals 1 and 0 match DEPARTMENT and BODY_PART; each first-level tap is logged with
		// the group's id.
		if (position == 1) {
			// 科目
			CollectPostData.eventCollect(mContext, "findByOffTypeFirst",
					CollectUtil.setMapVal("officeType",
							adapter.getGroup(groupPosition).id));

			MobclickAgent.onEventValue(mContext, "ufindByOffTypeFirst",
					CollectUtil.getMapVal(), 0);

		} else if (position == 0) {
			// 身体
			CollectPostData.eventCollect(mContext, "findByBodyFirst",
					CollectUtil.setMapVal("body", adapter.getGroup(groupPosition).id));
			MobclickAgent.onEventValue(mContext, "ufindByBodyFirst",
					CollectUtil.getMapVal(), 0);
		}
		return true;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group without animation, so at most one stays open; for example,
		// expanding group 2 of 4 collapses groups 0, 1 and 3.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				elv.collapseGroup(i);
			}
		}
	}

	private void doRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		// The body carries the user token and a fixed pid of "-1"; getUrl alone picks body part or
		// department.
		params.addBodyParameter("pid", "-1");
		sendHttpRequest(getUrl(), params, "");
		// The loading state is shown right after sending; the Progressly calls are skipped if the
		// view is not built yet.
		startRequest();
	}

	private void startRequest() {
		if (mProgressly != null) {
			// The flags are the reverse of those in loadFail.
			mProgressly.clearProgressLinly(false);
			mProgressly.clearWarnLinly(true);
		}
	}

	private String getUrl() {
		return position == BODY_PART ? "http://drugs.pharmacy.example/DrugApi/Drug01/Category/bodyPart"
				: "http://drugs.pharmacy.example/DrugApi/Drug01/Category/department";
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		CategoryList list = JSONHelper.getObject(result, CategoryList.class);
		// A null, unparsable or empty reply clears the adapter and shows the no-data message in
		// the empty view, which reloads when tapped.
		if (list == null || list.data == null || list.data.size() == 0) {
			adapter.removeAll();
			loadFail("暂无数据，点击刷新");
		} else {
			adapter.setData(list.data);
		}
		// Ends the pull-to-refresh animation, and readError does the same, so the spinner stops on
		// every outcome.
		refreshElv.onRefreshComplete();
	}

	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		// The error body is parsed as well, so the server's description is shown when present;
		// otherwise a generic load-failure message is shown.
		CategoryList list = JSONHelper.getObject(result, CategoryList.class);
		if (list != null
				&& !TextUtils.isEmpty(list.description)) {
			loadFail(list.description);
		} else {
			loadFail("加载失败，点击刷新");
		}
		refreshElv.onRefreshComplete();
	}

	// 加载失败
	private void loadFail(String msg) {
		mProgressly.setWarnTxt(msg);
		mProgressly.clearProgressLinly(true);
		mProgressly.clearWarnLinly(false);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Exactly one of these is set and the other stays null, so MedicineListActivity filters by
		// a single category type.
		String bodyPart = null;
		String department = null;
		// With no adapter nothing opens, but the click is still consumed by returning true.
		if (adapter != null) {
			CategoryList.CategoryParent.CategorySub data = adapter.getChild(groupPosition, childPosition);

			if (position == BODY_PART) {
				bodyPart = data.id;
				CollectPostData.eventCollect(mContext, "findByBodySecond",
						CollectUtil.setMapVal("body", bodyPart));

				MobclickAgent.onEventValue(mContext, "ufindByBodySecond",
						CollectUtil.getMapVal(), 0);
			} else {
				department = data.id;
				CollectPostData.eventCollect(mContext, "findByOffTypeSecond",
						CollectUtil.setMapVal("officeType", department));
				MobclickAgent.onEventValue(mContext, "ufindByOffTypeSecond",
						CollectUtil.getMapVal(), 0);
			}
			startActivity(MedicineListActivity.actionToView(getActivity(),
					bodyPart, department));
		}
		return true;
	}

	/**
	 * Attached to the Progressly empty view, so a tap on the warning sends the request again.
	 */
	View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doRequest();
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<AnimatedExpandableListView> refreshView) {
		// A pull-down reloads the whole category tree with the same request as the first load.
		doRequest();
	}

}
