/*
 * Shows each search suggestion's name in one text view, styled by CommonUtil.highLightText from
 * the current keyword and the high_light_text_red color.
 */
package com.daldania.doctor.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.bean.SearchRelationList;
import com.daldania.doctor.util.CommonUtil;

import java.util.List;

public class SearchAssociativeAdapter extends SimpleBaseAdapter<SearchRelationList.SearchRelation> {
	private String keyWord = "";

	public SearchAssociativeAdapter(Context context, List<SearchRelationList.SearchRelation> data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.medicine_associative_item;
	}

	/**
	 * Only stores the keyword; rows already shown keep their old styling until they are bound
	 * again.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView tv = (TextView) holder.getView(R.id.tv);
		SearchRelationList.SearchRelation relation = getItem(position);
		// A null item shows empty text instead of throwing.
		String s = relation == null ? "" : relation.name;
		tv.setText(CommonUtil.highLightText(context, s, keyWord, context.getResources().getColor(R.color.high_light_text_red)));
		return convertView;
	}

}
