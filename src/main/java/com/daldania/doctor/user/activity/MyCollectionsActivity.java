/*
 * Shows the signed-in user's saved items in a pull-to-refresh list that is filled page by page
 * from a POST endpoint, 12 items per page. requestCollectsList is the single loader: onResume,
 * pull-to-refresh and the retry tap restart it at page 1, while onLoadMore continues from curpage
 * until totalpage is passed. Results are appended to the shared list behind the adapter. Handler
 * messages then pick one of four screens: empty, list, spinner or error. A tap opens a screen
 * chosen by the item's type. A long press opens DeleteItemActivity, and its result removes the
 * pressed row locally.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.gson.bean.MyCollectionsBean;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.user.adapter.MyCollectionsAdapter;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:收藏内容列表
 *
 */
public class MyCollectionsActivity extends Activity implements RefreshListView.IXListViewListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{
	/**
	 * The view fields marked with ViewInject are filled by ViewUtils.inject in onCreate and stay
	 * null until it runs.
	 */
	@ViewInject(R.id.favorite_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.my_collections_list)
	private RefreshListView refreshListView;
	private Context context;
	/**
	 * The same list instance is given to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private List<MyCollectionsBean> list = new ArrayList<MyCollectionsBean>();
	@ViewInject(R.id.collections_warm)
	private TextView failText;
	@ViewInject(R.id.no_collections_Text)
	private TextView noCollections;
	private MyCollectionsAdapter adapter;
	@ViewInject(R.id.collection_progress)
	private Progressly progressBar;
	/**
	 * curpage is the next page to request and totalpage is the page count the server last
	 * reported. For example, with totalpage 3, a successful load of page 1 moves curpage to 2.
	 * curPosition keeps the raw list position of the last long press for onActivityResult.
	 */
	private int curpage = 1, totalpage = 1,curPosition;
	private final String TAG = "MyCollectionsActivity";
	/**
	 * Lets the full-screen spinner appear only for the first request in the activity's life; later
	 * refreshes keep the list on screen.
	 */
	private boolean isFirstTime = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collections);
		// Must run before any injected view is touched below.
		ViewUtils.inject(this);
		this.context = this;
		
		headBar.setTitleTvString("我的收藏");
		
		adapter = new MyCollectionsAdapter(context, list);
		// TAG is the key under which the last refresh time is saved in onSuccess and read back in
		// onResume.
		refreshListView.setLastRefreshTime(context, TAG);
		refreshListView.setAdapter(adapter);
		refreshListView.setPullLoadEnable(true);
		refreshListView.setXListViewListener(this);
	}
	
	/**
	 * List positions are one ahead of adapter indices, so a press at position 3 reads item 2.
	 * Returning true consumes the press. Request code 3 is not checked when the result comes back.
	 */
	@OnItemLongClick(R.id.my_collections_list)
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		curPosition = position;
		Intent intent = new Intent(context, DeleteItemActivity.class);
		intent.putExtra("id", ((MyCollectionsBean) adapter.getItem(position-1)).sourceId);
		intent.putExtra("type", ((MyCollectionsBean) adapter.getItem(position-1)).type);
		startActivityForResult(intent, 3);
		return true;
	}
	
	
	/**
	 * Types 1 and 4 both open the web view and differ only in healthTypeId. Type 3 passes pageUrl
	 * as the video image. Type 5 parses sourceId, and doctorId when it is not empty, as longs. Any
	 * other type does nothing.
	 */
	@OnItemClick(R.id.my_collections_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MyCollectionsBean collectionsBean = (MyCollectionsBean) adapter.getItem(position-1);
		int type = collectionsBean.type;
		switch (type) {
		case 1:
			 Intent intent = new Intent(context, WebViewActivity.class);
			 intent.putExtra("web_url", collectionsBean.pageUrl);
			 intent.putExtra("share_pic", collectionsBean.imgPath);
			 intent.putExtra("healthReportId", collectionsBean.sourceId);
			 intent.putExtra("healthTypeId", 1);
			 startActivity(intent);
			 break;
		case 2:
			 Intent questionActivity = new Intent(context,QuestionDetailActivity.class);
			 questionActivity.putExtra("questionId", collectionsBean.sourceId);
			 startActivity(questionActivity);
			 break;
		case 3:
			 Intent leshiActivity = new Intent(context,VideoPlayerActivity.class);
			 leshiActivity.putExtra("current_video_id", collectionsBean.sourceId);
			 leshiActivity.putExtra("current_video_image", collectionsBean.pageUrl);
			 startActivity(leshiActivity);
			 break;
		case 4:
			 Intent baodianIntent = new Intent(context, WebViewActivity.class);
			 baodianIntent.putExtra("web_url", collectionsBean.pageUrl);
			 baodianIntent.putExtra("share_pic", collectionsBean.imgPath);
			 baodianIntent.putExtra("healthReportId", collectionsBean.sourceId);
			 baodianIntent.putExtra("healthTypeId", 4);
			 startActivity(baodianIntent);
			 break;
		case 5:
			Intent expertIntent = new Intent(context, ExpertDetailActivity.class);
			expertIntent.putExtra("EXPERT_ID", Long.parseLong(collectionsBean.sourceId));
			if (StringUtil.isNotEmpty(collectionsBean.doctorId)) {
				expertIntent.putExtra("DOCTOR_ID", Long.parseLong(collectionsBean.doctorId));
			}
			startActivity(expertIntent);
			break;
		}
	}
	
	/**
	 * 请求我的收藏列表
	 */
	private void requestCollectsList(boolean isRefresh) {
		// A refresh restarts paging, so the page-1 branch in onSuccess clears the old rows.
		if(isRefresh) {
			curpage = 1;
			totalpage = 1;
		}
		if(curpage == 1 && isFirstTime)
			handler.sendEmptyMessage(2);
		
		isFirstTime = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", TempConstants.userId);//用户id
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token",token);//token值
		params.addBodyParameter("pageId", String.valueOf(curpage));//当前页码
		// The fixed page size of 12 must match how the server counts totalPage.
		params.addBodyParameter("pageSize", String.valueOf(12));//每页显示的数量
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/Favicons/index", params,
				new RequestCallBack<String>() {

					// Both indicators are stopped because either a pull-to-refresh or a load-more
					// may be pending. The error screen replaces the list only for page 1; later
					// pages keep the rows already shown.
					@Override
					public void onFailure(HttpException error, String arg1) { 
						LogUtils.i("异常：" + arg1);
						refreshListView.stopRefresh();
						refreshListView.stopLoadMore();
						//加载出错显示错误界面
						if (curpage == 1) {
							handler.sendEmptyMessage(3);
						}
						ToastUtils.show(context, R.string.load_error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						refreshListView.stopRefresh();
						refreshListView.stopLoadMore();
						String result = resp.result;
						// An empty body is treated like a network failure.
						if(StringUtil.isEmpty(result)) {
							//加载出错显示错误界面
							if (curpage == 1) {
								handler.sendEmptyMessage(3);
							}
							ToastUtils.show(context, R.string.load_error);
						}else {
							Gson gson = new Gson();
							try {
								// The success path needs a valid result and a non-null data array.
								// Anything else, including a Gson exception, falls through to the
								// error handling after the try block.
								if(ErrorUtil.validateResult(context, result)) {
									MyCollectionsBean bean = gson.fromJson(result, MyCollectionsBean.class);
									if (bean.data != null) {
										totalpage = bean.totalPage;
										// Clearing here instead of before the request keeps the
										// old rows visible until new ones arrive.
										if(curpage == 1) {//清空数据
											list.clear();
											ToolsUtils.savaTime(context, TAG,ToolsUtils.getCurrentTime());
										}
										list.addAll(bean.data);
										// An empty first page shows the empty screen and returns
										// early, so curpage stays unchanged.
										if(list.size() == 0) {//已收藏列表为空
											handler.sendEmptyMessage(0);
											return;
										}
										adapter.notifyDataSetChanged();
										curpage++;
										// With totalPage 2, loading page 2 raises curpage to 3, so
										// the "all loaded" toast shows and onLoadMore stops
										// requesting.
										if(curpage > totalpage) {
											ToastUtils.show(context, "已加载全部");
										}
										handler.sendEmptyMessage(1);
										return;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							//加载出错显示错误界面
							if (curpage == 1) {
								handler.sendEmptyMessage(3);
							}else {
								ToastUtils.show(context, R.string.load_error);
							}
						}
					}
				});
	}
	
	//异步机制
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.GONE);
				noCollections.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				break;
			case 1: 
				progressBar.setVisibility(View.GONE);
				noCollections.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
				failText.setVisibility(View.GONE);
				break;
			case 2:
				progressBar.setVisibility(View.VISIBLE);
				noCollections.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				noCollections.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				failText.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	@Override
	public void onRefresh() {
		requestCollectsList(true);
	}
	@Override
	public void onLoadMore() {
		// Once curpage passes totalpage, no request is made and only the load-more footer is
		// stopped.
		if( curpage > totalpage){
			refreshListView.stopLoadMore();
			ToastUtils.show(context, "已加载全部");
		}else {
			requestCollectsList(false);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result means the delete screen returned nothing. A missing flag counts as
		// success. The row removed is curPosition-1, matching the offset used on long press.
		if (data != null) {
			boolean flag = data.getBooleanExtra("flag", true);
			if (flag) {
				list.remove(curPosition-1);
				adapter.notifyDataSetChanged();
				// Removing the last row switches to the empty screen.
				if (list.size() == 0) {
					handler.sendEmptyMessage(0);
				}
			}else {
				ToastUtils.show(context, "删除失败，请重试");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning from the delete screen delivers onActivityResult before onResume, so this
		// page-1 reload follows any local removal.
		curpage = 1;
		requestCollectsList(true);
		refreshListView.setRefreshTime(ToolsUtils.getLastFreshTime(this, TAG));
		// Analytics page tracking; it is paired with onPageEnd in onPause under the same name.
		MobclickAgent.onPageStart("QuestionsCollectFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionsCollectFragment");
	}

	@OnClick(R.id.collections_warm)
	@Override
	public void onClick(View v) {
		// Retry from the error text clears the rows and shows the spinner before reloading page 1.
		switch (v.getId()) {
		case R.id.collections_warm:
			curpage = 1;
			list.clear();
			handler.sendEmptyMessage(2);
			requestCollectsList(true);
			break;
		}
	}
}
