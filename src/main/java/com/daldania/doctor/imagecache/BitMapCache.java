/*
 * Keeps recently used bitmaps in memory for Volley's image loader. When the total size passes the
 * limit, the least recently used entries are removed first.
 */
package com.daldania.doctor.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 的内存缓存，按位图字节数计，最多 2MB
 */
public class BitMapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(2 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Measures each entry in bytes, so the 2 * 1024 * 1024 limit counts bytes. Example: a
			// 100x100 ARGB_8888 bitmap has 400 row bytes times 100 rows, which is 40000 bytes.
			return value.getRowBytes() * value.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
