package com.daldania.doctor.leshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;

/**
 * A view that flips through its adapter's views. Only its listener type is used in the app,
 * by {@link FlowIndicator}.
 */
public class ViewFlow extends AdapterViewFlipper {

	public interface ViewSwitchListener {
		/** The view at position became the one shown. */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
