package com.daldania.doctor.activity.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List of items. A subclass names its row layout (getItemResource) and binds
 * a row (getItemView), looking the row's views up through the ViewHolder.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	/** The items; the list given to the constructor is used as it is (a new one for null). */
	protected List<T> data;

	public SimpleBaseAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	/** The row layout. */
	public abstract int getItemResource();

	/** Binds row position into convertView and returns it. */
	public abstract View getItemView(int position, View convertView, ViewHolder holder);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder);
	}

	public List<T> getData() {
		return data;
	}

	public void add(T item) {
		data.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		data.clear();
		notifyDataSetChanged();
	}

	/** Shows exactly the items given (the list is copied in). */
	public void replaceAll(List<T> items) {
		if (items != data) {
			data.clear();
			if (items != null) {
				data.addAll(items);
			}
		}
		notifyDataSetChanged();
	}

	/** Caches the views of one row by id. */
	public class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}
}
