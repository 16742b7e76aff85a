/*
 * Shows one doctor's profile and a paged list of the questions that doctor has answered. On
 * create, the views and footer are wired up, and then two independent POST requests start. One
 * fills the header with the name, titles, answer count, approval rate and avatar. The other loads
 * question pages of 10 into the list that the adapter shares. When the list comes to rest at its
 * last row, the scroll listener asks for the next page. The footer's show and hide steps set
 * isLoading, which keeps pages from being requested twice. The first page reports failure through
 * a tappable error view, and later pages report it through a toast.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.adapter.DoctorReplyAdapter;
import com.daldania.doctor.gson.bean.DoctorInfo;
import com.daldania.doctor.gson.bean.DoctorReply;
import com.daldania.doctor.imagecache.BitMapCache;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorHomeActivity extends Activity implements AbsListView.OnScrollListener,
		View.OnClickListener {
	private HeadBar headBar;
	/**
	 * The token is read again from CommonUtil before each request, keyed by the doctor's id and
	 * not by the logged-in user.
	 */
	private String doctorID, token;
	private Context context;
	private TextView nameTV, titleTV, hosTV, otherPartMent, replyTV, praTV;
	private DoctorReplyAdapter adapter;
	private DoctorInfo docInfo;
	private DoctorReply docReply;
	/**
	 * The adapter holds this same list instance, so rows are added or cleared in place and
	 * followed by notifyDataSetChanged; replacing the list would detach it from the adapter.
	 */
	private List<DoctorReply.ReplyContent> list = new ArrayList<DoctorReply.ReplyContent>();
	private ListView listView;
	/**
	 * footContent is the loading layout inside the footer. Its height switches between 0 and
	 * wrap_content, and the footer stays attached to the list.
	 */
	private View listBootView, footContent;
	/**
	 * Set in showFootView and cleared in hideFootView. It is true for the whole time a page
	 * request is in flight.
	 */
	private boolean isLoading;
	/*
	 * 当前加载的页数
	 */
	private int curpage = 1;
	/*
	 * 一共有多少页数/条数据
	 */
	private int totalpage;

	RequestQueue mQueue;
	ImageLoader.ImageListener listener;
	ImageLoader imageLoader;
	private RoundedImageView riv;
	private TextView errorTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_home);
		context = this;
		init();
		initData();
	}

	private void init() {
		adapter = new DoctorReplyAdapter(context, list);
		mQueue = Volley.newRequestQueue(this);
		// Avatar requests go through this loader, which runs on mQueue. onDestroy stops that
		// queue.
		imageLoader = new ImageLoader(mQueue, new BitMapCache());
		headBar = (HeadBar) findViewById(R.id.doctor_headbar);
		riv = (RoundedImageView) findViewById(R.id.doctor_iv);
		nameTV = (TextView) findViewById(R.id.doctor_name_tv);
		titleTV = (TextView) findViewById(R.id.doctor_title_tv);
		hosTV = (TextView) findViewById(R.id.hospital_tv);
		otherPartMent = (TextView) findViewById(R.id.good_content_tv);
		replyTV = (TextView) findViewById(R.id.reply_tv);
		praTV = (TextView) findViewById(R.id.praise_tv);
		listView = (ListView) findViewById(R.id.reply_listview);
		errorTV = (TextView) findViewById(R.id.error_tv);

		// The footer is inflated without a parent because addFooterView attaches it. It must be
		// added before setAdapter.
		listBootView = LayoutInflater.from(context).inflate(
				R.layout.list_page_load, null);
		footContent = (LinearLayout) listBootView
				.findViewById(R.id.loading_layout);
		listView.addFooterView(listBootView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(onItemClickListener);
		errorTV.setOnClickListener(this);
	}

	private void initData() {
		// The DOCTOR_ID extra becomes the userId for both requests. Both are started here without
		// waiting for each other.
		doctorID = getIntent().getStringExtra("DOCTOR_ID");
		headBar.setTitleTvString("医生主页");
		getDoctorInfo();
		requestQuestionsList();
	}

	/**
	 * 获取用户信息
	 */
	private void getDoctorInfo() {
		token = CommonUtil.getUserToken(doctorID);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", doctorID);
		params.addBodyParameter("token", token);
		Log.i("info", "userid = " + doctorID);
		// 5000 ms timeout. The response text is decoded as UTF-8.
		HttpUtils http = new HttpUtils(5 * 1000);
		http.configResponseTextCharset("UTF-8");
		http.send(HttpRequest.HttpMethod.POST, "https://m.pharmacy.example/Api/VersionOne/Doctor/doctorInfo",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(DoctorHomeActivity.this,
								"获取医生信息失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (StringUtil.isEmpty(arg0.result)) {
							Toast.makeText(DoctorHomeActivity.this,
									"获取医生信息失败！", Toast.LENGTH_SHORT).show();
						} else {
							Gson gson = new Gson();
							docInfo = gson.fromJson(arg0.result, DoctorInfo.class);
							// The header fields are filled only when the result code is "1000";
							// any other code gives the same failure toast as a network error.
							if (!docInfo.getResult().equals("1000")) {
								Toast.makeText(DoctorHomeActivity.this,
										"获取医生信息失败！", Toast.LENGTH_SHORT).show();
							} else {
								DoctorInfo.DoctorContent docContent = docInfo.getData();
								titleTV.setText(docContent.getJobTitle());
								hosTV.setText(docContent.getHospital());
								otherPartMent.setText(docContent.getGoodTypeName());
								nameTV.setText(docContent.getRealName());
								// For example, a count of "12" gives "回答12条问题", which is 7 chars.
								// Chars 0–2 stay normal size, the digits at 2–4 are doubled, and
								// the last 3 chars stay normal. The 3 is the length of the "条问题"
								// suffix.
								if (!StringUtil.isEmpty(docContent.getQuestionCount().trim())) {
									SpannableString msp = new SpannableString(
											"回答"
													+ docContent
															.getQuestionCount()
															.trim() + "条问题");
									msp.setSpan(new RelativeSizeSpan(1.0f), 0,
											2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									msp.setSpan(
											new RelativeSizeSpan(2), 2,
											msp.length() - 3,
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									msp.setSpan(
											new RelativeSizeSpan(1.0f),
											msp.length() - 3, msp.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									replyTV.setText(msp);
								}
								replyTV.setMovementMethod(LinkMovementMethod.getInstance());

								// For example, "98" gives "98%好评率". Its first 2 chars, the rate,
								// are drawn at double size, and the rest from index 2 to the end
								// is drawn at normal size.
								if (!StringUtil.isEmpty(docContent.getFavorableRate().trim())) {
									SpannableString msp1 = new SpannableString(
											docContent.getFavorableRate().trim()
													+ "%好评率");
									msp1.setSpan(
											new RelativeSizeSpan(2),
											0,
											docContent.getFavorableRate()
													.trim().length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									msp1.setSpan(
											new RelativeSizeSpan(1.0f),
											docContent.getFavorableRate()
													.trim().length(),
											msp1.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									praTV.setText(msp1);
								}
								praTV.setMovementMethod(LinkMovementMethod.getInstance());
								// The avatar loads only for a non-empty, valid URL. The loading
								// drawable serves both as the placeholder and as the error image.
								if(!StringUtil.isEmpty(docContent.getAvatarThumb())&&StringUtil.isValidURL(docContent.getAvatarThumb())){
										ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(riv, R.drawable.loading, R.drawable.loading);
										imageLoader.get(docContent.getAvatarThumb().trim(), imgListener);
								}

							}
						}
					}
				});
	}

	/**
	 * 获取问题列表
	 */

	private void requestQuestionsList() {
		token = CommonUtil.getUserToken(doctorID);
		// The footer is shown before the request is sent, so isLoading is already true when a
		// scroll event arrives during the request.
		showFootView();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", doctorID);
		params.addBodyParameter("token", token);
		params.addBodyParameter("curPage", String.valueOf(curpage));
		// Fixed page size of 10 rows per request.
		params.addBodyParameter("pageSize", "10");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://m.pharmacy.example/Api/VersionOne/Doctor/getQuestionList", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("异常：" + msg);
						hideFootView();
						getDataFailed();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The footer is hidden before any parsing. This clears isLoading even when
						// the response turns out to be empty or fails to parse.
						hideFootView();
						String result = response.result;
						if (StringUtil.isEmpty(result)) {
							getDataFailed();
						} else {
							try {
								Gson gson = new Gson();
								docReply = gson.fromJson(response.result,
										DoctorReply.class);
									// On page 1, a result code other than "1000" puts the server's
									// description in the error view.
									if (!docReply.getResult()
											.equals("1000")
											&& curpage == 1) {
										errorTV.setVisibility(View.VISIBLE);
										errorTV.setText(docReply
												.getDescription());
									} else {
										// An empty data array on any page is treated as a failure,
										// and curpage is not advanced.
										if (docReply.getData().size() == 0) {
											getDataFailed();
											return;
										}
										// On the first page the shared list is emptied, which
										// drops rows left from an earlier attempt, and the total
										// page count is recorded.
										if (curpage == 1) {
											list.removeAll(list);
											if (!StringUtil.isEmpty(String.valueOf(docReply
													.getTotalPage()).trim())) {
												totalpage = Integer
														.parseInt(String.valueOf(docReply
																.getTotalPage())
																.trim());
												Log.i("info", "totalpage = "
														+ totalpage);
											}
										}
										for (DoctorReply.ReplyContent rep : docReply
												.getData()) {
											list.add(rep);
										}
										adapter.notifyDataSetChanged();
										// curpage moves on only after a page is merged. A failed
										// page is therefore retried with the same number.
										curpage++;
									}
								} catch (Exception e) {
									e.printStackTrace();
									getDataFailed();
								}
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling stops, no request is running, the last visible row is
		// the footer (index getCount() - 1), and pages remain. For example, with totalpage = 3,
		// pages 1 to 3 load, and after page 3 curpage is 4, so loading stops.
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (!isLoading
						&& listView.getLastVisiblePosition() == listView
						.getCount() - 1 && curpage <= totalpage) {
					requestQuestionsList();
				}
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			default:
		}
	}

	private void hideFootView() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footContent.getLayoutParams();
		lp.height = 0;
		footContent.setLayoutParams(lp);
		isLoading = false;
	}

	private void showFootView() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footContent.getLayoutParams();
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		footContent.setLayoutParams(lp);
		isLoading = true;
	}

	/**
	 * The error view appears only when nothing has loaded yet. Tapping it retries through onClick.
	 * Later pages only toast, and the rows already loaded stay.
	 */
	private void getDataFailed() {
		if (curpage == 1) {
			errorTV.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "加载数据失败，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
								long id) {
			// Position list.size() is the footer row, so taps on it are ignored. Other rows open
			// the question detail with isExpired set to true.
			if (position == list.size()) {
				return;
			} else {
				Intent intent = new Intent(context, QuestionDetailActivity.class);
				intent.putExtra("questionId", list.get(position).getQuestionId());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("isExpired", true);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.error_tv:
				errorTV.setVisibility(View.GONE);
				// Retries with the current curpage, which is still 1 if the first page never
				// loaded.
				requestQuestionsList();
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the request queue made in init when the activity is destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
}
