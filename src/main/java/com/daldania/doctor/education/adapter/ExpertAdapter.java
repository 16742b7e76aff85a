/*
 * Binds a list of ExpertContent records to list rows and picks one of three row types from each
 * record's isOverdue value. A value of 0 gives a past-session card with up to three clickable
 * review titles. Values 1 and 2 give a live card with a bottom button, and any other value gives
 * the plain past-line layout. getView inflates each row once and caches its child views in a
 * ViewHolder; setView then fills the shared fields, and setBackground applies the colours for each
 * state. For past rows, setTitle and setWonderfulReviewBean tag each title view with its review,
 * so TitleListener can open QuestionDetailActivity for it. The adapter reads the list passed to
 * its constructor directly, not a copy.
 */
package com.daldania.doctor.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.Expert.ExpertContent;
import com.daldania.doctor.gson.bean.Expert.WonderfulReviewBean;
import com.daldania.doctor.util.AnimateFirstDisplayListener;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.RoundedImageView;

import java.util.List;

public class ExpertAdapter extends BaseAdapter {
	private final static String TAG = "ExpertAdapter";
	/**
	 * View-type ids returned by getItemViewType; BaseAdapter requires them to stay in the range 0
	 * to ITEM_COUNT - 1.
	 */
	public final static int ITEM_ONLINE = 0;
	public final static int ITEM_PAST = 1;
	public final static int ITEM_PAST_LINE = 2;
	private static final int ITEM_COUNT = 3;
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources mResources;
	private List<ExpertContent> mList;

	/**
	 * Shared by every row: the doctor placeholder shows while loading, for an empty URL and on
	 * failure, and bitmaps are cached in memory and on disk in RGB_565.
	 */
	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ExpertAdapter(Context context, List<ExpertContent> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.doctor_img)
				.showImageForEmptyUri(R.drawable.doctor_img)
				.showImageOnFail(R.drawable.doctor_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		mResources = context.getResources();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at 2, which is ITEM_PAST_LINE, so a position past the end of the list or an
		// isOverdue outside 0..2 falls back to the past-line layout.
		int type = 2;
		if (position < mList.size()) {
			ExpertContent content = mList.get(position);
			int isOerdue = content.getIsOverdue();
			switch (isOerdue) {
			case 0:// 历史
				type = ITEM_PAST;
				break;
			case 1:// 抢答
			case 2:// 在线
				type = ITEM_ONLINE;
				break;
			default:
				break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// The type and isOverdue both come from this same record, so the inner layout choice below
		// always agrees with the type.
		final ExpertContent content = mList.get(position);
		int isOerdue = content.getIsOverdue();
		// Views are inflated only when no recycled view is offered. Recycled views come back per
		// type, and each type maps to one layout, so a reused holder has the fields its type
		// needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			// The past-line layout gets an empty holder; setView skips every field for this type,
			// so its null fields are never read.
			case ITEM_PAST_LINE:
				convertView = mInflater.inflate(R.layout.expert_item_past_line,
						parent, false);
				break;
			case ITEM_ONLINE:
			case ITEM_PAST:
				// ITEM_ONLINE covers isOverdue 1 and 2, which share expert_item; only 0 uses the
				// past layout with review titles, dividers and section heading.
				switch (isOerdue) {
				case 0:
					convertView = mInflater.inflate(R.layout.expert_item_past,
							parent, false);
					holder.jingcaiWenDaTitleview = (TextView) convertView
					.findViewById(R.id.jingcai_wenda_titleview);
					holder.titleView1 = (TextView) convertView
							.findViewById(R.id.title_1_tv);
					holder.titleView2 = (TextView) convertView
							.findViewById(R.id.title_2_tv);
					holder.titleView3 = (TextView) convertView
							.findViewById(R.id.title_3_tv);
					holder.lineView1 = convertView
							.findViewById(R.id.line_1_view);
					holder.lineView2 = convertView
							.findViewById(R.id.line_2_view);
					holder.lineView3 = convertView
							.findViewById(R.id.line_3_view);
					break;
				case 1:
				case 2:
					convertView = mInflater.inflate(R.layout.expert_item,
							parent, false);
					holder.bottomButton = (Button) convertView
							.findViewById(R.id.bottomButton);
					break;
				}

				// These ids are looked up after either card layout is inflated, so both layouts
				// must contain them.
				holder.rIV = (RoundedImageView) convertView
						.findViewById(R.id.expert_iv);
				holder.bgLayout = (LinearLayout) convertView
						.findViewById(R.id.expert_layout);

				holder.qiTV = (TextView) convertView.findViewById(R.id.qi_tv);
				holder.periodTV = (TextView) convertView
						.findViewById(R.id.period_tv);
				holder.subjectTV = (TextView) convertView
						.findViewById(R.id.subject_tv);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.expert_name_tv);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.expert_title_tv);
				holder.hosipitalTV = (TextView) convertView
						.findViewById(R.id.hospital_tv);
				holder.expertiseTV = (TextView) convertView
						.findViewById(R.id.expertise_content_tv);
				holder.timeTV = (TextView) convertView
						.findViewById(R.id.time_content_tv);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stores the record on the row under R.string.key_tag on every bind, so a recycled row
		// never keeps the previous record.
		convertView.setTag(R.string.key_tag, content);
		setView(position, type, content, holder);
		return convertView;
	}

