/*
 * Shows one drug's comments in a pull-to-refresh list, with a header that summarises comment
 * labels, a "useful" toggle on each row, and a popup for writing a new comment. A pull up, a pull
 * down or a refresh click calls sendCommentRequest, which posts both the comment fetch and the
 * label fetch; readSuccess then dispatches on the response URL to fill the adapter and header,
 * flip a useful count, feed labels to the popup, or close the popup after a successful add.
 * mMedicineComment carries the tapped comment from onClick to the useful response, and
 * mAnimationView carries the row's animation image. The host activity must be
 * MedicineDetailActivity, because it is cast without a type check; mHandler delays opening and
 * closing the popup by 500 ms.
 */
package com.daldania.doctor.medicine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.medicine.activity.MedicineDetailActivity;
import com.daldania.doctor.medicine.bean.MedicineComment;
import com.daldania.doctor.medicine.bean.MedicineCommentList;
import com.daldania.doctor.medicine.bean.MedicineLabel;
import com.daldania.doctor.medicine.bean.MedicineLabelComment;
import com.daldania.doctor.medicine.bean.MedicineLabelList;
import com.daldania.doctor.util.AttachUtil;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.WordWrapView;
import com.daldania.doctor.view.popupwindow.BaseMenu;
import com.daldania.doctor.view.popupwindow.EditorCommentMenu;

import java.util.List;

/**
 * Acts as its own listener for popup dismissal, comment commit, list touches, the activity's
 * add-comment button, and row clicks passed on by the adapter.
 */
