/*
 * Callback contract for creating, filling and releasing list row views for items of type E.
 */
package com.daldania.doctor.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ViewBuilderDelegate<E> {
	
	public View newView(LayoutInflater mInflater, E data);
	public void bindView(View view, int positon, E data);
	public void releaseView(View view, E data);
}
