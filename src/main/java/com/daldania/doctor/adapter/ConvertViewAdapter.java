/*
 * Generic list adapter. Each row view is created and bound by a ViewBuilderDelegate, which
 * receives the row's item in both steps.
 */
package com.daldania.doctor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表adapter：条目视图的创建和填充交给ViewBuilderDelegate。
 * update()保存传入的列表本身（不复制），调用者向该列表追加数据后调用notifyDataSetChanged即可。
 */
public class ConvertViewAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private ViewBuilderDelegate<T> builder;
	private List<T> list = new ArrayList<T>();

	public ConvertViewAdapter(LayoutInflater inflater, ViewBuilderDelegate<T> builder) {
		this.inflater = inflater;
		this.builder = builder;
	}

	/**
	 * The list is shared, not copied, so a later clear() also empties the caller's list. A null
	 * argument makes the following getCount throw.
	 */
	public void update(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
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
		T data = list.get(position);
		// newView runs only when no recycled view is given, while bindView runs on every call. A
		// view built for one item is reused for any other, so bindView must reset everything that
		// differs between items.
		View view = convertView != null ? convertView : builder.newView(inflater, data);
		builder.bindView(view, position, data);
		return view;
	}
}
