/*
 * Grid of department cells. Each cell is a TextView with an icon drawn above its name.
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
 * 查问题科室表格adapter：每格为科室图标和科室名称
 */
public class GridItemAdapter extends BaseAdapter {
	private Context context;
	private int[] icons;
	private String[] names;

	public GridItemAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// Uses the shorter array, so extra icons or names are left out. For example, 8 icons and
		// 10 names give 8 cells.
		return Math.min(icons.length, names.length);
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.askkit_gird_item, parent, false));
		// icons[position] is a drawable resource id placed in the top slot; the zeros leave the
		// other three sides empty.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		tv.setText(names[position]);
		return tv;
	}
}
