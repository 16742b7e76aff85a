/*
 * Builds rows for a list of expert sessions from Expert.ExpertContent items, reusing row views
 * through a ViewHolder kept in each view's tag. getView sets colors and layouts from the isOverdue
 * value, fills the texts and a time range, and loads the image through the shared ImageLoader. It
 * also installs a click handler that opens the doctor's home page or a web page. Images fade in
 * only the first time a URI is shown, tracked in a list that all instances of the adapter share.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.DoctorHomeActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.RoundedImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExpertAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Holds the looked-up child views of one row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private LinearLayout bgLayout, pastLayout;
		private RoundedImageView rIV;
		private TextView periodTV, subjectTV, nameTv, titleTV, hosipitalTV,
				expertiseTV, timeTV, qiTV;
		private View lineView;
	}

	private DisplayImageOptions options;
	private Context context;

	private List<Expert.ExpertContent> list;

	public ExpertAdapter(Context context, List<Expert.ExpertContent> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// The same loading image is used while loading, for an empty URI and on failure; results
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ad_loading)
				.showImageForEmptyUri(R.drawable.ad_loading)
				.showImageOnFail(R.drawable.ad_loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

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
		// Row ids are simply positions, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's layout_ attributes are not applied.
			convertView = mInflater.inflate(R.layout.expert_item, null);
			holder.rIV = (RoundedImageView) convertView
					.findViewById(R.id.expert_iv);
			holder.pastLayout = (LinearLayout) convertView
					.findViewById(R.id.past_layout);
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
			holder.lineView = convertView.findViewById(R.id.expert_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The value 1 uses expert_bg, and any other number uses the grey and unselected colors.
		// Both branches set every color because rows are recycled.
		if (!StringUtil.isEmpty(String.valueOf(list.get(position).getIsOverdue()))) {
			if (list.get(position).getIsOverdue() == 1) {
				holder.lineView.setBackgroundColor(context.getResources()
						.getColor(R.color.expert_bg));
				holder.periodTV.setTextColor(context.getResources().getColor(
						R.color.expert_bg));
				holder.subjectTV.setTextColor(context.getResources().getColor(
						R.color.expert_bg));
				holder.qiTV.setTextColor(context.getResources().getColor(
						R.color.expert_bg));
			} else {
				holder.lineView.setBackgroundColor(context.getResources()
						.getColor(R.color.color_line_grey));
				holder.periodTV.setTextColor(context.getResources().getColor(
						R.color.color_tab_unselected));
				holder.subjectTV.setTextColor(context.getResources().getColor(
						R.color.color_tab_unselected));
				holder.qiTV.setTextColor(context.getResources().getColor(
						R.color.color_tab_unselected));
			}
		}
		// String.valueOf passes text to setText; an int argument would pick the resource-id
		// overload instead.
		holder.periodTV.setText(String.valueOf(list.get(position).getPeriods()));
		holder.subjectTV.setText(list.get(position).getSubject());
		holder.nameTv.setText(list.get(position).getRealName());
		holder.titleTV.setText(list.get(position).getJobTitle());
		holder.hosipitalTV.setText(list.get(position).getHospital());
		// The expertise line shows the value of getGoodTypeId as it is.
		holder.expertiseTV.setText(list.get(position).getGoodTypeId());
		if (!StringUtil.isEmpty(String.valueOf(list.get(position).getBeginTime()))
				&& !StringUtil.isEmpty(String.valueOf(list.get(position).getEndTime()))) {
			// The end time is formatted and split on a space. With two parts, only the time part
			// follows the full begin time, e.g. "Y-M-D 10:00 至 12:00". Both times are epoch
			// numbers.
			String[] endTimes = TimeFormatUtil.formatToStringYMDHM(
					list.get(position).getEndTime()).split(" ");
			// An end string with no space is shown whole after the begin time; any other part
			// count leaves timeTV as it was.
			if (endTimes.length == 1) {
				holder.timeTV.setText(TimeFormatUtil
						.formatToStringYMDHM(list.get(position)
								.getBeginTime())
						+ " 至 " + endTimes[0]);
			} else if (endTimes.length == 2) {
				holder.timeTV.setText(TimeFormatUtil
						.formatToStringYMDHM(list.get(position)
								.getBeginTime())
						+ " 至 " + endTimes[1]);
			}
		}
		// Passing the row's URL on each call replaces the image of a recycled row; the listener
		// adds the fade on first display.
		ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(),
				holder.rIV, options, animateFirstListener);
		// The value 100 swaps in the past layout and hides the main one; both visibilities are set
		// so that a recycled row is reset.
		if (list.get(position).getIsOverdue() == 100) {
			holder.pastLayout.setVisibility(View.VISIBLE);
			holder.bgLayout.setVisibility(View.GONE);
		} else {
			holder.pastLayout.setVisibility(View.GONE);
			holder.bgLayout.setVisibility(View.VISIBLE);
		}
		// A row without an image URL has its listener cleared, so a recycled view does not keep
		// the listener it had before.
		if (!StringUtil.isEmpty(list.get(position).getImageUrl())) {
			holder.bgLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    // isOverdue and the URLs are read from the list at click time, using the
                    // position captured when the row was bound. 0 opens DoctorHomeActivity with
                    // the doctor id as a string; any other value, such as 1, opens WebViewActivity
                    // titled 专家在线 with the page and image URLs.
                    if(!StringUtil.isEmpty(String.valueOf(list.get(position).getIsOverdue()))){
					if (list.get(position).getIsOverdue() == 0) {
						MobclickAgent.onEvent(context, "findExpItemOver");
						Intent doctorIntent = new Intent(context,
								DoctorHomeActivity.class);
						doctorIntent.putExtra("DOCTOR_ID", String.valueOf(list.get(position)
								.getDoctorId()));
						context.startActivity(doctorIntent);
					} else {
						MobclickAgent.onEvent(context, "findExpItemIn");
						Intent intent1 = new Intent(context,
								WebViewActivity.class);
						intent1.putExtra("web_headbar_title",
								"专家在线");
						intent1.putExtra("WEB_URL",
								list.get(position).getPageUrl());
						intent1.putExtra(
								"web_pic_url",
								list.get(position).getImageUrl());
						context.startActivity(intent1);

					}
                    }}
			});

		} else {
			holder.bgLayout.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * One listener per adapter, but its record of shown URIs is static.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so a URI shown by any ExpertAdapter counts as already displayed; the
		 * synchronized wrapper guards each list call, and a URI is added after its first fade.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gets no animation. The first completed load of a URI fades it in over
			// 300 ms and records it; a later load of the same URI, e.g. after scrolling back,
			// shows without fading.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
