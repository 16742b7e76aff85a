/*
 * Lists the user's questions, inflating a fresh row on every getView call. Each row shows the
 * question content, an unread-reply dot, the submission time converted from a seconds timestamp,
 * and a status label with its own text and colour. The deleted status check comes before the
 * per-type labels. Creating the adapter also sends a broadcast with "is show red" set to false.
 * That broadcast goes out once per construction, before any row is bound.
 */
package com.daldania.doctor.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.TimeFormatUtil;

import java.util.Date;
import java.util.List;

public class MyQuestionsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<QuestionBean> list;
	private Context context;

	/**
	 * Used only as a local grouping inside getView; it is never stored as a tag because rows are
	 * not recycled here.
	 */
	class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView replyType;
		private ImageView unread;
	}

	public MyQuestionsAdapter(Context context, List<QuestionBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		/**
		 * 用户打开用户中心页面 ，我的问答页面，清空问答栏的小红点
		 */
		Intent intent = new Intent("com.daldania.doctor.customer");// 问答广播
		// The extra is always false and is sent on every construction, so rebuilding the adapter
		// sends it again.
		intent.putExtra("is show red", false);
		context.sendBroadcast(intent);
	}

	@Override
	public int getCount() {
		// The caller's list is held by reference; a null list makes this throw.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionBean bean = list.get(position);
		// 每次都创建新的条目视图，不复用convertView
		ViewHolder viewHolder = new ViewHolder();
		View view = mInflater.inflate(R.layout.question_collection_item,
				null);
		viewHolder.title = (TextView) view
				.findViewById(R.id.question_title);
		viewHolder.time = (TextView) view
				.findViewById(R.id.question_time);
		viewHolder.replyType = (TextView) view
				.findViewById(R.id.reply_type);
		viewHolder.unread = (ImageView) view
				.findViewById(R.id.unread_image);

		// The row title is filled from content, while the log line below prints title.
		viewHolder.title.setText(bean.content);
		// Any non-zero isNewReply shows the dot, not only 1.
		if (bean.isNewReply == 0) {
			viewHolder.unread.setVisibility(View.GONE);
		} else {
			viewHolder.unread.setVisibility(View.VISIBLE);
		}

		MyLog.i("isnew===" + bean.isNewReply + "----" + bean.title);
		// 将addTime从秒级时间戳转为日期时间字符串
		String date = bean.addTime;
		if (!TextUtils.isEmpty(date)) {
			// The value must be a decimal number of seconds or Long.valueOf throws; e.g.
			// "1500000000" becomes 1500000000000 ms.
			date = TimeFormatUtil.formatToMDHMS(new Date(Long.valueOf(date)
					.longValue() * 1000L));
		}
		final String finalDate = date;
		viewHolder.time.setText(finalDate);
		Resources resource = context.getResources();
		// Status 2 or 3 wins over questionType, e.g. status 3 with questionType 1 shows the
		// deleted label, not awaiting rating.
		if (bean.status == 3 || bean.status == 2) {// 问题已删除
			viewHolder.replyType.setText("已删除");
			viewHolder.replyType.setTextColor(resource
					.getColor(R.color.brand_list_item_letter_content));
			viewHolder.replyType.setBackgroundDrawable(null);
		} else {
			// Only type 0 gets the shape_bg_date background; other values leave the freshly
			// inflated label as the layout defines it.
			switch (bean.questionType) {
			case 0:
				viewHolder.replyType.setText("未回复");
				viewHolder.replyType.setTextColor(resource
						.getColor(R.color.expert_hospital_text));
				viewHolder.replyType.setBackgroundResource(R.drawable.shape_bg_date);
				break;
				
			case 1:
				viewHolder.replyType.setText("已回复待评价");
				viewHolder.replyType.setTextColor(resource
						.getColor(R.color.color_green));
				viewHolder.replyType.setBackgroundDrawable(null);
				break;
				
			case 2:
				viewHolder.replyType.setText("已回复已评价");
				viewHolder.replyType.setTextColor(resource
						.getColor(R.color.txt_blue_pressed));
				viewHolder.replyType.setBackgroundDrawable(null);
				break;
				
			case 3:
				viewHolder.replyType.setText("已过期");
				viewHolder.replyType.setTextColor(resource
						.getColor(R.color.expert_time));
				viewHolder.replyType.setBackgroundDrawable(null);
				break;
				
			// Type 4 copies the status-deleted styling, so both paths look the same.
			case 4:
				viewHolder.replyType.setText("已删除");
				viewHolder.replyType.setTextColor(resource
						.getColor(R.color.brand_list_item_letter_content));
				viewHolder.replyType.setBackgroundDrawable(null);
				break;

			default:
				break;
			}
		}

		return view;
	}

}
