/*
 * Builds and immediately shows a two-button CusDialog and passes each button press to an optional
 * NormalDialogClickListener. The short overload passes a null title to the long one. The long
 * overload sets a title only when it is non-empty, so that dialog has just a message. The shown
 * dialog is returned so callers can keep a handle to it.
 */
package com.daldania.doctor.medicine.util;

import android.content.Context;
import android.content.DialogInterface;

import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.CusDialog;

public class DialogUtils {

	public static CusDialog showNormalDialog(Context context, String message,
			String negativeTxt, String positiveTxt,
			final NormalDialogClickListener normalDialogClickListener) {
		return showNormalDialog(context, null, message, negativeTxt,
				positiveTxt, normalDialogClickListener);
	}

	public static CusDialog showNormalDialog(Context context, String title,
			String message, String negativeTxt, String positiveTxt,
			final NormalDialogClickListener normalDialogClickListener) {
		CusDialog.Builder builder = new CusDialog.Builder(context);
		if (StringUtil.isNotEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setNegativeButton(negativeTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener may be null; a press then triggers no callback here.
						if (normalDialogClickListener != null) {
							normalDialogClickListener.onNegativeClick(dialog,
									which);
						}
					}
				});
		builder.setPositiveButton(positiveTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (normalDialogClickListener != null) {
							normalDialogClickListener.onPositiveClick(dialog,
									which);
						}
					}
				});
		// The dialog is shown before it is returned, so callers need not call show themselves.
		CusDialog cusDialog = builder.create();
		cusDialog.show();
		return cusDialog;
	}

	public static interface NormalDialogClickListener {
		public void onNegativeClick(DialogInterface dialog, int which);

		public void onPositiveClick(DialogInterface dialog, int which);
	}
}
