/*
 * Left column of a two-level category picker. The host passes the top-level types to setListTitle,
 * which shows their names and checks the first row. Each tap forwards its position to the hosting
 * Activity.
 */
package com.daldania.doctor.activity.kit;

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
 * 二级分类列表的左列：一级分类，选中后通知所在Activity
 */
public class DoubleListFirstFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must be the ListView itself, because the inflated view is cast and
		// returned directly.
		listView = (ListView) inflater.inflate(R.layout.list_double_list_first_frg, container, false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/**
	 * Must be called after onCreateView, since listView is null before then. Checking row 0 marks
	 * the first type selected without calling onItemClick, so the Activity is not notified.
	 */
	public void setListTitle(List<KitInfoBean.KitType> types) {
		List<String> names = new ArrayList<String>();
		for (KitInfoBean.KitType type : types) {
			names.add(type.getTypeName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_double_list_first_item, names));
		listView.setItemChecked(0, true);
	}

	/**
	 * The hosting Activity must implement onFirstListItemSelectedListener; otherwise the cast
	 * throws ClassCastException on the first tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((onFirstListItemSelectedListener) getActivity()).onFirstListItemSelected(position);
	}

	public interface onFirstListItemSelectedListener {
		void onFirstListItemSelected(int position);
	}
}
