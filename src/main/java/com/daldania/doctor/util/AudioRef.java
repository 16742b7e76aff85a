/*
 * Holds the views and sources for one audio item: a content layout, image view, remote url, local
 * file path and progress bar, with resId, width and height left at their defaults.
 */
package com.daldania.doctor.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AudioRef {
    LinearLayout layoutContent;
	String url;
	ImageView imageView;
	ProgressBar proBar;
	String filePath;
	int resId;

	int width = 0;
	int height = 0;

	AudioRef(LinearLayout layoutContent,ImageView imageView, String url, String filePath,
			ProgressBar proBar) {
		this.layoutContent = layoutContent;
		this.imageView = imageView;
		this.url = url;
		this.filePath = filePath;
		this.proBar = proBar;
	}
}
