package com.daldania.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Small previews of picture files.
 */
public class BitmapScale {
	private static final int THUMB_DIP = 80;

	/** The picture decoded at roughly thumbnail size (80dp); null when it cannot be read. */
	public static Bitmap decodeThumbBitmap(Context context, String path) {
		return ImageUtil.decodeScaled(path, DisplayUtils.dipTopx(THUMB_DIP, context));
	}
}
