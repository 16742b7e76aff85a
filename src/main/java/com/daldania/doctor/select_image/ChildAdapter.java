/*
 * Grid adapter for picking album pictures: each cell loads a local picture and shows a check box
 * set from selectMap, keyed by position. The map is the only selection state; callers edit it
 * through getSelectItem and refresh the grid.
 */
package com.daldania.doctor.select_image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.ImageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 相册图片列表adapter：每格一张本地图片和它的勾选框，勾选状态按位置保存在getSelectItem()中。
 * 勾选框本身不可点，点格子由ShowImageActivity的onItemClick切换。
 */
public class ChildAdapter extends BaseAdapter {
	private List<ImageInfo> list;
	private LayoutInflater inflater;
	private HashMap<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
	private ChangedListener changedListener;

	public ChildAdapter(Context context, List<ImageInfo> list, GridView gridView, int hasCheckNum) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Every position starts unchecked; positions added to list later have no entry, which
		// getView treats as unchecked.
		for (int i = 0; i < list.size(); i++) {
			selectMap.put(i, false);
		}
	}

	/**
	 * Hands out the live map, not a copy, so edits show on the next getView.
	 */
	public HashMap<Integer, Boolean> getSelectItem() {
		return selectMap;
	}

	public void setChangedListener(ChangedListener listener) {
		this.changedListener = listener;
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
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false gives the cell the grid's layout params without attaching
			// it.
			convertView = inflater.inflate(R.layout.select_item, parent, false);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.child_image);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://" + list.get(position).getMoiblePath(), holder.mImageView);
		// Set on every bind, because a recycled cell's check box keeps the previous position's
		// state.
		holder.mCheckBox.setChecked(Boolean.TRUE.equals(selectMap.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImageView;
		public CheckBox mCheckBox;
	}

	public interface ChangedListener {
		void getChangedPosition(int position);
	}
}
