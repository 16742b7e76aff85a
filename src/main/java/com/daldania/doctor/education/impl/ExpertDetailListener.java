/*
 * Contract between the expert detail screen and its tab pages. It hands out the expert content,
 * hides the reply dot, registers the content-ready callback and takes scroll events.
 */
package com.daldania.doctor.education.impl;

import android.widget.AbsListView;
import android.widget.ScrollView;

import com.daldania.doctor.gson.bean.Expert;

/**
 * 名医堂详情页提供给各个tab页的接口
 */
public interface ExpertDetailListener {

	Expert.ExpertContent getContent();

	void hideReplyDot();

	void setOnExpertGetExpetContentListener(ExpertGetExpetContentListener exListener);

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

	void onScroll(ScrollView scrollView);
}
