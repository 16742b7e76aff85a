/*
 * Fills list rows for info items with a title, body text, tag and small image, reusing row views
 * through a ViewHolder stored as the view tag. The image options come from the caller. Images fade
 * in only on the first display of each URI, which is tracked in a list shared by all instances of
 * this adapter.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.HomeInfo;
import com.daldania.doctor.util.StringUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 资讯的adapter
 * 
 * */
public class HomeInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	private List<HomeInfo.HomeInfoContent> list;

	/**
	 * Supplied by the caller and used both for a real image and for the empty case, so it decides
	 * the placeholder shown for a missing URL.
	 */
	private DisplayImageOptions options;


	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private LinearLayout assortLayout;
		private RelativeLayout contentLayout;
		private TextView weekTv, dateTv, rec_title_tv,rec_tag_content_tv,rec_content_tv;;
		private ImageView rec_item_iv;
	}

	public HomeInfoAdapter(Context context, List<HomeInfo.HomeInfoContent> list,
			DisplayImageOptions options) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.options = options;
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
		// Positions serve as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent; the holder is attached as the tag so the else branch can
			// get it back.
			convertView = mInflater.inflate(R.layout.find_list_recommend_item,
					null);
			viewHolder.assortLayout = (LinearLayout) convertView
					.findViewById(R.id.assort_layout);
			viewHolder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout);
			viewHolder.weekTv = (TextView) convertView
					.findViewById(R.id.week_date_tv);
			viewHolder.dateTv = (TextView) convertView
					.findViewById(R.id.date_tv);
			viewHolder.rec_item_iv=(ImageView) convertView
					.findViewById(R.id.rec_item_iv);
			viewHolder.rec_title_tv=(TextView) convertView
					.findViewById(R.id.rec_title_tv);
			viewHolder.rec_tag_content_tv=(TextView) convertView
					.findViewById(R.id.rec_tag_content_tv);
			viewHolder.rec_content_tv=(TextView) convertView
					.findViewById(R.id.rec_content_tv);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// All three texts are set on every call so that a recycled row shows only this item's
		// values.
		viewHolder.rec_title_tv.setText(list.get(position).getTitle());
		viewHolder.rec_content_tv.setText(list.get(position).getContent());
		viewHolder.rec_tag_content_tv.setText(list.get(position).getTag());
		
		// An empty image URL is still passed to displayImage, so a recycled row drops the image of
		// its earlier item and shows the empty-URI image from the options.
		if (!StringUtil.isEmpty(list.get(position).getSmallImageUrl())) { 
			// Only a real URL gets the fade-in listener.
			ImageLoader.getInstance().displayImage(
					list.get(position).getSmallImageUrl(), viewHolder.rec_item_iv,
					options, animateFirstListener);
		} else {
			ImageLoader.getInstance().displayImage(null, viewHolder.rec_item_iv, options);
		}

		return convertView;
	}

	/**
	 * Shared by every row of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so a URI shown by any HomeInfoAdapter instance skips the fade later; the
		 * synchronized wrapper guards each list call.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades a loaded image in over 300 ms the first time its URI completes, then records
			// the URI; a null bitmap is skipped.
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
