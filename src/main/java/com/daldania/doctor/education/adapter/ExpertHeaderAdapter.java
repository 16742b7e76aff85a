/*
 * Feeds a four-column grid of department entries. It starts collapsed to the first seven items
 * plus a "more" cell and can be expanded to every item plus a "hide" cell. showMore and hideMore
 * rebuild the displayed list from the full list through setList, which appends the control cell
 * and any placeholder cells. getView draws each cell by checking its type name against the tag
 * constants.
 */
package com.daldania.doctor.education.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldania.doctor.R;
import com.daldania.doctor.education.bean.KeshiBean;
import com.daldania.doctor.education.bean.KeshiBean.KeshiContent;
import com.daldania.doctor.util.AnimateFirstDisplayListener;
import com.daldania.doctor.util.ImageLoaderUtil;
import com.daldania.doctor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ExpertHeaderAdapter extends BaseAdapter {
	public final static String TAG = "ExpertHeaderAdapter";
	public final static String SHOW_MORE_TAG = "more_tag";
	public final static String HIDE_MORE_TAG = "hide_more_tag";
	public final static String TEMP_TAG = "temp_tag";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * mAllList is the caller's list, held by reference; mList is the adapter's own list of what is
	 * shown, including the added control and placeholder cells.
	 */
	private List<KeshiContent> mList, mAllList;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private int mNumColumns = 4;
	/**
	 * Two rows minus one cell, 4 * 2 - 1 = 7, so seven items plus the control cell fill exactly
	 * two rows.
	 */
	private int firstCount = mNumColumns * 2 - 1;

	public ExpertHeaderAdapter(Context context, List<KeshiContent> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mAllList = list;
		this.mList = new ArrayList<KeshiContent>();
		// The grid starts collapsed.
		hideMore();
	}

	public void showMore() {
		setList(HIDE_MORE_TAG, mAllList);
	}

	public void hideMore() {
		List<KeshiBean.KeshiContent> tempList = new ArrayList<KeshiBean.KeshiContent>();
		// Takes up to firstCount items; a shorter list is copied whole, so five items give five
		// cells plus the more cell.
		int size = mAllList.size();
		// 设置前七个
		for (int i = 0; i < firstCount; i++) {
			if (i < size)
				tempList.add(mAllList.get(i));
		}
		setList(SHOW_MORE_TAG, tempList);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.expert_head_item, parent,
					false);
			holder.iconView = (RoundedImageView) convertView
					.findViewById(R.id.iconView);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.labelView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KeshiBean.KeshiContent keshiContent = mList.get(position);
		String label = keshiContent.getTypeName();
		String imageUrl = keshiContent.getImageUrl();

		if (TextUtils.isEmpty(label)) {
			label = "  ";
		}

		// Visibility and enabled state are reset on every bind, because placeholder cells hide
		// both views and the view may be recycled.
		holder.iconView.setVisibility(View.VISIBLE);
		holder.labelView.setVisibility(View.VISIBLE);
		holder.labelView.setEnabled(true);
		holder.iconView.setEnabled(true);
		// Cancels any pending image load for a recycled icon, so it cannot replace the local image
		// or cleared icon set below.
		ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
		if (label.equals(SHOW_MORE_TAG)) {
			holder.labelView.setText(mContext.getResources().getString(
					R.string.more_text));
			holder.iconView.setImageResource(R.drawable.icon_subject_zk);
		} else if (label.equals(HIDE_MORE_TAG)) {
			holder.labelView.setText(mContext.getResources().getString(
					R.string.hide_text));
			holder.iconView.setImageResource(R.drawable.icon_subject_sq);
		} else if (label.equals(TEMP_TAG)) {
			holder.iconView.setVisibility(View.INVISIBLE);
			holder.labelView.setVisibility(View.INVISIBLE);
			holder.iconView.setImageDrawable(null);
		} else {
			holder.labelView.setText(label);
			ImageLoader.getInstance().displayImage(imageUrl, holder.iconView,
					ImageLoaderUtil.OPTIONS_HEADER_DEFULT, animateFirstListener);
		}

		convertView.setTag(R.string.key_tag, keshiContent);
		return convertView;
	}

	/**
	 * Appends the control cell at the end, with leftCount = 4 - size % 4. If the items fill whole
	 * rows (leftCount is 4), three invisible placeholders and the button are added as a new full
	 * row, so 8 items become 12 with the button last. Otherwise only the button is added, so 7
	 * items become 8 and 10 become 11. An empty list gives three placeholders and the button.
	 */
	private void setList(String buttonTag, List<KeshiContent> list) {
		mList.clear();
		mList.addAll(list);
		int leftCount = mNumColumns - mList.size() % mNumColumns;
		if (leftCount == mNumColumns) {
			for (int i = 0; i < leftCount; i++) {
				KeshiContent keshiContent = new KeshiBean.KeshiContent();
				if(i == leftCount - 1){
					keshiContent.setTypeName(buttonTag);
				}else{
					keshiContent.setTypeName(TEMP_TAG);
				}
				mList.add(keshiContent);
			}
		} else {
			KeshiContent keshiContent = new KeshiBean.KeshiContent();
			keshiContent.setTypeName(buttonTag);
			mList.add(keshiContent);
		}

		// Redraws the grid after mList has been replaced in place.
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public RoundedImageView iconView;
		public TextView labelView;
	}

}
