/*
 * Hands out one shared ImageLoader. The ImageView passed is used only when the first instance is
 * made, and the constructor ignores it.
 */
package com.daldania.doctor.imagecache;

import android.widget.ImageView;

public class ImageLoader {
	private static ImageLoader instance = null;

	public ImageLoader(ImageView imageView) {
	}

	public static ImageLoader getInstance(ImageView imageView) {//this为单例，为保证线程安全用同步方法包围
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(imageView);
				}
			}
		}
		return instance;
	}

}
