package com.daldania.doctor.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldania.doctor.R;

/**
 * Shared display options for the image loader.
 */
public class ImageLoaderUtil {

	/** Ordinary pictures, with the loading picture as placeholder. */
	public static final DisplayImageOptions OPTIONS_DEFULT = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
			.showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true).build();

	/** Large detail pictures. */
	public static final DisplayImageOptions OPTIONS_DETAIL_DEFULT = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
			.showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();

	/** Doctors' head pictures. */
	public static final DisplayImageOptions OPTIONS_HEADER_DEFULT = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.doctor_img).showImageForEmptyUri(R.drawable.doctor_img)
			.showImageOnFail(R.drawable.doctor_img).cacheInMemory(true).cacheOnDisk(true).build();
}
