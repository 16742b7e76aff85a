package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * One of the two lists of the subject menu. Its footer is added again each time the second list
 * gets a new adapter, so a footer already in the list is moved to the end instead of added twice.
 */
public class DoubleListView extends ListView {

	public DoubleListView(Context context) {
		super(context);
	}

	public DoubleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		removeFooterView(v);
		super.addFooterView(v, data, isSelectable);
	}
}
