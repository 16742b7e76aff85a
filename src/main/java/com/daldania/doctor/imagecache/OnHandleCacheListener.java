/*
 * Callbacks that receive a bitmap for an ImageView, or report that loading it failed.
 */
package com.daldania.doctor.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnHandleCacheListener {
	public void onSetImage(ImageView imgview, Bitmap bitmap);

	public void onError(ImageView imgview);
}
