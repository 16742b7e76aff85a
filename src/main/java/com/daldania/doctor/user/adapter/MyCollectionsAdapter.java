/*
 * Binds a list of favourite entries to list rows, reusing row views through a ViewHolder stored as
 * each row's tag. Each row shows the entry title, its add time converted from a seconds timestamp,
 * and a TagTextView label chosen from the entry's numeric type. A click listener on that label
 * opens a screen picked by the same type. The intents it starts carry none of the entry's own
 * fields. The list passed to the constructor is stored as is, so the caller and this adapter share
 * it.
 */
package com.daldania.doctor.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.TopticListActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.education.ui.activity.ExpertActivity;
import com.daldania.doctor.gson.bean.MyCollectionsBean;
import com.daldania.doctor.leshi.activity.VideoHomeActivity;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.TagTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏适配器
 */
public class MyCollectionsAdapter extends BaseAdapter {

	/**
	 * The empty ArrayList is replaced in the constructor by the caller's list, so every count and
	 * lookup goes to that list.
	 */
	private List<MyCollectionsBean> list = new ArrayList<MyCollectionsBean>();
	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * Holds the three child views found once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView titleText;
		private TextView timeText;
		private TagTextView typeText;
	}
	
	

	public MyCollectionsAdapter(Context context, List<MyCollectionsBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Final so the click listener can capture it; each bind installs a new listener, so a
		// recycled row always acts on its current entry's type.
		final MyCollectionsBean bean = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collection_item, null);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.collection_title);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.typeText = (TagTextView) convertView
					.findViewById(R.id.collect_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleText.setText(bean.title);

		// 将"faviconsAddTime"从秒级时间戳转为日期时间字符串
		String date = list.get(position).faviconsAddTime;
		if (!TextUtils.isEmpty(date)) {
			// The stored value must be a decimal count of seconds, otherwise Long.valueOf throws
			// NumberFormatException; e.g. "1500000000" becomes 1500000000000 ms before formatting.
			date = TimeFormatUtil.formatToMDHMS(new Date(Long.valueOf(date)
					.longValue() * 1000L));
		}
		final String finalDate = date;
		viewHolder.timeText.setText(finalDate);
		// Types outside 1 to 5 reach default and leave whatever label a previous entry set on this
		// recycled row.
		switch (bean.type) {
		case 1:
			viewHolder.typeText.setStokeColor(1, "资讯");
			break;
		case 2:
			viewHolder.typeText.setStokeColor(2, "问答");
			break;
		case 3:
			viewHolder.typeText.setStokeColor(0, "视频");
			break;
		case 4:
			viewHolder.typeText.setStokeColor(3, "话题");
			break;
		case 5://专家
			viewHolder.typeText.setStokeColor(5, "专家在线");
			break;
		default:
			break;
		}

		viewHolder.typeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				switch (bean.type) {
				// Type 1 opens TopticListActivity with HEALTHREPORTTYPE_ID 2 and HEALTH_TAG_ID 1.
				case 1://我的收藏->查看资讯页
					intent = new Intent(context, TopticListActivity.class);
					intent.putExtra("HEALTHREPORTTYPE_ID", 2);
					intent.putExtra("HEALTH_TAG_ID", 1);
					context.startActivity(intent);
					break;
					
				case 2://我的收藏->查看问答页
					// Type 2 opens the same activity with HEALTHREPORTTYPE_ID 3 and no tag id.
					intent = new Intent(context, TopticListActivity.class);
					intent.putExtra("HEALTHREPORTTYPE_ID", 3);
					context.startActivity(intent);
					break;
					
				case 3://我的收藏->查看视频页
					context.startActivity(new Intent(context, VideoHomeActivity.class));
					break;
					
				case 4://我的收藏->查看话题页
					// Type 4 opens a web view with a fixed address and header title.
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("web_url", "http://m.pharmacy.example/bbs");
					intent.putExtra("headbar_title", "病友圈");
					context.startActivity(intent);
					break;
					
				case 5://专家
					context.startActivity(new Intent(context, ExpertActivity.class));
					break;

				default:
					break;
				}
				
			}
		});
		return convertView;
	}

}
