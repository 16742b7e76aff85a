/*
 * Lets a cursor-backed adapter hand off creating a row view and filling it from the cursor.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface CursorViewBuilderDelegate {
    View newView(Context context, Cursor cursor, ViewGroup parent);
    void  bindView(View view, Context context, Cursor cursor);
}