	/**
	 * Fills a card row; the past-line type binds nothing. setBackground runs first because it
	 * makes timeTV visible, and setTitle may then hide it again for past rows.
	 */
	private void setView(int position, int type, ExpertContent content,
			ViewHolder holder) {
		if (type != ITEM_PAST_LINE) {
			setBackground(position, type, content, holder);
			holder.periodTV.setText(String.valueOf(content.getPeriods()));
			holder.subjectTV.setText(content.getSubject());
			holder.nameTv.setText(content.getRealName());
			holder.titleTV.setText(content.getJobTitle());
			holder.hosipitalTV.setText(content.getHospital());
			holder.expertiseTV.setText("科室：" + content.getGoodTypeId());
			long begintime = content.getBeginTime();
			long endtime = content.getEndTime();
			// The formatted end time is split on spaces. With two parts only the second is shown,
			// so a value "X Y" gives "begin 至 Y"; a single part is shown whole. Any other count
			// leaves timeTV with the text from its last bind.
			String[] endTimes = TimeFormatUtil.formatToMDKM(endtime).split(" ");
			String beginTime = TimeFormatUtil.formatToMDKM(begintime);
			if (endTimes.length == 1) {
				String endTime = endTimes[0];
				holder.timeTV.setText("在线：" + beginTime + " 至 " + endTime);
			} else if (endTimes.length == 2) {
				holder.timeTV
						.setText("在线：" + beginTime + " 至 " + endTimes[1]);
			}

			ImageLoader.getInstance().displayImage(content.getImageUrl(),
					holder.rIV, options, animateFirstListener);
		}
	}

	/**
	 * Applies the colours for the record's state, after first making timeTV visible because a
	 * recycled past row may have hidden it. Only case 0 touches the title views and only cases 1
	 * and 2 touch bottomButton, matching which layout filled which holder fields.
	 */
	private void setBackground(int position, int type, ExpertContent content,
			ViewHolder holder) {
		int isOverdueInt = content.getIsOverdue();
		MyLog.i(TAG, "isOverdueInt:" + isOverdueInt);
		holder.timeTV.setVisibility(View.VISIBLE);
		switch (isOverdueInt) {
		case 0:// 历史
			holder.bgLayout
					.setBackgroundResource(R.drawable.shape_bg_round_expert_past);
			holder.subjectTV.setTextColor(mResources
					.getColor(R.color.expert_hospital_text));

			// A new listener is attached on every bind; its location 1 to 3 is the slot position
			// sent with the click event.
			holder.titleView1.setOnClickListener(new TitleListener(1));
			holder.titleView2.setOnClickListener(new TitleListener(2));
			holder.titleView3.setOnClickListener(new TitleListener(3));
			List<WonderfulReviewBean> wonderfulReviewList = content
					.getWonderfulReview();
			setTitle(holder, wonderfulReviewList);
			break;
		case 1:// 抢答
			holder.bgLayout
					.setBackgroundResource(R.drawable.shape_bg_round_expert_qiangda);
			holder.subjectTV.setTextColor(mResources
					.getColor(R.color.expert_btn_qiangda));
			holder.bottomButton
					.setBackgroundResource(R.drawable.shape_bg_round_expert_qiangda_btn);
			holder.bottomButton.setText(mResources
					.getString(R.string.expert_isoverdue_qd));

			break;
		case 2:// 在线
			holder.bgLayout
					.setBackgroundResource(R.drawable.shape_bg_round_expert_online);
			holder.subjectTV.setTextColor(mResources
					.getColor(R.color.expert_btn_online_live));
			holder.bottomButton
					.setBackgroundResource(R.drawable.shape_bg_round_expert_online_btn);
			holder.bottomButton.setText(mResources
					.getString(R.string.expert_isoverdue_online));
			break;

		}
	}

	/**
	 * Click handler for one review title slot. It reads the review from the clicked view's tag
	 * instead of holding it, so a recycled row opens the review bound last. A slot tagged with the
	 * string " " is not a WonderfulReviewBean, so clicking it does nothing.
	 */
	private class TitleListener implements View.OnClickListener {
		private int location;

		public TitleListener(int location) {
			this.location = location;
		}

