/*
 * Browses experts by department. onCreate requests the department list and page 1 of all experts.
 * readSuccess routes each response by its URL, either filling the department grid or adding an
 * expert page. Scrolling to the end requests the next page, and tapping a department restarts at
 * page 1 with that department's typeId. Any failure shows a tap-to-retry message. A request sets
 * loadingPage, and only a successful expert response copies it into curPage.
 */
package com.daldania.doctor.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.ExtendBaseActivity;
import com.daldania.doctor.education.adapter.ExpertAdapter;
import com.daldania.doctor.education.adapter.ExpertHeaderAdapter;
import com.daldania.doctor.education.bean.KeshiBean;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家在线：按科室浏览名医堂
 */
public class ExpertActivity extends ExtendBaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private static final String URL_KESHI = "http://api.example/Api/Ask19/Special/keshiList";
	private static final String URL_EXPERTS = "http://api.example/Api/Ask19/Special/expertsOnline";

	private TextView errorTV;
	private ExpertHeaderAdapter headerAdapter;
	private ExpertAdapter expertAdapter;
	private List<KeshiBean.KeshiContent> keshiList = new ArrayList<KeshiBean.KeshiContent>();
	private List<Expert.ExpertContent> list = new ArrayList<Expert.ExpertContent>();
	private Gson gson = new Gson();
	/** 选中的科室，空为全部 */
	private String typeId = "";
	private int curPage = 1;
	/**
	 * The page of the most recent expert request. Retry resends it, and readSuccess copies it into
	 * curPage.
	 */
	private int loadingPage = 1;
	/**
	 * Stays 0 until the first page arrives, so onScroll requests nothing before then.
	 */
	private int totalPage = 0;
	/**
	 * Set when an expert request starts. It is cleared by an expert success or by any error, so
	 * onScroll does not start a second page load in between.
	 */
	private boolean isLoading;
	/** 正在进行的专家请求，发起新请求时取消，其结果不再显示 */
	private HttpHandler<String> expertsRequest;

	public static Intent actionToView(Context context) {
		return new Intent(context, ExpertActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert);
		setTitle("专家在线");
		errorTV = (TextView) findViewById(R.id.expert_error_tv);
		GridView gridView = (GridView) findViewById(R.id.expert_head_grid);
		ListView listView = (ListView) findViewById(R.id.expert_listview);
		headerAdapter = new ExpertHeaderAdapter(this, keshiList);
		gridView.setAdapter(headerAdapter);
		gridView.setOnItemClickListener(this);
		expertAdapter = new ExpertAdapter(this, list);
		listView.setAdapter(expertAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		errorTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorTV.setVisibility(View.GONE);
				// The department request is resent only if it never filled the grid. The expert
				// page that was loading when the error came is always repeated.
				if (keshiList.isEmpty()) {
					sendHttpRequest(URL_KESHI, getRequestParams(CommonUtil.getUserToken()), null);
				}
				loadExperts(loadingPage);
			}
		});
		sendHttpRequest(URL_KESHI, getRequestParams(CommonUtil.getUserToken()), null);
		loadExperts(1);
	}

	private void loadExperts(int page) {
		isLoading = true;
		loadingPage = page;
		RequestParams params = getRequestParams(CommonUtil.getUserToken());
		params.addBodyParameter("curPage", String.valueOf(page));
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("typeId", typeId);
		// Cancelling the older request first means a department change or a retry replaces a page
		// load still in flight, and its stale result is not shown.
		if (expertsRequest != null) {
			expertsRequest.cancel(true);
		}
		expertsRequest = sendHttpRequest(URL_EXPERTS, params, null, false);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		if (url.equals(URL_KESHI)) {
			KeshiBean keshiBean = gson.fromJson(result, KeshiBean.class);
			keshiList.clear();
			// A response without data leaves the department list empty instead of throwing.
			if (keshiBean.getData() != null) {
				keshiList.addAll(keshiBean.getData());
			}
			headerAdapter.hideMore();
		} else if (url.equals(URL_EXPERTS)) {
			isLoading = false;
			Expert expert = gson.fromJson(result, Expert.class);
			curPage = loadingPage;
			// The page total arrives as a string and is trimmed before parsing, so " 3 " gives 3.
			// A non-numeric value throws NumberFormatException.
			totalPage = Integer.parseInt(expert.getTotalPage().trim());
			// Page 1 replaces the list, both on the first load and after a department change.
			// Later pages append, so pages 1, 2 and 3 of 10 items each give 30 rows.
			if (curPage == 1) {
				list.clear();
			}
			if (expert.getData() != null) {
				list.addAll(expert.getData());
			}
			expertAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		isLoading = false;
		// A failed department request and a failed expert request both show the same retry
		// message.
		errorTV.setText("获取数据失败，点击重试");
		errorTV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The type of the key_tag tag decides the action, so this one listener serves both the
		// grid and the list. Department entries whose name equals one of the adapter's tag strings
		// act as controls rather than departments.
		Object o = view.getTag(R.string.key_tag);
		if (o instanceof Expert.ExpertContent) {
			startActivity(ExpertDetailActivity.actionToView(this, (Expert.ExpertContent) o));
		} else if (o instanceof KeshiBean.KeshiContent) {
			KeshiBean.KeshiContent keshi = (KeshiBean.KeshiContent) o;
			String name = keshi.getTypeName();
			if (ExpertHeaderAdapter.SHOW_MORE_TAG.equals(name)) {
				headerAdapter.showMore();
			} else if (ExpertHeaderAdapter.HIDE_MORE_TAG.equals(name)) {
				headerAdapter.hideMore();
			} else if (!ExpertHeaderAdapter.TEMP_TAG.equals(name)) {
				typeId = keshi.getTypeId();
				loadExperts(1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到底部时加载下一页
		if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& curPage < totalPage) {
			loadExperts(curPage + 1);
		}
	}
}
