/*
 * Lists the questions of one question type, named by the intent's question_id and question_name,
 * as a paged list that grows when the user pulls to load more. onCreate reads both extras, sets up
 * the title and list, and requests page 1; onLoadMore raises the page and requests again.
 * readSuccess builds the adapter on the first page and appends later pages to the shared mlist.
 * readError, a rejected result or any exception in readSuccess rolls back a failed load-more and
 * shows the empty stub. isLoading and page are state shared by these methods and are reset through
 * onLoad.
 */
package com.daldania.doctor.activity.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.ConvertViewAdapter;
import com.daldania.doctor.adapter.ViewBuilderDelegate;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.KitQuestionInfoBean;
import com.daldania.doctor.gson.bean.KitQuestionInfoBean.Data;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
  分类问题列表
 */
public class KitQuestionInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RefreshListView.IXListViewListener {

	private final String TAG = "KitQuestionInfoActivity";

	private Context mContext;

	private KitQuestionInfoBean mbean;

	private RefreshListView mListView;

	private List<Data> mlist;

	private Progressly mProgressly;

	private ConvertViewAdapter<KitQuestionInfoBean.Data> madapter;

	/**
	 * Shown when the type has no questions or a request fails.
	 */
	private ViewStub vs;
	private Intent intent;
	/**
	 * 问题类型id
	 */
	private String question_id;
	/**
	 * 问题类型名称
	 */
	private String question_name;
	/**
	 * 是否正在加载更多
	 */
	private boolean isLoading;
	/**
	 * 加载页码
	 */
	private int page;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kit_question_info_main);

		mContext = this;
		isLoading = false;
		page = 1;
		intent = getIntent();
		question_id = intent.getStringExtra("question_id");
		// findView reads question_name right away to build the title, so both extras must be read
		// before findView runs.
		question_name = intent.getStringExtra("question_name");
		mlist = new ArrayList<Data>();

		findView();
		setListener();
		getQuestionList();

	}

	public void findView() {
		vs = (ViewStub) findViewById(R.id.vs);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mProgressly = (Progressly) findViewById(R.id.progressly);

		// The all-questions type keeps its own name as the title; any other name gets the
		// related-questions suffix added.
		if (question_name.equals("全部问题")) {
			mTitleHelper.setTitleTvString(question_name);
		} else {
			mTitleHelper.setTitleTvString(question_name + "相关问题");
		}

		// Double-clicking the title bar scrolls the list back to its first row.
		mTitleHelper.setOnDoubleClick(new HeadBar.OnDoubleClickListener() {
			@Override
			public void onDoubleClickListener() {
				mListView.requestFocusFromTouch();
				mListView.setSelection(0);
			}
		});
	}

	public void setListener() {
		// 设置刷新/加载样式
		mListView.setLastRefreshTime(mContext, TAG);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 问题列表
	 */
	private void getQuestionList() {
		// Posts the token, the type id, a page size of 10 and the current page; after one
		// load-more page is 2 and items 11-20 are requested.
		RequestParams me = new RequestParams();
		me.addBodyParameter("token", CommonUtil.getUserToken());
		me.addBodyParameter("questionTypeId", String.valueOf(question_id));
		me.addBodyParameter("pageSize", "10");
		me.addBodyParameter("curPage", String.valueOf(page));
		sendHttpRequest("https://api.example/Api/Ask19/Question/getTypeQuestion", me, "");
	}

	/**
	 * Only a load-more is rolled back: page drops to the last page received, so the next pull
	 * retries the same page.
	 */
	@Override
	protected void readError(HttpException error, String msg) {
		super.readError(error, msg);
		if (isLoading) {
			page--;
			onLoad();
		}
		mProgressly.setVisibility(View.GONE);
		vs.setVisibility(View.VISIBLE);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		mbean = JSONHelper.getObject(result, KitQuestionInfoBean.class);

		// Any exception here, including a null mbean from a failed parse, is printed, the progress
		// view is hidden and the stub is shown.
		try {
			if (ErrorUtil.validateResult(mContext, mbean.getResult())) {

				if (!isLoading) // later pages are added to the list the adapter already shows
					madapter = new ConvertViewAdapter<KitQuestionInfoBean.Data>(
							((Activity) mContext).getLayoutInflater(),
							new ViewBuilder());
				mlist.addAll(mbean.getData());
				// A load-more only resets the loading state and relies on notifyDataSetChanged
				// below; a first page hands mlist to the new adapter and attaches it.
				if (isLoading) {
					onLoad();
				} else {
					madapter.update(mlist);
					mListView.setAdapter(madapter);
				}
				// Runs in both branches, so items appended by a load-more become visible.
				madapter.notifyDataSetChanged();
				// The stub appears only when nothing has arrived at all; an empty later page keeps
				// earlier items on screen.
				if (mlist.size() == 0) {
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

		} catch (Exception e) {
			e.printStackTrace();
			if (isLoading) {
				page--;
				onLoad();
			}
			mProgressly.setVisibility(View.GONE);
			vs.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 条目监听
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		MobclickAgent.onEvent(mContext, "questionResultItem");
		Intent il = new Intent(mContext, QuestionDetailActivity.class);
		// position is one ahead of the mlist index, so position 1 opens mlist.get(0).
		il.putExtra("questionId", mlist.get(position - 1).questionId);
		il.putExtra("title", mlist.get(position - 1).title);
		startActivity(il);

		CollectUtil.setMapVal("position", String.valueOf(position));
		// The type name stands in the keyword slot of the collected event, since this screen has
		// no typed search.
		CollectUtil.setMapValNotClear("keyword", question_name);
		CollectUtil.setMapValNotClear("id",
				String.valueOf(mlist.get(position - 1).questionId));
		CollectPostData.eventCollect(mContext, "moreAskList",
				CollectUtil.getMapVal());

		MobclickAgent.onEvent(mContext, "umoreAskList");

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops the animations and clears isLoading; nothing is reloaded.
		onLoad();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The guard stops repeated pulls from advancing page twice before a response arrives.
		if (!isLoading) {
			isLoading = true;
			page++;
			getQuestionList();
		}
	}

	/***
	 * 停止刷新
	 */
	private void onLoad() {
		// Must follow every finished load-more, or isLoading stays true and onLoadMore ignores
		// every later pull.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoading = false;
	}

	/**
	 * Uses the same row layout as the keyword search, but the row title shows the question's
	 * content field instead of a title.
	 */
	class ViewBuilder implements ViewBuilderDelegate<Data> {

		@Override
		public View newView(LayoutInflater inflater, Data data) {
			View view = inflater.inflate(R.layout.search_question_item,
					null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, Data data) {
			ViewHolder holder = (ViewHolder) view.getTag();

			holder.ImgLinely.setBackgroundResource(R.drawable.reply01);
			holder.TitleText.setText(data.content);
			int rep = data.replyCount;
			if (rep == 0) { // 回复数为0 就用没有回复的图片
				holder.ImgLinely.setBackgroundResource(R.drawable.noreply01);
			} else { // 回复数不为0 就用有回复的图片
				holder.ImgLinely.setBackgroundResource(R.drawable.reply01);
			}

			holder.CountText.setText(String.valueOf(rep));
			// addTime seconds become milliseconds; 1000L keeps the multiplication in long
			// arithmetic, so 3,000,000 seconds gives 3,000,000,000 ms without int overflow.
			holder.TimeText.setText(TimeFormatUtil.formatToMDHMS(new Date(
					data.addTime * 1000L)));
		}

		@Override
		public void releaseView(View view, Data data) {

		}
	}

	/**
	 * Caches the four row views found once in newView, so bindView can fill them without another
	 * lookup.
	 */
	private static final class ViewHolder {

		/**
		 * 回复数
		 */
		public TextView CountText;
		/**
		 * 问题内容
		 */
		public TextView TitleText;
		/**
		 * 问题日期时间
		 */
		public TextView TimeText;
		/**
		 * 图标线性布局
		 */
		public LinearLayout ImgLinely;

		public ViewHolder(View view) {

			CountText = (TextView) view.findViewById(R.id.question_count);
			TitleText = (TextView) view.findViewById(R.id.question_title);
			TimeText = (TextView) view.findViewById(R.id.question_time);
			ImgLinely = (LinearLayout) view.findViewById(R.id.question_img);
		}

	}

}