		@Override
		public void onClick(View v) {
			v.getId();
			Object obj = v.getTag(R.string.key_tag);
			if (obj != null && obj instanceof WonderfulReviewBean) {
				WonderfulReviewBean wb = (WonderfulReviewBean) obj;
				MyLog.i(TAG, "WonderfulReviewBean:" + wb.getQuestionId());
				MyLog.i(TAG, "WonderfulReviewBean:" + wb.getContent());

				// The click is recorded twice: with the app's own collector, carrying the slot
				// position, and then with analytics, using the value map read back from
				// CollectUtil.
				CollectPostData.eventCollect(mContext,
						"findProOldList",
						CollectUtil.setMapVal(
								"position",
								String.valueOf(location)));
				MobclickAgent.onEventValue(mContext,
						"ufindProOldList",
						CollectUtil.getMapVal(), 0);

				int questionId = wb.getQuestionId();
				String title = wb.getTitle();
				Intent detailActivity = new Intent(mContext,
						QuestionDetailActivity.class);
				// The question id is passed as a String, and the screen is told the question has
				// expired.
				detailActivity.putExtra("questionId",
						String.valueOf(questionId));
				detailActivity.putExtra("title", title);
				detailActivity.putExtra("isExpired", true);
				// This flag lets startActivity succeed when mContext is not an Activity.
				detailActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(detailActivity);
			}

		}
	}

	/**
	 * Every title, divider and the section heading are hidden first, because a recycled row may
	 * have shown more reviews before. When reviews exist, the time line is made INVISIBLE, which
	 * keeps its space, and at most the first three are shown; for example, five reviews fill slots
	 * 1 to 3. With a null or empty list the time line stays visible.
	 */
	private void setTitle(ViewHolder holder, List<WonderfulReviewBean> wBeans) {
		holder.titleView1.setText(" ");
		holder.titleView2.setText(" ");
		holder.titleView3.setText(" ");

		holder.titleView1.setVisibility(View.GONE);
		holder.titleView2.setVisibility(View.GONE);
		holder.titleView3.setVisibility(View.GONE);
		holder.lineView1.setVisibility(View.GONE);
		holder.lineView2.setVisibility(View.GONE);
		holder.lineView3.setVisibility(View.GONE);
		holder.jingcaiWenDaTitleview.setVisibility(View.GONE);
		if (wBeans != null && !wBeans.isEmpty()) {
			holder.timeTV.setVisibility(View.INVISIBLE);
			int size = wBeans.size();
			if (size > 3) {
				size = 3;
			}
			switch (size) {
			case 1:
				holder.titleView1.setVisibility(View.VISIBLE);
				holder.titleView2.setVisibility(View.GONE);
				holder.titleView3.setVisibility(View.GONE);
				holder.lineView1.setVisibility(View.VISIBLE);
				holder.lineView2.setVisibility(View.GONE);
				holder.lineView3.setVisibility(View.GONE);
				holder.jingcaiWenDaTitleview.setVisibility(View.VISIBLE);
				setWonderfulReviewBean(wBeans.get(0), holder.titleView1);
				break;
			case 2:
				holder.titleView1.setVisibility(View.VISIBLE);
				holder.titleView2.setVisibility(View.VISIBLE);
				holder.titleView3.setVisibility(View.GONE);
				holder.lineView1.setVisibility(View.VISIBLE);
				holder.lineView2.setVisibility(View.VISIBLE);
				holder.lineView3.setVisibility(View.GONE);
				holder.jingcaiWenDaTitleview.setVisibility(View.VISIBLE);
				setWonderfulReviewBean(wBeans.get(0), holder.titleView1);
				setWonderfulReviewBean(wBeans.get(1), holder.titleView2);
				break;
			case 3:
				holder.titleView1.setVisibility(View.VISIBLE);
				holder.titleView2.setVisibility(View.VISIBLE);
				holder.titleView3.setVisibility(View.VISIBLE);
				holder.lineView1.setVisibility(View.VISIBLE);
				holder.lineView2.setVisibility(View.VISIBLE);
				holder.lineView3.setVisibility(View.VISIBLE);
				holder.jingcaiWenDaTitleview.setVisibility(View.VISIBLE);
				setWonderfulReviewBean(wBeans.get(0), holder.titleView1);
				setWonderfulReviewBean(wBeans.get(1), holder.titleView2);
				setWonderfulReviewBean(wBeans.get(2), holder.titleView3);
				break;

			}
		} else {
			holder.timeTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null or empty title is shown as a single space. The view is tagged with the review for
	 * TitleListener; a null review instead tags it with a String, which TitleListener ignores.
	 */
	private void setWonderfulReviewBean(WonderfulReviewBean wb, TextView tv) {
		if (wb != null) {
			String content = wb.getTitle();
			if (TextUtils.isEmpty(content)) {
				content = " ";
			}
			tv.setText(content);
			tv.setTag(R.string.key_tag, wb);
		} else {
			tv.setText(" ");
			tv.setTag(R.string.key_tag, " ");
		}
	}

	/**
	 * Holds one row's child views. Which fields are non-null depends on the inflated layout:
	 * titles, dividers and heading only for past rows, bottomButton only for online rows, and
	 * nothing for the past-line layout.
	 */
	private static class ViewHolder {
		private TextView qiTV, periodTV, subjectTV, nameTv, titleTV, hosipitalTV,
				expertiseTV, timeTV;
		private RoundedImageView rIV;
		private Button bottomButton;
		private LinearLayout bgLayout;
		// 精彩问答
		private TextView titleView1, titleView2, titleView3;
		// 分割线
		private View lineView1, lineView2, lineView3;
		private TextView jingcaiWenDaTitleview;
	}

}
