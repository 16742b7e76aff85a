package com.daldania.doctor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of downloaded files (voice messages, pictures), one file per key, bounded in size.
 * Recency is the file's last-modified time: a hit refreshes it, and before a new file is made the
 * least recently used files are deleted until the cache is within its size.
 */
public class DiskLruCache {
	private static final String FILE_PREFIX = "cache_";

	private final File mCacheDir;
	private final long mMaxSize;

	private DiskLruCache(File cacheDir, long maxSize) {
		mCacheDir = cacheDir;
		mMaxSize = maxSize;
	}

	/** A folder named uniqueName in the external cache when storage is mounted, else the internal one. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	/** Opens (and creates) the cache in cacheDir holding at most maxByteSize bytes. */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		cacheDir.mkdirs();
		DiskLruCache cache = new DiskLruCache(cacheDir, maxByteSize);
		cache.trim();
		return cache;
	}

	/** Whether a file is cached for the key; a hit counts as a use. */
	public boolean containsKey(String key) {
		File file = new File(createPath(key));
		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
			return true;
		}
		return false;
	}

	/** The path of the key's file. When the file is not there yet, room is made first. */
	public String createFilePath(String key) {
		String path = createPath(key);
		if (!new File(path).exists()) {
			trim();
		}
		return path;
	}

	private String createPath(String key) {
		String name;
		try {
			name = URLEncoder.encode(key.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = String.valueOf(key.hashCode());
		}
		return mCacheDir.getAbsolutePath() + File.separator + FILE_PREFIX + name;
	}

	/** Deletes the least recently used files until the total is within the size. */
	private void trim() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > mMaxSize; i++) {
			long length = files[i].length();
			if (files[i].delete()) {
				total -= length;
			}
		}
	}
}
