/*
 * Right column of the two-level picker. setListContent replaces the sub-type list and records
 * whether it holds question categories. A tap first reports that flag to the hosting Activity. For
 * question categories only, it then opens the question list screen with the tapped type's id and
 * name as question_id and question_name.
 */
package com.daldania.doctor.activity.kit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.KitInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类列表的右列：选中一级分类的子分类，问题分类点击后打开该分类的问题列表
 */
public class DoubleListSecondFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Starts empty and is never null, because setListContent swaps null for an empty list. The
	 * position lookup in onItemClick therefore always has a list.
	 */
	private List<KitInfoBean.KitType> types = new ArrayList<KitInfoBean.KitType>();
	private boolean isQuestion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.list_double_list_second_frg, container, false);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/**
	 * Must run after onCreateView, since it sets a new adapter on listView. The rows shown and the
	 * types list stay index-aligned because both come from this.types.
	 */
	public void setListContent(String key, List<KitInfoBean.KitType> types, boolean isQuestion) {
		this.types = types != null ? types : new ArrayList<KitInfoBean.KitType>();
		this.isQuestion = isQuestion;
		List<String> names = new ArrayList<String>();
		for (KitInfoBean.KitType type : this.types) {
			names.add(type.getTypeName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_double_list_second_item, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((SecondOnItemClickListener) getActivity()).itemClick(isQuestion);
		if (isQuestion) {
			Intent intent = new Intent(getActivity(), KitQuestionInfoActivity.class);
			intent.putExtra("question_id", types.get(position).getTypeId());
			intent.putExtra("question_name", types.get(position).getTypeName());
			startActivity(intent);
		}
	}

	public interface SecondOnItemClickListener {
		void itemClick(boolean loading);
	}
}
