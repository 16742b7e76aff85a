/*
 * A dialog built through its Builder. The Builder collects the title, message and two optional
 * button texts with listeners. create inflates cusdialog into a dialog with the cus_dialog style,
 * hides the parts that were not given, and wires each button to pass the dialog and its
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code to its listener. Closing the dialog is up to those
 * listeners.
 */
package com.daldania.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldania.doctor.R;

/**
 * The app's message dialog (layout cusdialog, style cus_dialog): an optional title, a message
 * and up to two buttons. A button does not close the dialog by itself; its listener does.
 */
public class CusDialog extends Dialog {

	public CusDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		/** Without a title the title bar is hidden; a button without text is hidden. */
		public CusDialog create() {
			// Each create builds a new dialog, so one Builder can produce several dialogs.
			CusDialog dialog = new CusDialog(mContext, R.style.cus_dialog);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.cusdialog, null);
			// Null hides the whole title bar; an empty string keeps the bar but shows it blank.
			if (mTitle == null) {
				layout.findViewById(R.id.title).setVisibility(View.GONE);
			} else {
				((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			}
			((TextView) layout.findViewById(R.id.tv_content)).setText(mMessage);
			// The confirm button reports BUTTON_POSITIVE and the cancel button BUTTON_NEGATIVE,
			// matching DialogInterface conventions.
			bindButton(dialog, (Button) layout.findViewById(R.id.confirm_btn), mPositiveText, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.cancel_btn), mNegativeText, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private static void bindButton(final CusDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides a button; "" still shows an empty button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with text but no listener does nothing when tapped, and the dialog
					// stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
