/*
 * Shows a paged, pull-to-refresh list of the questions asked about one drug, hosted inside
 * MedicineDetailActivity. The host supplies the drug id and name. Pull-up, pull-down and the
 * refresh button all call sendAskListRequest, and readSuccess parses the reply into the adapter,
 * clearing it first on a pull-down. Each scroll is forwarded to an optional listener and sets the
 * activity's drag-top layout touch mode. Tapping a row opens that question, and the activity's ask
 * action leads through onAskQuestionClick to the ask-doctor screen.
 */
package com.daldania.doctor.medicine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.gson.bean.KitQuestionInfoBean;
import com.daldania.doctor.medicine.activity.MedicineDetailActivity;
import com.daldania.doctor.util.AttachUtil;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.popupwindow.ExplainMenu;

import java.util.List;

public class MedicineAskFragment extends
		BasePullToListViewWithProgressFragment implements
		ExplainMenu.OnExplainMenuItemClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener,
		MedicineDetailActivity.OnAskQuestionClickListener {

	private static final String TAG = "MedicineAskFragment";

	private ExplainAdapter mExplainAdapter;

	/**
	 * Sent as drugId with every list request and passed on to the ask-doctor screen; it stays 0
	 * until setDrugId is called.
	 */
	private int mDrugId;

	/**
	 * Used only when opening the ask-doctor screen; it is null until setDrugName is called.
	 */
	private String mDrugName;

	private OnScrollStateChangeListener mOnScrollStateChangeListener;

	public void setOnScrollStateChangeListener(
			OnScrollStateChangeListener onScrollStateChangeListener) {
		this.mOnScrollStateChangeListener = onScrollStateChangeListener;
	}

	/**
	 * Called on every onScroll callback with the scrolled list view, not only when the scroll
	 * state changes.
	 */
	public interface OnScrollStateChangeListener {

		void onScrollStateChanged(AbsListView view);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.medicine_ask;
	}

	public static MedicineAskFragment newInstance() {
		return new MedicineAskFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mExplainAdapter = new ExplainAdapter(getActivity());
		getListView().setAdapter(mExplainAdapter);
		getListView().setOnTouchListener(this);
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast assumes a MedicineDetailActivity host; any other host throws
		// ClassCastException. Registering here is what routes the activity's ask action to
		// onAskQuestionClick.
		MedicineDetailActivity activity = (MedicineDetailActivity) getActivity();
		if (activity != null) {
			activity.setOnAskQuestionClickListener(this);
		}
	}

	@Override
	protected void readSuccess(String result, String url) {

		// Only replies from the drug-question endpoint are parsed; any other URL goes straight to
		// the base handler.
		if ("http://ask.pharmacy.example/Api/Ask19/Question/getDrugQuestion".equals(url)) {

			KitQuestionInfoBean kitQuestionInfoBean = JSONHelper.getObject(
					result, KitQuestionInfoBean.class);

			if (kitQuestionInfoBean != null
					&& kitQuestionInfoBean.getData() != null) {
				// A pull-down replaces the list, so old rows are removed before the new ones are
				// added; a pull-up only appends.
				if (mIsPullDown) {
					mExplainAdapter.removeAll();
				}
				List<KitQuestionInfoBean.Data> data = kitQuestionInfoBean.getData();

				mExplainAdapter.addAll(data);
			}

			// The base class is told to move to the next page only when this reply held at least
			// one item.
			setIsPagePlus(kitQuestionInfoBean != null
					&& kitQuestionInfoBean.getData() != null
					&& !kitQuestionInfoBean.getData().isEmpty());

			// An empty or unparsable reply to a pull-up means there is nothing more to load, so
			// the no-more-data view is shown.
			if (mIsPullUp
					&& (kitQuestionInfoBean == null
							|| kitQuestionInfoBean.getData() == null || kitQuestionInfoBean
							.getData().isEmpty())) {
				setNoMoreDataView(true);
			}

		}
		// The base handler runs last for every URL, after the adapter already holds this reply's
		// rows.
		super.readSuccess(result, url);
	}

	@Override
	protected boolean isPullUpEnabled() {
		return true;
	}

	@Override
	protected boolean isPullDownEnabled() {
		return true;
	}

	@Override
	protected void sendPullUpMessage() {
		// The base call runs first. Pull-up and pull-down send the same request: mPage decides
		// which page is fetched, and mIsPullDown/mIsPullUp decide how readSuccess merges it.
		super.sendPullUpMessage();
		sendAskListRequest();
	}

	@Override
	protected void sendPullDownMessage() {
		super.sendPullDownMessage();
		sendAskListRequest();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (mOnScrollStateChangeListener != null) {
			mOnScrollStateChangeListener.onScrollStateChanged(view);
		}

		// On every scroll the drag-top layout's touch mode follows whether AttachUtil reports the
		// list as attached; this is skipped when the view, the activity or the layout is null.
		MedicineDetailActivity activity = (MedicineDetailActivity) getActivity();
		if (view != null && activity != null
				&& activity.mDragTopLayout != null) {
			boolean shouldIntercept = AttachUtil.isAdapterViewAttach(view);
			activity.mDragTopLayout.setTouchMode(shouldIntercept);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// No action is matched here, so every touch goes on to the base onTouch.
		switch (event.getAction()) {
		default:
			break;
		}

		return super.onTouch(v, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected boolean successVisibility() {
		// The list counts as loaded only when it holds rows; failVisibility is its exact opposite,
		// and both also treat null data as empty.
		return mExplainAdapter.getData() != null
				&& !mExplainAdapter.getData().isEmpty();
	}

	@Override
	protected boolean failVisibility() {
		return mExplainAdapter.getData() == null
				|| mExplainAdapter.getData().isEmpty();
	}

	@Override
	protected String changedSuccessProgressTips() {
		return getStringInFragment(R.string.empty_data);
	}
	
	@Override
	public void onRefreshClick() {
		super.onRefreshClick();
		
		// Retries with the current mPage after the base refresh handling.
		sendAskListRequest();
	}

	@Override
	protected String setLastUpdatedLabel() {
		return TAG;
	}

	@Override
	public void onExplainMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Scrolls this list to the row picked in the explain menu.
		getListView().setSelection(position);
	}

	public void setDrugId(int drugId) {
		this.mDrugId = drugId;
	}

	public void setDrugName(String drugName) {
		this.mDrugName = drugName;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition on the parent takes any list header offset into account; a null item
		// is ignored.
		KitQuestionInfoBean.Data data = (KitQuestionInfoBean.Data) parent
				.getItemAtPosition(position);
		if (data != null) {
			startActivity(QuestionDetailActivity.actionToView(getActivity(),
					data.questionId));
		}
	}

	@Override
	public void onAskQuestionClick() {
		actionToAskDoctor();
	}

	private class ExplainAdapter extends
			SimpleBaseAdapter<KitQuestionInfoBean.Data> {

		public ExplainAdapter(Context context) {
			// Created with null data, which is why the visibility checks test getData() for null
			// as well as for empty.
			super(context, null);
		}

		@Override
		public int getItemResource() {
			return R.layout.ask_list_item;
		}

		@Override
		public View getItemView(int position, View convertView,
				SimpleBaseAdapter<KitQuestionInfoBean.Data>.ViewHolder holder) {
			TextView titleView = (TextView) holder.getView(R.id.title_txt);
			TextView timeView = (TextView) holder.getView(R.id.time_txt);
			// Fills the title and the formatted add time into the views the holder found, and
			// returns convertView as passed in.
			KitQuestionInfoBean.Data info = (KitQuestionInfoBean.Data) getItem(position);
			titleView.setText(info.getTitle());
			timeView.setText(TimeFormatUtil.formatMillisInDetail(info
					.getAddTime()));
			return convertView;
		}

	}

	public void sendAskListRequest() {
		// Starts from the token-bearing params of the base class; the page size and current page
		// come from its mPageSize and mPage. readSuccess recognises the reply by this same URL.
		RequestParams params = getRequestParams(CommonUtil.getUserToken());
		params.addBodyParameter("drugId", String.valueOf(mDrugId));
		params.addBodyParameter("pageSize", mPageSize);
		params.addBodyParameter("curPage", String.valueOf(mPage));
		sendHttpRequest("http://ask.pharmacy.example/Api/Ask19/Question/getDrugQuestion", params, "");
	}

	private void actionToAskDoctor() {
		// 友盟统计(医药详情，去问医生事件)
		CollectPostData.eventCollect(getActivity(), "zixun");
		MobclickAgent.onEvent(getActivity(), "uzixun");

		startActivity(AskDoctorActivity.actionToView(getActivity(), mDrugId,
				mDrugName, true));
	}

}
