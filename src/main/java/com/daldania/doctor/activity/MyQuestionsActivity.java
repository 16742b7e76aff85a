/*
 * Lists the questions the current user has asked, loaded page by page through a POST request, with
 * pull-to-refresh and load-more on the list view. requestMyQuestionsList is the single loader:
 * onCreate, onRefresh and onLoadMore all go through it, and it shares curpage, totalpage and list
 * with its callbacks. Loading state is shown through handler messages that swap between a spinner,
 * the list and an empty notice. A long press opens a delete screen for a result, and
 * onActivityResult removes the pressed row when deletion is reported.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.adapter.QuestionCollectionAdapter;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.gson.bean.QuestionCollections;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;
import com.daldania.doctor.view.RefreshListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsActivity extends Activity implements OnClickListener, IXListViewListener, OnItemClickListener, OnItemLongClickListener {
	@ViewInject(R.id.my_questions_headbar)
	private HeadBar headBar;
	@ViewInject(R.id.my_questions_list)
	private RefreshListView refreshListView;
	private QuestionCollectionAdapter adapter;
	private List<QuestionBean> list = new ArrayList<QuestionBean>();
	@ViewInject(R.id.questions_progress)
	private Progressly progressBar;
	@ViewInject(R.id.noquestion_layout)
	private LinearLayout noLayout;

	/**
	 * Next page to request, starting at 1; it advances only after a page adds data, so a failed
	 * page is retried on the next load.
	 */
	private int curpage=1;
	private Context context;
	/**
	 * Page count from the last response; it is 0 before the first reply.
	 */
	private int totalpage;
	/**
	 * List-view position of the last long-pressed row, read back in onActivityResult.
	 */
	private int curPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_questions);
		context = this;
		ViewUtils.inject(this);
		headBar.setTitleTvString("我的提问");
		headBar.setOtherBtnText("提问", this);
		
		adapter=new QuestionCollectionAdapter(context,list);
		refreshListView.setAdapter(adapter);
		refreshListView.setPullLoadEnable(true);
		refreshListView.setXListViewListener(this);
		
		requestMyQuestionsList();
	}

	@OnItemLongClick(R.id.my_questions_list)
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		curPosition=position;
		Intent intent = new Intent(context,DeleteItemActivity.class);
		// The list view's positions are treated as one ahead of the data list, hence position - 1
		// here and in onItemClick.
		intent.putExtra("id", ((QuestionBean) adapter.getItem(position - 1)).getQuestionId());
		intent.putExtra("type", 0);
		intent.putExtra("replyCount", ((QuestionBean) adapter.getItem(position - 1)).getReplyCount());
		adapter.notifyDataSetChanged();
		startActivityForResult(intent, 1);
		return true;
	}

	@OnItemClick(R.id.my_questions_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(context,QuestionDetailActivity.class);
		intent.putExtra("questionId", ((QuestionBean) adapter.getItem(position - 1)).getQuestionId());
		list.get(position-1).setIsReaded("0");
		startActivity(intent);
	}

	/**
	 * 请求我的问题列表
	 */
	private void requestMyQuestionsList() {
		// Skips the request while the list view's state is nonzero, or once every page is loaded;
		// page 1 is exempt, so the first load goes out while totalpage is still 0.
		if (refreshListView.state!=0||(curpage > totalpage&&curpage!=1)) {
			refreshListView.stopRefresh();
			return;
		}
		if(curpage==1){
			// Only the first page hides the list behind the spinner; later pages load under the
			// visible list.
			handler.sendEmptyMessage(2);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", Constants.userId);
		//构建token
		String token = CommonUtil.getUserToken(Constants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("curPage", String.valueOf(curpage));
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://m.pharmacy.example/Api/VersionOne/Question/getUserQuestion", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,String message) {
						refreshListView.stopRefresh();
						if(curpage==1){
						handler.sendEmptyMessage(0);
						}else{
							ToastUtils.show(context,R.string.load_error);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						refreshListView.stopRefresh();
						String result = response.result;
						if (StringUtil.isEmpty(result)) {
							ToastUtils.show(context,R.string.load_error);
						} else {
							try {
								if (ErrorUtil.validateResult(context,result)) {
									String data = (String) JSONHelper.getField(result, "data", 0);
									if (StringUtil.isNotEmpty(data)&&!data.equals("[]")) {
										Gson gson=new Gson();
										QuestionCollections questionCollections=gson.fromJson(data, QuestionCollections.class);
										if(questionCollections!=null){
											totalpage=questionCollections.getTotalPage();
											if(curpage==1){
											// A first-page reply replaces the list, so a refresh
											// drops stale rows.
											list.clear();
											}
											List<QuestionBean> listvo=questionCollections.getList();
											for(QuestionBean question:listvo){
												// contains relies on QuestionBean equality to skip
												// rows already in the list.
												if(!list.contains(question)){
												list.add(question);
												}
											}
										if (list.size() != 0) {
											adapter.notifyDataSetChanged();
											curpage++;
											// For example, with totalpage 3, loading page 3 sets
											// curpage to 4, which marks the list fully loaded and
											// makes onLoadMore stop early.
											if(curpage>totalpage){
												refreshListView.loadAll();
											}
											handler.sendEmptyMessage(1);
										}else{
												handler.sendEmptyMessage(0);
										}
										return;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reached on an invalid reply, empty or "[]" data, a null parse or an
							// exception: page 1 shows the empty notice, and later pages show only
							// a toast.
							if(curpage==1){
							handler.sendEmptyMessage(0);
							}else{
								ToastUtils.show(context,R.string.load_error);
							}
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 also lifts the last-page guard in requestMyQuestionsList.
		curpage = 1;
		requestMyQuestionsList();
	}

	@Override
	public void onLoadMore() {
		if(curpage>totalpage){
			refreshListView.stopRefresh();
			refreshListView.loadAll();
			return;
		}
		requestMyQuestionsList();
	}

	@OnClick({ R.id.headbar_left_btn ,R.id.headbar_right_btn,R.id.question_ask_btn})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headbar_left_btn:
			finish();
			break;
		case R.id.headbar_right_btn:
		case R.id.question_ask_btn:
			Intent intent = new Intent(context,AskDoctorActivity.class);
			startActivity(intent);
			// The list closes after opening the ask screen, so a new instance loads from page 1
			// when the list is opened again.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread and can
	 * touch views; what values are 0 for the empty notice, 1 for the list and 2 for the spinner.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//无数据
				progressBar.setVisibility(View.GONE);
				noLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				break;

			case 1:
				//收回转轮，显示刷新控件
				progressBar.setVisibility(View.GONE);
				noLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				//显示转轮
				progressBar.setVisibility(View.VISIBLE);
				noLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			// A missing flag counts as a successful delete.
			boolean flag=data.getBooleanExtra("flag", true);
			if(flag){
				list.remove(curPosition-1);
				adapter.notifyDataSetChanged();
				// Removing the last row switches to the empty notice.
				if(list.size()==0){
					handler.sendEmptyMessage(0);
				}
			}else {
				ToastUtils.show(context, "问题删除失败，请重试");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
