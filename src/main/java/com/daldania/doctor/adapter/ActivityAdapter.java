/*
 * Lists ActivityBean entries as rows with an image, a name and a date. getView inflates
 * activity_item only when no recycled view is given and caches its three child views in a
 * ViewHolder stored as the view's tag. On every call it rebinds the row at that position. The list
 * is kept as passed, so the caller's later changes show after notifyDataSetChanged.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.ActivityBean;
import com.daldania.doctor.util.ImageLoaderUtil;

import java.util.List;

/**
 * 我的活动适配器
 */
public class ActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference and read directly; a null list makes getCount throw NullPointerException.
	 */
	private List<ActivityBean> list;

	class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView date;
	}

	public ActivityAdapter(Context context, List<ActivityBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout params set on the row's root in XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.activity_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.activity_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.activity_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.activity_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ActivityBean bean = list.get(position);
		viewHolder.name.setText(bean.getActivityName());
		viewHolder.date.setText(bean.getActivityDate());
		// The image loads asynchronously with the default options. Rebinding on every call points
		// a recycled row's image at this row's URL rather than the previous one.
		ImageLoader.getInstance().displayImage(bean.getActivityImage(), viewHolder.image, ImageLoaderUtil.OPTIONS_DEFULT);
		return convertView;
	}
}