public class MedicineCommentFragment extends
		BasePullToListViewWithProgressFragment implements
		BaseMenu.OnPopupDismissListener,
		EditorCommentMenu.OnEditorCommentCommitListener, View.OnTouchListener,
		MedicineDetailActivity.OnAddCommentClickListener {

	private static final String TAG = "MedicineCommentFragment";

	private ListView mListView;
	private CommentAdapter mCommentAdapter;
	private LinearLayout mLabelParentView;
	private int mDrugId;
	/**
	 * Anchor view for the comment popup; it is found in onViewCreated, which runs before
	 * onActivityCreated builds the popup.
	 */
	private View mAttachView;
	private EditorCommentMenu mEditorCommentMenu;
	private OnCommenListener mOnCommenListener;
	private List<MedicineLabel> mLabelList;
	/**
	 * Comment whose useful button a logged-in user last tapped; it is read again when the useful
	 * response arrives.
	 */
	private MedicineComment mMedicineComment;
	/**
	 * Animation image of the row tapped last; it comes from the tag that getItemView sets on the
	 * useful button.
	 */
	private ImageView mAnimationView;
	private OnScrollStateChangeListener mOnScrollStateChangeListener;
	public interface OnScrollStateChangeListener {
		public void onScrollStateChanged(AbsListView view);
	}

	public static MedicineCommentFragment newInstance() {
		return new MedicineCommentFragment();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.medicine_comment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAttachView = view.findViewById(R.id.attach_view);
		mListView = getListView();
		// The header is added before setAdapter, which older ListView versions require.
		addHeaderView();
		mCommentAdapter = new CommentAdapter(getActivity());
		// Every row's useful button reports to this fragment, so its clicks arrive in onClick
		// below.
		mCommentAdapter.setOnClickListener(this);
		mListView.setAdapter(mCommentAdapter);
		mListView.setOnTouchListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEditorCommentMenu = new EditorCommentMenu(getActivity(), mAttachView);
		mEditorCommentMenu.setOnPopupDismissListener(this);
		mEditorCommentMenu.setOnEditorCommentCommitListener(this);
		// The cast fails with ClassCastException if the host is any other activity.
		MedicineDetailActivity activity = (MedicineDetailActivity) getActivity();
		if (activity != null) {
			activity.setOnAddCommentClickListener(this);
		}
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mOnScrollStateChangeListener != null) {
			mOnScrollStateChangeListener.onScrollStateChanged(view);
		}
		// The drag-top layout's touch mode follows what AttachUtil reports for the list on each
		// scroll, so the list and the layout above it share drag gestures.
		MedicineDetailActivity activity = (MedicineDetailActivity) getActivity();
		if (view != null && activity != null
				&& activity.mDragTopLayout != null) {
			boolean shouldIntercept = AttachUtil.isAdapterViewAttach(view);
			activity.mDragTopLayout.setTouchMode(shouldIntercept);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	public void setOnScrollStateChangeListener(
			OnScrollStateChangeListener onScrollStateChangeListener) {
		mOnScrollStateChangeListener = onScrollStateChangeListener;
	}

	public interface OnCommenListener {
		public void onCommentBtnClick();

		public void onCommitBtnClick();
	}

	public void setOnCommenListener(OnCommenListener onCommenListener) {
		mOnCommenListener = onCommenListener;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usefull_btn:
		{
			// Hides the previous row's animation before the new row's view replaces it.
			if (mAnimationView != null) {
				mAnimationView.setVisibility(View.GONE);
			}
			if (UIAction.isLogin(getActivity())) {
				int poi = mListView.getPositionForView(v);
				// List positions count header views, so the header count is subtracted. With one
				// header, a tap at list position 3 maps to adapter item 2.
				poi -= mListView.getHeaderViewsCount();
				MedicineComment comment = mCommentAdapter.getItem(poi);
				mMedicineComment = comment;
				sendUsefullRequest();
			}
			// The tapped row's animation view is stored even when the user is not logged in.
			mAnimationView = (ImageView) v.getTag();
		}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected boolean isPullUpEnabled() {
		return true;
	}

	@Override
	protected boolean isPullDownEnabled() {
		return true;
	}

	@Override
	protected void sendPullUpMessage() {
		// Both pull directions send the same request; mPage and the pull flags from the base class
		// decide which page is asked for and whether old data is cleared.
		super.sendPullUpMessage();
		sendCommentRequest();
	}

	@Override
	protected void sendPullDownMessage() {
		super.sendPullDownMessage();
		sendCommentRequest();
	}

	@Override
	protected boolean failVisibility() {
		// The failure view shows only when no comments have been loaded yet.
		return mCommentAdapter.getData() == null
				|| mCommentAdapter.getData().isEmpty();
	}

	@Override
	public void onRefreshClick() {
		super.onRefreshClick();
		sendCommentRequest();
	}

	@Override
	protected String setLastUpdatedLabel() {
		return TAG;
	}

	@Override
	protected void readSuccess(String content, String url) {
		// The response URL decides which of the four requests this content answers.
		if ("https://api.drugstore.example/DrugApi/Drug01/Comment/get".equals(url))
		{
			MedicineLabelComment m = MedicineLabelComment.fromJson(content);
			if (m != null) {
				MedicineCommentList list = m.getMedicineCommentList();
				if (list != null) {
					// A pull down replaces the list; any other load appends to it.
					if (mIsPullDown) {
						mCommentAdapter.removeAll();
					}

					List<MedicineComment> commentList = list
							.getMedicineCommentList();
					List<MedicineLabel> labelList = list.getMedicineLabelList();
					mLabelList = labelList;

					mCommentAdapter.addAll(commentList);
					mCommentAdapter.notifyDataSetChanged();
					notifyHeaderViews(labelList);
				}
			}
			// Paging goes on only when this response held at least one comment.
			setIsPagePlus(m != null && m.getMedicineCommentList() != null
					&& m.getMedicineCommentList().getMedicineCommentList() != null
					&& !m.getMedicineCommentList().getMedicineCommentList()
							.isEmpty());
			// A pull up that brings back no comments shows the no-more-data view.
			if (mIsPullUp
					&& (m == null
							|| m.getMedicineCommentList() == null
							|| m.getMedicineCommentList()
									.getMedicineCommentList() == null || m
							.getMedicineCommentList().getMedicineCommentList()
							.isEmpty())) {
				setNoMoreDataView(true);
			}
		} else if ("https://api.drugstore.example/DrugApi/Drug01/Comment/useful".equals(url))
		{
			if (mMedicineComment != null) {
				// good holds the state from before the request. For example, with good 1 and a
				// count of 5, the row becomes good 0 with a count of 4 and plays the minus
				// animation; with good 0 it becomes good 1 with a count of 6 and plays the plus
				// animation.
				int good = mMedicineComment.getGood();
				List<MedicineComment> list = mCommentAdapter.getData();
				if (list != null && !list.isEmpty()) {
					// The row is found by id in the adapter data, and the loop stops at the first
					// match.
					for (MedicineComment comment : list) {
						String id = comment.getId();
						if (StringUtil.equals(mMedicineComment.getId(), id)) {
							int usefull = comment.getGoodCount();
							if (1 == good) {
								usefull--;
								comment.setGood(0);
							} else {
								usefull++;
								comment.setGood(1);
							}
							if (1 == good) {
								startRemoveAnimation();
							} else {
								startPlusAnimation();
							}
							comment.setGoodCount(usefull);
							mCommentAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		} else if ("https://api.drugstore.example/DrugApi/Drug01/Label/list".equals(url))
		{
			// The label list fills the popup's choices and does not change the header.
			MedicineLabelList l = MedicineLabelList.fromJson(content);
			if (l != null) {
				mEditorCommentMenu.notifyLabelList(l.getMedicineLabelList());
			}
		} else if ("https://api.drugstore.example/DrugApi/Drug01/Comment/add".equals(url))
		{
			// After a successful add, the popup's labels are reset and message 1 dismisses the
			// popup 500 ms later; the comment list is not reloaded here.
			mEditorCommentMenu.resetLabelList();
			mHandler.sendEmptyMessageDelayed(1, 500);
			ToastUtils.show(getActivity(),
					R.string.medicine_add_comment_success_tip);
		}
		// The base class handles each response after the URL-specific work.
		super.readSuccess(content, url);
	}

	public void setDrugId(int drugId) {
		mDrugId = drugId;
	}

	private void showEditCommentPupop() {
		// Toggles the popup: it closes if already showing and opens otherwise.
		if (mEditorCommentMenu.isShowing()) {
			mEditorCommentMenu.dismissPopupWindow();
		} else {
			mEditorCommentMenu.showPopupWindow();
		}

	}

	private void addHeaderView()
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View headerView = inflater.inflate(R.layout.medicine_comment_label,
				null, false);
		mLabelParentView = (LinearLayout) headerView.findViewById(R.id.label_view);
		// The header stays hidden until labels with content arrive.
		mLabelParentView.setVisibility(View.GONE);
		mListView.addHeaderView(headerView);
	}

	/**
	 * Rebuilds the header from scratch each time. Each label that has content items gets one
	 * block, with a row per item showing its name and a formatted count. Labels with no items are
	 * skipped, and the header is shown only if at least one block was added. Nothing happens once
	 * the fragment is detached.
	 */
	private void notifyHeaderViews(List<MedicineLabel> labelList) {
		if (isAdded()) {
			mLabelParentView.removeAllViews();
			boolean showView = false;
			if (labelList != null && !labelList.isEmpty()) {
				for (MedicineLabel label : labelList) {
					LayoutInflater inflater = LayoutInflater
							.from(getActivity());
					View headerView = inflater.inflate(
							R.layout.medicine_comment_label_item, null, false);
					TextView titleTxt = (TextView) headerView
							.findViewById(R.id.title_txt);
					WordWrapView wordWrapView = (WordWrapView) headerView
							.findViewById(R.id.wordwrap_view);
					titleTxt.setText(label.getTitle());
					List<MedicineLabel.MedicineLabelContent> contentList = label
							.getMedicineLabelContentList();
					if (contentList != null && !contentList.isEmpty()) {
						showView = true;
						for (MedicineLabel.MedicineLabelContent content : contentList) {
							LayoutInflater inflater1 = LayoutInflater
									.from(getActivity());
							View headerView1 = inflater1.inflate(
									R.layout.medicine_comment_label_item_item,
									null, false);
							TextView titleTxt1 = (TextView) headerView1
									.findViewById(R.id.title_txt);
							TextView countTxt = (TextView) headerView1
									.findViewById(R.id.reply_count_txt);
							titleTxt1.setText(content.getName());
							countTxt.setText(getString(
									R.string.medicine_comment_reply,
									content.getCount()));
							wordWrapView.addView(headerView1);
						}
						// A label block is attached only when it has items, so the header never
						// shows an empty title.
						mLabelParentView.addView(headerView);
					}
				}
			}
			mLabelParentView.setVisibility(showView ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPopupDismiss() {
		// Any dismissal of the popup, not only a commit, is reported to the listener as
		// onCommitBtnClick.
		if (mOnCommenListener != null)
		{
			mOnCommenListener.onCommitBtnClick();
		}
	}

	@Override
	public void onEditorCommentCommit(String content, String labelJson,
			boolean isShowUserInfo) {
		if (UIAction.isLogin(getActivity())) {
			// For example, a 10-character or a 1001-character comment shows the limit toast and is
			// not sent, while a 15-character comment is sent.
			int length = content.length();
			// Non-empty comments must be 15 to 1000 characters long
			if (StringUtil.isNotEmpty(content)
					&& ((length > 0 && length < 15) || length > 1000)) {
				ToastUtils.show(getActivity(),
						R.string.medicine_add_comment_over_limit_tip);
				return;
			}
			sendAddLabelRequest(content, labelJson, isShowUserInfo);
		}
	}

	@Override
	public void onAddCommentClick() {
		// Message 0 toggles the popup after 500 ms rather than at once.
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Message 0 toggles the popup and message 1 dismisses it; other codes are ignored.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showEditCommentPupop();
				break;
			case 1:
				mEditorCommentMenu.dismissPopupWindow();
				break;
			default:
				break;
			}
		};
	};

	public void sendCommentRequest() {
		// Each load also asks for the label list, so the popup's labels are refreshed along with
		// the comments.
		RequestParams params = getRequestParams();
		params.addBodyParameter("page", String.valueOf(mPage));
		params.addBodyParameter("pageSize", mPageSize);
		params.addBodyParameter("drugId", String.valueOf(mDrugId));
		params.addBodyParameter("userId", getUserId());
		sendHttpRequest("https://api.drugstore.example/DrugApi/Drug01/Comment/get", params, null);
		sendLabelListRequest();
	}

	public void sendUsefullRequest() {
		String id = "";
		if (mMedicineComment != null) {
			id = mMedicineComment.getId();
		}
		RequestParams params = getRequestParams();
		params.addBodyParameter("commentId", id);
		params.addBodyParameter("userId", getUserId());
		// act is "del" when the comment is currently marked useful and "add" otherwise;
		// readSuccess flips the row's state the same way once the server replies.
		params.addBodyParameter("act", 1 == mMedicineComment.getGood() ? "del"
				: "add");
		sendHttpRequest("https://api.drugstore.example/DrugApi/Drug01/Comment/useful", params,
				getStringInFragment(R.string.submiting));
	}

	private void sendLabelListRequest() {
		// This request builds its parameters from the user token, unlike the other requests, and
		// passes a limit of "-1".
		RequestParams params = getRequestParams(CommonUtil.getUserToken());
		params.addBodyParameter("drugId", String.valueOf(mDrugId));
		params.addBodyParameter("limit", "-1");
		sendHttpRequest("https://api.drugstore.example/DrugApi/Drug01/Label/list", params, null);
	}

	private void sendAddLabelRequest(String content, String labelJson,
			boolean isShowUserInfo) {
		RequestParams params = getRequestParams();
		params.addBodyParameter("drugId", String.valueOf(mDrugId));
		params.addBodyParameter("userId", getUserId());
		params.addBodyParameter("content", content);
		params.addBodyParameter("labelArr", labelJson);
		// anonymous is "1" when isShowUserInfo is true and "2" otherwise.
		params.addBodyParameter("anonymous", isShowUserInfo ? "1" : "2");
		// Analytics events are recorded before the request is sent, whatever its result.
		CollectPostData.eventCollect(getActivity(), "dianping");
		MobclickAgent.onEvent(getActivity(), "udianping");
		sendHttpRequest("https://api.drugstore.example/DrugApi/Drug01/Comment/add", params,
				getStringInFragment(R.string.submiting));
	}

	/**
	 * Shows the plus icon on the stored row view; PlusAnimationListener hides it again when the
	 * animation ends. Nothing happens if no row view was stored.
	 */
	private void startPlusAnimation() {
		if (mAnimationView != null) {
			mAnimationView.setVisibility(View.VISIBLE);
			mAnimationView.setImageResource(R.drawable.icon_jia1);
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.medicine_comment_plus_or_remove);
			animation.setAnimationListener(new PlusAnimationListener());
			mAnimationView.startAnimation(animation);
		}
	}

	private void startRemoveAnimation() {
		if (mAnimationView != null) {
			mAnimationView.setVisibility(View.VISIBLE);
			mAnimationView.setImageResource(R.drawable.icon_jian1);
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.medicine_comment_plus_or_remove);
			// The minus animation uses the same listener as the plus animation, so both hide the
			// view at the end.
			animation.setAnimationListener(new PlusAnimationListener());
			mAnimationView.startAnimation(animation);
		}
	}


	/**
	 * Hides the current mAnimationView at the end of either animation.
	 */
	private class PlusAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mAnimationView != null) {
				mAnimationView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Binds comment rows. The one click listener it is given is attached to every row's useful
	 * button.
	 */
	private class CommentAdapter extends SimpleBaseAdapter<MedicineComment> {
		private View.OnClickListener mOnClickListener;

		public CommentAdapter(Context context) {
			super(context, null);
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			mOnClickListener = onClickListener;
		}

		@Override
		public int getItemResource() {
			return R.layout.medicine_comment_list_item;
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewHolder holder) {
			TextView titleTxt = (TextView) holder.getView(R.id.title_txt);
			TextView nameTxt = (TextView) holder.getView(R.id.name_txt);
			TextView timeTxt = (TextView) holder.getView(R.id.time_txt);
			Button usefullBtn = (Button) holder.getView(R.id.usefull_btn);
			ImageView seriouslyView = (ImageView) holder
					.getView(R.id.seriously_view);
			ImageView animationView = (ImageView) holder
					.getView(R.id.animation_view);

			MedicineComment comment = getItem(position);

			titleTxt.setText(comment.getContent());
			nameTxt.setText(comment.getUserName());
			timeTxt.setText(comment.getAddTime());

			int status = comment.getStatus();
			int good = comment.getGood();

			// Status 4 shows the seriously_view marker.
			seriouslyView.setVisibility(4 == status ? View.VISIBLE : View.GONE);
			usefullBtn.setText(String.valueOf(comment.getGoodCount()));
			// The tag carries this row's animation image so onClick can animate the right row.
			usefullBtn.setTag(animationView);
			if (mOnClickListener != null) {
				usefullBtn.setOnClickListener(mOnClickListener);
			}
			// The selected state mirrors good, so a comment the user has marked useful shows as
			// selected.
			if (1 == good) {
				usefullBtn.setSelected(true);
			} else {
				usefullBtn.setSelected(false);
			}
			// Returns the convertView passed in by the base adapter's holder machinery.
			return convertView;
		}
	}
};
