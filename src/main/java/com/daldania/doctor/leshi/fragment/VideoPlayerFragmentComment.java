/*
 * Comment tab for the video player that loads a video's comments page by page from a POST endpoint
 * into a pull-to-refresh list, and posts new comments. newInstance stores the video id in the
 * arguments; onActivityCreated reads it, fires the first request and attaches the adapter over the
 * shared discussList. Pull-down goes back to page 1 and sets reset so that the next page replaces
 * the list; pull-up appends the next page until currentPage passes totalPage. A successful post
 * clears the list, reloads page 1 and increments the host activity's comment count. findView must
 * run before onActivityCreated, since both paths use the views it binds.
 */
package com.daldania.doctor.leshi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.adapter.AdapterForComment;
import com.daldania.doctor.leshi.entity.DiscussBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerFragmentComment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "VideoPlayerFragmentComment";
	private AdapterForComment commentAdapter;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private RelativeLayout commentLayout; // 评论框
	private EditText commentText; // 评论内容
	private Button sendCommentBtn; // 发送评论按钮
	private TextView noDataText;
	/**
	 * Next page to request. It starts at 1 and advances only after a page that contains comments
	 * arrives.
	 */
	private int currentPage = 1;
	private int totalPage;
	private String videoId;
	/**
	 * When true, the next loaded page replaces discussList instead of being appended to it.
	 */
	private boolean reset;
	/**
	 * Shared with commentAdapter, so it is changed in place and never reassigned.
	 */
	private List<DiscussBean> discussList = new ArrayList<DiscussBean>();

	public static VideoPlayerFragmentComment newInstance(String videoId) {
		VideoPlayerFragmentComment f2 = new VideoPlayerFragmentComment();
		Bundle b = new Bundle();
		b.putString("current_video_id", videoId);
		f2.setArguments(b);
		return f2;
	}

	@Override
	protected int onCreateViewByLayoutId() {
		return R.layout.video_player_comment_fragment_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			videoId = args.getString("current_video_id");
			// The callback runs asynchronously, after the adapter below has been attached.
			sendRequest();
		}
		// Without arguments no request is sent, and the list stays empty.
		commentAdapter = new AdapterForComment(getActivity(), discussList);
		listView.setAdapter(commentAdapter);
	}

	private void sendRequest() {
		sendRequest(null);
	}

	/**
	 * 发送视频评论列表请求
	 */
	private void sendRequest(final PullToRefreshBase refreshView) {
		// Every callback branch below ends with dismiss, which closes this progress display.
		show();
		pullListView.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",CommonUtil.getUserToken());
		params.addBodyParameter("pageId", currentPage + "");
		params.addBodyParameter("videoId", videoId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/VideoDiscuss/index",params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// refreshView is null for the first load and for the reload after a posted
						// comment.
						if (refreshView != null) {
							refreshView.onRefreshComplete();
						}
						ToastUtils.show(getActivity(), R.string.load_error);
						dismiss();
						Activity activity = getActivity();
						// Only a VideoPlayerActivity host is told of the failure, through message
						// 0 on its handler.
						if (activity instanceof VideoPlayerActivity) {
							((VideoPlayerActivity)activity).handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						if (refreshView != null) {
							refreshView.onRefreshComplete();
						}
						String result = responseinfo.result;
						try {
							// An empty body, or one rejected by ErrorUtil, shows the no-data text
							// instead of the list.
							if (StringUtil.isEmpty(result)
									|| !ErrorUtil.validateResult(getActivity(),
											result)) {
								pullListView.setVisibility(View.GONE);
								noDataText.setVisibility(View.VISIBLE);
								dismiss();
								return;
							}
							totalPage = (Integer) (JSONHelper.getField(result,
									"totalPage", 1));
							String data = (String) JSONHelper.getField(result,
									"data", 0);
							// The data field is itself JSON, and an empty string or "[]" counts as
							// no comments.
							if (StringUtil.isNotEmpty(data)
									&& !data.equals("[]")) {
								Gson gson = new Gson();
								DiscussBean mDiscussBean = gson.fromJson(
										data,DiscussBean.class);
								// Only a non-empty page clears reset and advances currentPage; for
								// example, loading page 1 with comments moves currentPage to 2.
								if (mDiscussBean != null && !mDiscussBean.getDiscussList().isEmpty()) {
									initAdapter(mDiscussBean);
									reset = false;
									currentPage++;
									dismiss();
									pullListView.setVisibility(View.VISIBLE);
									noDataText.setVisibility(View.GONE);
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(getActivity(), R.string.load_error);
							dismiss();
							return;
						}
						// Reached when data is empty or the parsed bean holds no comments.
						pullListView.setVisibility(View.GONE);
						noDataText.setVisibility(View.VISIBLE);
						dismiss();
					}
				});
	}

	@Override
	public void findView() {
		pullListView = (PullToRefreshListView) currentView.findViewById(R.id.video_player_comment_listview_id);
		// Holds the inner ListView of the pull-to-refresh wrapper, which is where the adapter is
		// attached.
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		commentLayout = (RelativeLayout) currentView.findViewById(R.id.comment_layout);
		commentLayout.setVisibility(View.VISIBLE);
		sendCommentBtn = (Button) currentView.findViewById(R.id.comment_send_btn);
		sendCommentBtn.setOnClickListener(this);
		commentText = (EditText) currentView.findViewById(R.id.comment_edit);
		noDataText = (TextView) currentView.findViewById(R.id.comment_no_data);
	}

	/**
	 * 适配适配器
	 */
	private void initAdapter(DiscussBean mDiscussBean) {
		// Only pull-down sets reset, so a refresh replaces the list once and later pages are
		// appended again.
		if (reset) {
			discussList.clear();
		}
		discussList.addAll(mDiscussBean.getDiscussList());
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// With nothing loaded, the refresh spinner is stopped without sending a request.
		if (discussList.size() > 0) {
			reset = true;
			currentPage = 1;
			sendRequest(refreshView);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (discussList.size() > 0) {
			// currentPage is one past the last page loaded; for example, after page 3 of 3 it is
			// 4, which exceeds totalPage, so the last-page toast is shown.
			if (currentPage > totalPage) {
				ToastUtils.show(getActivity(), "已经是最后一页");
				Message msg = handler.obtainMessage();
				msg.obj = refreshView;
				// An uptime of 20 ms has already passed, so the message is delivered at once,
				// carrying refreshView for obtainMsg to complete.
				handler.sendMessageAtTime(msg, 20);
			} else {
				sendRequest(refreshView);
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		// Expects msg.obj to be the refresh view posted by onPullUpToRefresh.
		PullToRefreshBase refreshView = (PullToRefreshBase) msg.obj;
		refreshView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send_btn: // 发送评论
			// TextUtils.isEmpty rejects only empty text, so a comment made only of spaces is still
			// sent.
			if (!TextUtils.isEmpty(commentText.getText())) {
				String content = commentText.getText().toString();
				sendComment(content);
			} else {
				ToastUtils.show(getActivity(), "请输入评论内容");
			}
			break;
		default:
			break;
		}
	}

	private void sendComment(String comment) {
		show();
		RequestParams params = new RequestParams();
		// Without a user id only the token is sent; otherwise the id, the user name and an
		// id-specific token are sent along with it.
		if (StringUtil.isEmpty(TempConstants.userId)) {
			params.addBodyParameter("token",CommonUtil.getUserToken());
		} else {
			params.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
			params.addBodyParameter("userId", TempConstants.userId);
			params.addBodyParameter("userName", TempConstants.user.getUserName());
		}
		params.addBodyParameter("discussDesc", comment);
		params.addBodyParameter("videoId", videoId);
		// Both analytics events are recorded before the request, so they count failed posts as
		// well.
		CollectPostData.eventCollect(getActivity(), "videoAppraise");
		MobclickAgent.onEvent(getActivity(), "uvideoAppraise");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/Api/Ask19/VideoDiscuss/add", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Disabled while the post is in flight and re-enabled on both success and failure.
				sendCommentBtn.setEnabled(false);
				Log.i(TAG, "SEND:START");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				String result = responseinfo.result;
				if (StringUtil.isNotEmpty(result) 
						&& ErrorUtil.validateResult(getActivity(),result)) {
					ToastUtils.show(getActivity(), "评论成功");
					// The list is cleared while reset stays false, so the reload fills it with
					// page 1 only.
					currentPage = 1;
					discussList.clear();
					sendRequest();
					commentText.setText("");
					Activity activity = getActivity();
					if (activity instanceof VideoPlayerActivity) {
						VideoPlayerActivity playActivity = (VideoPlayerActivity)activity;
						// The activity holds the count, which goes up by one for each accepted
						// comment.
						playActivity.commentSize ++;
						playActivity.setCommentCount(playActivity.commentSize);
					}
				}else{
					ToastUtils.show(getActivity(), "评论失败");
				}
				// Runs whether or not the post succeeded, closing the keyboard through a toggle.
				handleInputMethod();
				dismiss();
				sendCommentBtn.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException httpexception, String s) {
				ToastUtils.show(getActivity(), "评论失败");
				dismiss();
				sendCommentBtn.setEnabled(true);
			}
		});
	}

	private void handleInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput flips the keyboard's current state instead of always hiding it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
