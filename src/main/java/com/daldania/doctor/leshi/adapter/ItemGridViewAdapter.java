/*
 * Binds a list of videos to grid cells; each cell shows the video's name and loads its picture
 * through the shared image loader. The adapter keeps its own list and overrides getCount and
 * getItem to read from it. Because of that, the base class's list and appendToList do not change
 * what this grid shows.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.entity.VideoBean;

import java.util.List;

/**
 * The videos of a grid that sits inside a list row: picture and name; the owner handles clicks.
 */
public class ItemGridViewAdapter extends YYBaseAdapter<VideoBean> {

	/**
	 * The caller's list is kept by reference, so changes made to it show once notifyDataSetChanged
	 * runs.
	 */
	private List<VideoBean> videos;

	public ItemGridViewAdapter(Context context, List<VideoBean> videos) {
		super(context);
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell when one is given. Inflating with the parent and false takes
		// the grid's layout params without attaching the cell.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.show_adapter_view_gridview_item, parent, false);
		}
		VideoBean video = videos.get(position);
		((TextView) convertView.findViewById(R.id.videoNameView)).setText(video.getVideoName());
		// Called on every bind, including for a reused cell, so the picture always follows the
		// row's current video.
		ImageLoader.getInstance().displayImage(video.getImgPath(),
				(ImageView) convertView.findViewById(R.id.image_view_from_media_chooser_im_id));
		return convertView;
	}
}
