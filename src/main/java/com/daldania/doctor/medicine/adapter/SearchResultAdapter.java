/*
 * Binds each medicine search result to a row. The row shows the name, styled by
 * CommonUtil.highLightText with the current keyword and the high_light_text_red color, and a hint
 * built from the R.string.company format with the company.
 */
package com.daldania.doctor.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.bean.SearchMedicineList;
import com.daldania.doctor.util.CommonUtil;

import java.util.List;

public class SearchResultAdapter extends SimpleBaseAdapter<SearchMedicineList.SearchMedicine> {
	private String keyWord = "";

	public SearchResultAdapter(Context context, List<SearchMedicineList.SearchMedicine> data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.medicine_search_item;
	}

	/**
	 * Takes effect only when rows are next bound.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView titleTv = (TextView) holder.getView(R.id.tv_title);
		TextView hintTv = (TextView) holder.getView(R.id.tv_hint);
		SearchMedicineList.SearchMedicine info = getItem(position);
		// A null item yields an empty name and an empty company argument rather than an exception.
		String s = info == null ? "" : info.name;
		titleTv.setText(CommonUtil.highLightText(context, s, keyWord, context.getResources().getColor(R.color.high_light_text_red)));
		hintTv.setText(context.getResources().getString(R.string.company, info == null ? "" : info.company));
		return convertView;
	}

}
