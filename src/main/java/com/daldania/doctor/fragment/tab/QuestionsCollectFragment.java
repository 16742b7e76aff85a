/*
 * Shows the user's favourite questions in a pull-to-refresh list that is loaded page by page from
 * a POST endpoint. onResume and onRefresh reset curpage to 1 and call requestCollectQuestionsList,
 * and onLoadMore calls it again for the next page. The callback merges each page into list, which
 * the adapter shares, and posts code 0, 1 or 2 to handler to switch between the empty text, the
 * list and the progress view. A tap opens the question detail screen. A long press opens a delete
 * screen with type 2, and its result removes that row.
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
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.adapter.QuestionCollectionAdapter;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.gson.bean.QuestionCollections;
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

public class QuestionsCollectFragment extends Fragment implements RefreshListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Holds the same list instance that the request code fills, so any change to list needs
	 * notifyDataSetChanged before it shows.
	 */
	private QuestionCollectionAdapter adapter;
	private List<QuestionBean> list = new ArrayList<QuestionBean>();
	/**
	 * One-based number of the next page, moved forward only after a page leaves the list
	 * non-empty.
	 */
	private int curpage = 1;
	/**
	 * Page count from the server, 0 until the first response arrives, so page 1 is always allowed
	 * through.
	 */
	private int totalpage;
	private Context context;
	/**
	 * Row position of the last long press, read in onActivityResult to pick the entry to remove.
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
		context = getActivity();
		// Fills the @ViewInject fields, so it must come before refreshListView is used below.
		ViewUtils.inject(this, view);
		adapter = new QuestionCollectionAdapter(context, list);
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
		// The same offset is used on tap and on removal.
		intent.putExtra("id", ((QuestionBean) adapter.getItem(position-1)).getQuestionId());
		intent.putExtra("type", 2);
		// Request code 2 is not checked when the result comes back.
		startActivityForResult(intent, 2);
		return true;
	}
	
	@OnItemClick(R.id.my_collections_list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("questionId", ((QuestionBean) adapter.getItem(position-1)).getQuestionId());
		startActivity(intent);
		
	}
	
	/**
	 * Fetches page curpage. With totalpage 2, loading page 2 moves curpage to 3, so the next
	 * load-more returns early. A non-zero refreshListView.state blocks every page.
	 */
	private void requestCollectQuestionsList(){
		// Only request while the list is idle and more pages remain
		if(refreshListView.state != 0 || (curpage > totalpage && curpage != 1) ){
			refreshListView.stopRefresh();
			return;
		}
		// Only a first-page load swaps the list for the progress view.
		if(curpage == 1){
			handler.sendEmptyMessage(2);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", Constants.userId);
		String token = CommonUtil.getUserToken(Constants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("curPage", String.valueOf(curpage));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://m.shop.example/Api/VersionOne/QuestionFavorite/list", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String message) {
				System.out.println("异常："+message);
				refreshListView.stopRefresh();
				// A failed later page keeps the current rows. Only a failed first page shows the
				// empty text.
				if(curpage==1){
					handler.sendEmptyMessage(0);
				}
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
							// An empty data field or "[]" counts as no data and falls through to
							// the handling after the try block.
							if(StringUtil.isNotEmpty(dataString) && !dataString.equals("[]")){
								Gson gson = new Gson();
								QuestionCollections collections = gson.fromJson(dataString, QuestionCollections.class);
								if(collections != null){
									// The old rows are cleared only after a first page has parsed,
									// so a failed refresh keeps them.
									if(curpage==1){
										list.clear();
									}
									totalpage = collections.getTotalPage();
									List<QuestionBean> tempList = collections.getList();
									// Questions already in list, compared with equals, are
									// skipped, so overlapping pages add no duplicates.
									for(QuestionBean item : tempList){
										if(!list.contains(item)){
											list.add(item);
										}
									}
									
									if(list.size() == 0){
										handler.sendEmptyMessage(0);
									}else{
										adapter.notifyDataSetChanged();
										curpage += 1;
										if(curpage > totalpage){
											refreshListView.loadAll();
										}
										handler.sendEmptyMessage(1);
									}
									// Returning here skips the fallback, which covers failed
									// validation, empty data, a null parse or an exception.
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
	 * Code 0 shows only the empty text, 1 only the list and 2 only the progress view. Each case
	 * sets all three views.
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
		requestCollectQuestionsList();
	}

	@Override
	public void onLoadMore() {
		// Past the last page, only the list's fully-loaded state is set and no request is sent.
		if(curpage > totalpage){
			refreshListView.stopRefresh();
			refreshListView.loadAll();
		}else{
			requestCollectQuestionsList();;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored. Android delivers this before onResume, which
		// reloads page 1 right after.
		if(data != null){
			// The default here is true, so a result with no flag extra still removes the row.
			if(data.getBooleanExtra("flag", true)){
				list.remove(curPosition-1);
				adapter.notifyDataSetChanged();
				if(list.size() == 0){
					handler.sendEmptyMessage(0);
				}
			}else{
				ToastUtils.show(context, "收藏删除失败，请重试");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts from page 1, so coming back from the detail or delete screen
		// reloads the whole list.
		curpage = 1;
		requestCollectQuestionsList();
		// Starts page tracking, which onPageEnd in onPause closes.
		MobclickAgent.onPageStart("QuestionsCollectFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionsCollectFragment");
	}
}
