/*
 * Top-level menu list that paints the selected row white and every other row transparent.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldania.doctor.R;

import java.util.List;

/**
 * 二级菜单的一级列表，选中行高亮
 */
public class FirstListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * Row 0 starts selected. setSelectedPosition only stores the value, so the caller must call
	 * notifyDataSetChanged for visible rows to repaint.
	 */
	private int selectedPosition = 0;

	public FirstListAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.firstlist_item, null);
		}
		// firstlist_item's root must be a TextView, because the inflated view is cast directly.
		TextView textView = (TextView) convertView;
		textView.setText(list.get(position));
		// Both colours are set on every call. A recycled row that was highlighted loses the white
		// when it shows another position.
		textView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
		return convertView;
	}
}
