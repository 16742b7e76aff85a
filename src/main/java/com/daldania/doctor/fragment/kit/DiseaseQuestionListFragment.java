/*
 * Shows a paged list of questions for the type id passed in the "question_id" argument.
 * onCreateView sets up the RefreshListView and requests page 1, and onLoadMore increments page and
 * requests the next page, guarded by isLoading so only one load-more request is pending at a time.
 * readSuccess appends each page to mlist and hands the whole list to ConvertViewAdapter, which
 * builds rows through ViewBuilder. readError and failed result codes step page back when a
 * load-more was pending and show the ViewStub placeholder. Pull-to-refresh only stops the
 * indicators and sends no request.
 */
package com.daldania.doctor.fragment.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.base.BaseFragment;
import com.daldania.doctor.adapter.ConvertViewAdapter;
import com.daldania.doctor.adapter.ViewBuilderDelegate;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.KitQuestionInfoBean;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;
import com.daldania.watcher.Watcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiseaseQuestionListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RefreshListView.IXListViewListener, Watcher {
	private RefreshListView mListView;
	private Progressly mProgressly;
	private Context mContext;
	protected String question_id;
	/**
	 * True only while a load-more request is pending; readSuccess and readError use it to tell
	 * those responses apart from the first load.
	 */
	private boolean isLoading;
	private ConvertViewAdapter<KitQuestionInfoBean.Data> madapter;
	/**
	 * One-based page sent as curPage; it is incremented before a load-more request and decremented
	 * when that request fails.
	 */
	protected int page;
	private KitQuestionInfoBean mbean;
	private List<KitQuestionInfoBean.Data> mlist;
	/**
	 * Placeholder made visible when a request fails or the first load returns no items.
	 */
	private ViewStub vs;
	private final String TAG="DiseaseQuestionListFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kit_question_info_main, container, false);
		mListView = (RefreshListView) view.findViewById(R.id.listview);
		mProgressly = (Progressly) view.findViewById(R.id.progressly);
		vs = (ViewStub) view.findViewById(R.id.vs);
		// 启用下拉刷新以及设置最近刷新时间
		mListView.setLastRefreshTime(getActivity(),TAG);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mContext = getActivity();
		isLoading = false;
		page = 1;
		question_id = getArguments().getString("question_id");
		mlist = new ArrayList<KitQuestionInfoBean.Data>();
		onNetTask();
		return view;
	}

	@Override
	public void onRefresh() {
		// Refresh sends no request: it only ends both indicators and clears isLoading, leaving
		// mlist unchanged.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		MyLog.i("-----------loadMore" + isLoading);
		// Example: after page 1 loads, two quick load-more gestures send only one request for page
		// 2; the second is ignored until onLoad clears isLoading.
		if (!isLoading) {
			isLoading = true;
			page++;
			onNetTask();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(mContext, "questionResultItem");
		Intent intent = new Intent(mContext, QuestionDetailActivity.class);
		// List positions run one ahead of mlist indices, so position 1 opens mlist[0].
		intent.putExtra("questionId", mlist.get(position - 1).questionId);
		intent.putExtra("title", mlist.get(position - 1).title);
		// The raw list position, not the mlist index, is recorded for the collected event along
		// with the question id.
		CollectUtil.setMapVal("position", String.valueOf(position));
		CollectUtil.setMapValNotClear("id", mlist.get(position - 1).questionId);
		CollectPostData.eventCollect(mContext, "askQuesListClick", CollectUtil.getMapVal());
		MobclickAgent.onEvent(mContext, "uaskQuesListClick");
		startActivity(intent);
	}

	/**
	 * Ends both the refresh and load-more indicators and allows the next load-more.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoading = false;
	}

	// 请求网络
	public void onNetTask(Object... args) {
		// Each request asks for 10 questions of the current type at page page.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		params.addBodyParameter("questionTypeId", question_id + "");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("curPage", page + "");
		sendHttpRequest("http://api.example/Api/Ask19/Question/getTypeQuestion", params, "");
	}

	@Override
	protected void readError(HttpException exception, String url) {
		super.readError(exception, url);
		// Rollback example: with page 2 loaded, a failed request for page 3 returns page to 2, so
		// the next load-more asks for page 3 again.
		if (isLoading) {
			page--;
			onLoad();
		}
		mProgressly.setVisibility(View.GONE);
		// The placeholder is shown on failure even when earlier pages are already listed.
		vs.setVisibility(View.VISIBLE);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		mbean = JSONHelper.getObject(result, KitQuestionInfoBean.class);
		if (ErrorUtil.validateResult(mContext, mbean.getResult())) {
			// The adapter is created on the first successful response and reused for later pages.
			if (madapter == null)
				madapter = new ConvertViewAdapter<KitQuestionInfoBean.Data>(((Activity) mContext)
						.getLayoutInflater(), new ViewBuilder());
			mlist.addAll(mbean.getData());
			madapter.notifyDataSetChanged();
			// The first load attaches the adapter to the list; a load-more only updates its data
			// and ends the indicator.
			if (isLoading) {
				madapter.update(mlist);
				onLoad();
				
			}else{
				madapter.update(mlist);
				mListView.setAdapter(madapter);
			}
			// The placeholder appears only when no items have arrived at all.
			if(mlist.size()==0){
				vs.setVisibility(View.VISIBLE);
			}
			mListView.stopLoadMore();
			mProgressly.setVisibility(View.GONE);
		} else {
			if (isLoading) {
				page--;
				onLoad();
			}
			mProgressly.setVisibility(View.GONE);
			vs.setVisibility(View.VISIBLE);
		}
	}

	class ViewBuilder implements ViewBuilderDelegate<KitQuestionInfoBean.Data> {
		public View newView(LayoutInflater layoutInflater, KitQuestionInfoBean.Data data) {
			View view = layoutInflater.inflate(R.layout.search_question_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, KitQuestionInfoBean.Data data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();

			viewHolder.ImgLinely.setBackgroundResource(R.drawable.reply01);
			viewHolder.TitleText.setText(data.content);
			int replyCount=data.replyCount;
			// Questions with no replies get the no-reply background; any other count gets the
			// reply background.
			if (replyCount == 0)
				viewHolder.ImgLinely.setBackgroundResource(R.drawable.noreply01);
			else
				viewHolder.ImgLinely.setBackgroundResource(R.drawable.reply01);
			viewHolder.CountText.setText(replyCount + "");
			// addTime is in seconds; the 1000L factor makes the product a long, since for example
			// 1,500,000,000 s times 1000 would overflow an int.
			viewHolder.TimeText.setText(TimeFormatUtil.formatToMDHMS(new Date(data.addTime * 1000L)));

		}

		@Override
		public void releaseView(View view, KitQuestionInfoBean.Data data) {
		}
	}

	/**
	 * Caches the four views looked up once per inflated row; newView stores it as the row's tag
	 * and bindView reads it back.
	 */
	private static final class ViewHolder {

		public TextView CountText, TitleText, TimeText;
		public LinearLayout ImgLinely;

		public ViewHolder(View v) {
			CountText = (TextView) v.findViewById(R.id.question_count);
			TitleText = (TextView) v.findViewById(R.id.question_title);
			TimeText = (TextView) v.findViewById(R.id.question_time);
			ImgLinely = (LinearLayout) v.findViewById(R.id.question_img);
		}
	}

	@Override
	public void onResume() {
		MobclickAgent.onEvent(getActivity(), "drugQuestion");
		super.onResume();
	}

	@Override
	public void notify(int tabIndex) {
		// Tab index 1 belongs to this list: it takes focus from touch mode and selects row 0 so
		// the list scrolls back to the top.
		if (tabIndex == 1) {
			mListView.requestFocusFromTouch();
			mListView.setSelection(0);
		}
	}
}
