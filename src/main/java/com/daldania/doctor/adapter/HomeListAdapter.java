/*
 * Renders a mixed list of HomeListContent items, where each item is either a date header or a
 * content entry. One layout holds both parts, and visibility is switched for each row. Content
 * rows show a title, a read or play count, a thumbnail loaded through ImageLoader with an
 * AnimateFirstDisplayListener, and an optional tag. Tapping the tag opens a screen chosen by the
 * item's health report type id. isHomeList sets the header background colour, and showTag controls
 * whether tags appear.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.TopticListActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.education.ui.activity.ExpertActivity;
import com.daldania.doctor.gson.bean.HomeListBean;
import com.daldania.doctor.leshi.activity.VideoHomeActivity;
import com.daldania.doctor.util.AnimateFirstDisplayListener;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.TagTextView;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes to the caller's list show once the adapter is notified.
	 */
	private List<HomeListBean.HomeListContent> list;
	private LayoutInflater inflater;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private boolean isHomeList;
	private boolean showTag;

	public HomeListAdapter(Context context,
			List<HomeListBean.HomeListContent> list, boolean isHomeList,boolean showTag) {
		mContext = context;
		this.list = list;
		this.isHomeList = isHomeList;
		this.showTag=showTag;
		// Thumbnails are decoded as RGB_565 and cached in memory and on disk; the loading drawable
		// appears while loading, for empty URIs and on failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and attachToRoot false keeps the root layout params from
			// the XML.
			convertView = inflater.inflate(R.layout.date_title_layout, parent,
					false);
			holder.dateContentLayout = (RelativeLayout) convertView
					.findViewById(R.id.date_content_layout);
			holder.dateTV = (TextView) convertView.findViewById(R.id.date_tv);
			holder.itemContentLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_content_layouts);
			holder.itemIV = (ImageView) convertView
					.findViewById(R.id.edu_img_iv);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.edu_title_tv);
			holder.tagTV = (TagTextView) convertView
					.findViewById(R.id.edu_tag_tv);
			holder.views1 = (TextView) convertView
					.findViewById(R.id.edu_num1_tv);
			holder.views2 = (TextView) convertView
					.findViewById(R.id.edu_num2_tv);
			holder.contentLine = convertView.findViewById(R.id.content_line);
			// The header background is set only when a view is first created; this holds because
			// isHomeList is fixed for the adapter's life.
			if (isHomeList) {
				holder.dateContentLayout.setBackgroundColor(mContext
						.getResources().getColor(R.color.white));
			} else {
				holder.dateContentLayout.setBackgroundColor(mContext
						.getResources().getColor(R.color.common_lgray));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Header and content views exist in every row, so each branch sets every visibility it
		// relies on; a recycled view may come from the other kind of row.
		if (list.get(position).isDateTitleItem()) {
			holder.itemContentLayout.setVisibility(View.GONE);
			holder.contentLine.setVisibility(View.GONE);
			holder.dateContentLayout.setVisibility(View.VISIBLE);
			holder.dateTV.setText(list.get(position).getDayTitle());
		} else {
			holder.contentLine
			.setVisibility(View.VISIBLE);
			holder.itemContentLayout.setVisibility(View.VISIBLE);
			holder.dateContentLayout.setVisibility(View.GONE);
			holder.titleTV.setTextColor(mContext.getResources().getColor(R.color.color_find_black));
			holder.titleTV.setText(list.get(position).getTitle());
			// views1 is always hidden; only views2 carries the count.
			holder.views1.setVisibility(View.GONE);
			// The tag shows only when the item has a non-empty tag and showTag is true; otherwise
			// it is hidden, so a recycled row does not keep an old tag.
			if (StringUtil.isNotEmpty(list.get(position).getListPageTag())&&showTag) {
				holder.tagTV.setVisibility(View.VISIBLE);
				holder.tagTV.setStokeColor(list.get(position).getListPageTag());
			}else{
				holder.tagTV.setVisibility(View.GONE);
			}
			holder.titleTV.setTextColor(mContext.getResources().getColor(R.color.color_find_black));
			holder.titleTV.setText(list.get(position).getTitle());
			holder.views1.setVisibility(View.GONE);
			if (StringUtil.isNotEmpty(list.get(position).getListPageTag())&&showTag) {
				holder.tagTV.setVisibility(View.VISIBLE);
				holder.tagTV.setStokeColor(list.get(position).getListPageTag());
			}else{
				holder.tagTV.setVisibility(View.GONE);
			}
			// Type 4 entries count plays: 120 views gives 播放 120, while every other type gives 阅读
			// 120.
			if (list.get(position).getHealthReportTypeId()==4) {
				holder.views2.setText("播放 "+list.get(position).getViews());
			}else {
				holder.views2.setText("阅读 "+list.get(position).getViews());
			}
			 ImageLoader
				.getInstance().displayImage(list.get(position).getSmallImageUrl(), holder.itemIV, options,animateFirstListener);
			// A new listener is set on every bind and replaces the one from the row's previous
			// position; position is final, so the click reads the item that was bound here.
			holder.tagTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Types 1 to 3 open the topic list, and type 3 sends no tag id. Type 4 opens
					// the video home, 5 a web page titled 病友圈, and 6 the expert screen. Any other
					// id does nothing.
					switch (list.get(position).getHealthReportTypeId()) {
					case 1:
						Intent oneInt = new Intent(mContext, TopticListActivity.class);
						oneInt.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getHealthReportTypeId());
						oneInt.putExtra("HEALTH_TAG_ID", list.get(position).getListPageTagId());
						oneInt.putExtra("TOPIC_TYPE", list.get(position).getListPageTag());
						mContext.startActivity(oneInt);
						break;
					case 2:
						Intent twoInt = new Intent(mContext, TopticListActivity.class);
						twoInt.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getHealthReportTypeId());
						twoInt.putExtra("HEALTH_TAG_ID", list.get(position).getListPageTagId());
						twoInt.putExtra("TOPIC_TYPE", list.get(position).getListPageTag());
						mContext.startActivity(twoInt);
						break;
					case 3:
						Intent threeInt = new Intent(mContext, TopticListActivity.class);
						threeInt.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getHealthReportTypeId());
						threeInt.putExtra("TOPIC_TYPE", list.get(position).getListPageTag());
						mContext.startActivity(threeInt);
						break;
					case 4:
						Intent fourInt = new Intent(mContext, VideoHomeActivity.class);
						fourInt.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getHealthReportTypeId());
						mContext.startActivity(fourInt);
						break;
					case 5:
						Intent fiveInt = new Intent(mContext, WebViewActivity.class);
						fiveInt.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getHealthReportTypeId());
						fiveInt.putExtra("web_url", "http://m.shop.example/bbs");
						fiveInt.putExtra("headbar_title", "病友圈");
						mContext.startActivity(fiveInt);
						break;
					case 6:
						Intent sixInt = new Intent(mContext, ExpertActivity.class);
						sixInt.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getHealthReportTypeId());
						mContext.startActivity(sixInt);
						break;
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds every view of one row, so each inflated layout is searched only once.
	 */
	private class ViewHolder {
		private RelativeLayout dateContentLayout;
		private TextView dateTV;
		private TextView titleTV;
		private TextView views1;
		private TextView views2;
		private RelativeLayout itemContentLayout;
		private ImageView itemIV;
		private TagTextView tagTV;
		private View contentLine;
	}

}
