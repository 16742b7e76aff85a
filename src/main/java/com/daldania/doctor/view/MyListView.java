package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The scrolling list of the find tabs (TopicsFragment, QuestionListFragment), which page on
 * reaching its last row while scrolling, so unlike {@link StretchedListView} it keeps its own
 * height and scrolls.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
