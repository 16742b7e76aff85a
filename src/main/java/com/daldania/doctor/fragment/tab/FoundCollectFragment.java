/*
 * Shows the user's saved health-report favourites in a pull-to-refresh list that is loaded page by
 * page from a POST endpoint. onResume and onRefresh reset curpage to 1 and call
 * requestCollectFoundsList, and onLoadMore calls it again for the next page. The request callback
 * merges each page into list, which the adapter shares, and posts code 0, 1 or 2 to handler to
 * switch between the empty text, the list and the progress view. A tap opens the item's page in a
 * web view. A long press opens a delete screen, and its result removes that row in
 * onActivityResult.
 */
package com.daldania.doctor.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.DeleteItemActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.adapter.FoundCollectionAdapter;
import com.daldania.doctor.gson.bean.FoundCollections;
import com.daldania.doctor.gson.bean.RecommendInfoContent;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FoundCollectFragment extends Fragment implements RefreshListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Wraps the same list instance that the request code fills, so any change to list needs
	 * notifyDataSetChanged before it shows.
	 */
	private FoundCollectionAdapter adapter;
	private List<RecommendInfoContent> list = new ArrayList<RecommendInfoContent>();
	/**
	 * One-based number of the next page to fetch, moved forward only after a page leaves the list
	 * non-empty.
	 */
	private int curpage = 1;
	/**
	 * Page count from the server, 0 until the first response arrives, which is why page 1 is
	 * exempt from the end-of-data check.
	 */
	private int totalpage;
	private Context context;
	/**
	 * Row position of the last long press, kept so that onActivityResult knows which entry the
	 * delete screen acted on.
	 */
	private int curPosition;
	@ViewInject(R.id.my_collections_list)
	private RefreshListView refreshListView;
	@ViewInject(R.id.no_collections_Text)
	private TextView noCollections;
	@ViewInject(R.id.collection_progress)
	private Progressly progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_collections, container, false);
		// context is set here and not in onCreate, so the intents and toasts below depend on the
		// view having been created first.
		context = getActivity();
		// Fills the @ViewInject fields, so it must run before any of them is used on the next
		// lines.
		ViewUtils.inject(this, view);
		adapter = new FoundCollectionAdapter(getActivity(), list);
		refreshListView.setAdapter(adapter);
		refreshListView.setPullLoadEnable(true);
		refreshListView.setXListViewListener(this);
		return view;
	}
	
	@OnItemLongClick(R.id.my_collections_list)
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		curPosition = position;
		Intent intent = new Intent(context, DeleteItemActivity.class);
		// The row position is taken as one above the adapter index, so position 1 reads item 0.
		// onItemClick and onActivityResult use the same offset.
		intent.putExtra("id", ((RecommendInfoContent) adapter.getItem(position-1)).getHealthReportId());
		intent.putExtra("type", 1);
		// onActivityResult never checks request code 3 and handles every result it receives.
		startActivityForResult(intent, 3);
		return true;
	}
	
	@OnItemClick(R.id.my_collections_list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("WEB_URL", ((RecommendInfoContent) adapter.getItem(position-1)).getJumpUrl());
		intent.putExtra("web_pic_url", ((RecommendInfoContent) adapter.getItem(position-1)).getSmallImageUrl());
		intent.putExtra("healthReportId", ((RecommendInfoContent) adapter.getItem(position-1)).getHealthReportId());
		startActivity(intent);
	}
	
	/**
	 * Fetches page curpage. With totalpage 3, loading page 3 moves curpage to 4, and the next call
	 * returns early. Page 1 always passes the page check, and a non-zero refreshListView.state
	 * blocks every page.
	 */
	private void requestCollectFoundsList(){
		// Only request while the list is idle and more pages remain
		if(refreshListView.state != 0 || (curpage > totalpage && curpage != 1) ){
			refreshListView.stopRefresh();
			return;
		}
		// Only a first-page load hides the list behind the progress view. Later pages load while
		// the rows stay visible.
		if(curpage == 1){
			handler.sendEmptyMessage(2);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", Constants.userId);
		String token = CommonUtil.getUserToken(Constants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("curPage", String.valueOf(curpage));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://m.shop.example/Api/VersionOne/HealthReportFavorite/list", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				// A failed later page keeps the rows already shown. Only a failed first page
				// switches to the empty text.
				if(curpage==1){
					handler.sendEmptyMessage(0);
				}
				refreshListView.stopRefresh();
				ToastUtils.show(context, R.string.load_error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				refreshListView.stopRefresh();
				String result = response.result;
				if(StringUtil.isEmpty(result)){
					if(curpage==1){
						handler.sendEmptyMessage(0);
					}
					ToastUtils.show(context, R.string.load_error);
				}else{
					try {
						if(ErrorUtil.validateResult(context, result)){
							String dataString = (String) JSONHelper.getField(result, "data", 0);
							// An empty data field or the literal "[]" counts as no data and falls
							// through to the handling after the try block.
							if(StringUtil.isNotEmpty(dataString) && !dataString.equals("[]")){
								Gson gson = new Gson();
								FoundCollections collections = gson.fromJson(dataString, FoundCollections.class);
								if(collections != null){
									// The old rows are cleared only once a first page has parsed,
									// so a failed refresh leaves them in place.
									if(curpage==1){
										list.clear();
									}
									totalpage = collections.getTotalPage();
									List<RecommendInfoContent> tempList = collections.getList();
									// Items already in list, compared with equals, are skipped, so
									// a page that overlaps earlier rows adds no duplicates.
									for(RecommendInfoContent item : tempList){
										if(!list.contains(item)){
											list.add(item);
										}
									}
									
									if(list.size() == 0){
										handler.sendEmptyMessage(0);
									}else{
										adapter.notifyDataSetChanged();
										// The page number moves forward only here, after a page
										// has left the list non-empty.
										curpage += 1;
										if(curpage > totalpage){
											refreshListView.loadAll();
										}
										handler.sendEmptyMessage(1);
									}
									// Returning here skips the fallback below. The fallback runs
									// when validation fails, the data is empty or "[]", the parse
									// gives null, or an exception is thrown.
									return;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(curpage==1){
						handler.sendEmptyMessage(0);
					}else{
						ToastUtils.show(context, R.string.load_error);
					}
				}
			}
		});
	}
	
	/**
	 * Code 0 shows only the empty text, 1 only the list and 2 only the progress view. Each state
	 * sets all three views, so the order of messages does not matter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.GONE);
				noCollections.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				noCollections.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.VISIBLE);
				noCollections.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		curpage = 1;
		requestCollectFoundsList();
	}

	@Override
	public void onLoadMore() {
		// Past the last page, no request is sent and the list is only marked as fully loaded.
		if(curpage > totalpage){
			refreshListView.stopRefresh();
			refreshListView.loadAll();
		}else{
			requestCollectFoundsList();;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the data and its flag are checked, not the request or result codes. Android
		// delivers this before onResume, which then reloads page 1.
		if(data != null){
			// A missing flag extra is treated as a failed delete.
			if(data.getBooleanExtra("flag", false)){
				list.remove(curPosition-1);
				adapter.notifyDataSetChanged();
				if(list.size() == 0){
					handler.sendEmptyMessage(0);
				}
			}else{
				ToastUtils.show(context, "问题删除失败，请重试");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1, including a return from the web view or the delete
		// screen.
		curpage = 1;
		requestCollectFoundsList();
		// Page tracking starts here and is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("FoundCollectFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FoundCollectFragment");
	}
	
}
