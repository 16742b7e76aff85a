/*
 * Second-level menu list that shows the strings of one row of a two-dimensional array, picked once
 * in the constructor.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldania.doctor.R;

/**
 * 二级菜单的二级列表：显示 subList[position] 的各项
 */
public class SubListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;

	public SubListAdapter(Context context, String[][] subList, int position) {
		this.inflater = LayoutInflater.from(context);
		// The group is fixed here, so showing another group needs a new adapter. position must be
		// a valid index into subList, or the constructor throws.
		this.items = subList[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sublist_item, null);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
