/*
 * Loads pages of online experts by HTTP POST, ten per page, and fetches the next page when the
 * list is scrolled to the bottom while idle. Each successful page is split by isOverdue: entries
 * equal to 1 are appended first and the rest follow in their original order. The first time such
 * other entries arrive, a separator item is inserted before them. currentPager holds the next page
 * to request and decides whether a failure shows the retry text or a toast. isLoading, set when
 * the footer is shown and cleared when it is hidden, lets only one request run at a time.
 */
package com.daldania.doctor.find_fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.adapter.ExpertAdapter;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家界面
 */
public class ExpertFragment extends Fragment implements AbsListView.OnScrollListener,View.OnClickListener{
	private String token;
	private ListView listView;
	private List<Expert.ExpertContent> list;
	private Expert expert;
	private ExpertAdapter expAdapter;
	/**
	 * The next page to request, starting at 1; it advances only after a successful page, so a
	 * failed page is requested again on retry.
	 */
	private int currentPager = 1;
	private TextView errorTV;
	private List<Expert.ExpertContent> onlineList,offlineList;
	private boolean isLoading;
	private View footContent,listBootView;
	/**
	 * Read from the first page's response; until then it is 0, so scrolling cannot trigger a load.
	 */
	private int totalPage;
	
	/**
	 * Set once the separator has been added, so later pages never add a second one.
	 */
	private boolean isDivided;
	/**
	 * The isOverdue value given to the separator. It grows by one for each page that has other
	 * entries, but the separator is added on the first such page, so it always gets 100.
	 */
	private int pastTag = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<Expert.ExpertContent>();
		onlineList = new ArrayList<Expert.ExpertContent>();
		offlineList = new ArrayList<Expert.ExpertContent>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.expert, container, false);
		initView(view);
		errorTV.setOnClickListener(this);
		getExpertOnlineData();
		return view;
	}


	private void initView(View view) {
		errorTV = (TextView) view.findViewById(R.id.expert_error_tv);
		listView = (ListView) view.findViewById(R.id.expert_listview);
		expAdapter = new ExpertAdapter(getActivity(), list);
		
		listBootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_page_load, null);
		listBootView.setBackgroundColor(getResources().getColor(R.color.common_lgray));
		footContent = (LinearLayout) listBootView.findViewById(R.id.loading_layout);
		// The footer is not selectable; its loading layout is hidden by setting its height to 0
		// rather than removing the footer.
		listView.addFooterView(listBootView,null,false);
		listView.setAdapter(expAdapter);
		listView.setOnScrollListener(this);
		
	}
	
	
	/**
	 * 获取数据,同时对数据进行操作（区分显示或者隐藏的数据）
	 */
	private void getExpertOnlineData() {
		if(!isLoading){//如果正在获取数据，那么跳过
			token = CommonUtil.getUserToken(); 
			showFootView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("pageSize", "10");
			params.addBodyParameter("curPage", String.valueOf(currentPager));
			params.addBodyParameter("token", token);
			// Sets a 5000 ms connection timeout.
			HttpUtils http = new HttpUtils(5000);
			http.configResponseTextCharset("UTF-8");
			http.send(HttpRequest.HttpMethod.POST, "https://m.111.com.cn/Api/VersionOne/Index/expertsOnline", params, new RequestCallBack<String>() {


				@Override
				public void onFailure(HttpException e, String arg1) {
					// Both callbacks hide the footer first, which also clears isLoading so the
					// next request can start.
					hideFootView();
					getInfoFailed();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					hideFootView();
					if (StringUtil.isEmpty(arg0.result)) {
						getInfoFailed();
					} else {
						Gson gson = new Gson();
						try {
							expert = gson.fromJson(arg0.result, Expert.class);
							// A non-null data list with result "1000" is the only path that adds
							// rows; the other branches only report messages.
							if(expert.getData()!=null&&expert.getResult().equals("1000")){
								
								if(currentPager == 1){//如果是第一页必须移除掉系统初始化的时候的所有数据
									list.removeAll(list);
									// A non-numeric total page count throws here and is handled by
									// the catch below as a failure.
									totalPage = Integer.parseInt(expert.getTotalPage().trim());
								}

								//每一次获取数据的时候，先把本地保存了的两个数据清空
								onlineList.removeAll(onlineList);
								offlineList.removeAll(offlineList);

								for(Expert.ExpertContent item : expert.getData()){

									if(!StringUtil.isEmpty(String.valueOf(item.getIsOverdue()))){
										if(item.getIsOverdue() == 1){//过滤掉所有显示的数据，并保存到一个集合里面
											onlineList.add(item);
										}else{
											offlineList.add(item);//保存隐藏的数据到数组中
										}
									}
								}
								//先放显示的数据到list中
								for(Expert.ExpertContent onItem : onlineList){
									list.add(onItem);
								}
								//然后将隐藏的数据单独放到后面,但是顺序不变
								if(offlineList.size()>0){
									// E.g. if page 1 has entries with isOverdue 1 and 0, the list
									// becomes [online..., separator(100), offline...]; online
									// entries from page 2 are then appended after page 1's offline
									// entries.
									if(!isDivided){
										Expert.ExpertContent expert = new Expert.ExpertContent();
										expert.setIsOverdue(pastTag);
										list.add(expert);
										isDivided = true;
									}
									for(Expert.ExpertContent onItem : offlineList){
										list.add(onItem);
									}

									pastTag++;
								}

								expAdapter.notifyDataSetChanged();
								currentPager++;

							} else if(expert.getData()!=null&&!expert.getResult().equals("1000")&&currentPager == 1){
								listView.setVisibility(View.GONE);
								errorTV.setVisibility(View.VISIBLE);
								errorTV.setText(expert.getDescription().toString());
							}else if(expert.getResult().equals("1001")&&currentPager == 1){
								errorTV.setVisibility(View.VISIBLE);
								errorTV.setText(expert.getDescription());
							}else{
								getInfoFailed();
							}
						} catch (Exception e) {

							// Any parse or field error, including a null result code, is reported
							// the same way as a network failure.
							getInfoFailed();
						}
					}

				}
			});
		}
	}


	/**
	 * 隐藏加载到底部的提示不数据
	 */
	private void hideFootView(){
		// The cast requires loading_layout's layout params to be LinearLayout params; a height of
		// 0 hides it while the footer stays attached.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footContent.getLayoutParams();
		lp.height = 0;
		footContent.setLayoutParams(lp);
		isLoading = false;
	}

	/**
	 * 需要数据的时候，显示加载到底部的提示不数据
	 */
	private void showFootView(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footContent.getLayoutParams();
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		footContent.setLayoutParams(lp);
		isLoading = true;
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads only when the list is idle, no request is running, and at least one page
			// remains (currentPager <= totalPage).
			if(!isLoading && currentPager <= totalPage){
				// The bottom is reached when the last visible position is the final item counted
				// by the list, which is the footer.
				if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
					errorTV.setVisibility(View.GONE);
					getExpertOnlineData();
				}
			}
			break;

		default:
			break;
		}
	}
	// 加载失败后的提示操作
	private void getInfoFailed() {
		// On page 1 no rows exist yet, so the retry text is shown. Later failures keep the list
		// and only show a toast, and only while the fragment is attached.
		if (currentPager == 1) {
			errorTV.setVisibility(View.VISIBLE);
			errorTV.setText("加载失败，点此重试");
		} else if (getActivity() != null) {
			Toast.makeText(getActivity(), "加载数据失败,请稍后再试...", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expert_error_tv:
			// The error text is hidden before retrying, so it only reappears if the retry fails.
			errorTV.setVisibility(View.GONE);
			getExpertOnlineData();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics can time how long this page is shown.
		MobclickAgent.onPageStart("ExpertFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExpertFragment");
	}
	
}
