/*
 * Supplies the adapter plumbing so that subclasses only build rows. getView hands every call to
 * getExView, and item ids are simply positions. The items live in a private list that appendToList
 * grows before refreshing the view.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video adapters: holds the context, an inflater and a list of items; subclasses
 * build the rows in getExView.
 */
public abstract class YYBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater layoutInflater;
	/**
	 * Starts empty, so getCount is 0 until appendToList runs. getList returns this live list, not
	 * a copy.
	 */
	private List<T> list = new ArrayList<T>();

	public YYBaseAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Adds the items at the end in their given order, then notifies the view. A null items
	 * argument throws NullPointerException.
	 */
	public void appendToList(List<T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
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
		// Ids are positions, so an item's id changes whenever the items before it shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
