/*
 * Maps remote image URLs to files in one folder under the external storage root, turning each URL
 * into a single encoded file name. openCache builds the instance: if the folder is not writable or
 * usable space is not above 100 MB, it deletes the folder's files and still returns the cache. get
 * and containsKey only test whether the mapped file exists.
 */
package com.daldania.doctor.imagecache;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 提供一种将远程图片缓存到本地的一种方式
 * 
 */
public class DiskCache {
	// SDK中的图片缓存文件夹
	public static final String DISK_CACHE_DIR = ".doctor_BitmapCache";
	public static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;// 100MB

	private final File mCacheDir;

	private DiskCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static DiskCache openCache() {
		File cacheDir = getDiskCacheDir(DISK_CACHE_DIR);
		if (!cacheDir.exists()) {
			// mkdir creates only the last folder and its result is ignored; if it fails, the
			// checks below fail and the cache is still returned over that path.
			cacheDir.mkdir();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()
				&& Utils.getUsableSpace(cacheDir) > DISK_CACHE_SIZE) {
			return new DiskCache(cacheDir);
		} else {// 若缓存空间不足或目录不可写，则清空
			clearCache(cacheDir);
			return new DiskCache(cacheDir);
		}
	}

	/**
	 * 获取SD卡根目录下的缓存目录
	 * */
	public static File getDiskCacheDir(String uniqueName) {
		final String cachePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();// 获取SD卡根目录
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Deletes only direct children, since File.delete fails on a non-empty subfolder. listFiles
	 * returns null when the path is not a readable folder, hence the check.
	 */
	private static void clearCache(File cacheDir) {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * 得到本地文件名
	 */
	public static String getFilePath(String imgurl) {
		// Strips '*' first because URLEncoder leaves it unchanged. Every '/' is encoded, so the
		// result is one file name: a/b*c.jpg becomes a%2Fbc.jpg. Returns null if UTF-8 is
		// unsupported, and a null imgurl throws NullPointerException.
		String filePath = null;
		try {
			filePath = URLEncoder.encode(imgurl.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * 按照一定的规则，得到一个绝对路径图片地址，做为缓存地址
	 * 
	 * @param cacheFile
	 * @param key
	 * @return 返回绝对路径
	 */
	public String createFilePath(File cacheFile, String key) {
		return cacheFile.getAbsolutePath() + File.separator + getFilePath(key);
	}

	/**
	 * 按照一定的规则，得到一个绝对路径图片地址，做为缓存地址
	 * 
	 * @param key
	 * @return 返回绝对路径
	 */
	public String createFilePath(String key) {
		return createFilePath(mCacheDir, key);
	}

	/**
	 * 返回url所对应的图片路径，供外界使用；不存在时返回null
	 * 
	 * @param key
	 */
	public String get(String key) {
		String imgpath = createFilePath(mCacheDir, key);
		if (new File(imgpath).exists()) {
			return imgpath;
		}
		return null;
	}

	/**
	 * 判断本地是否有图片缓存
	 * 
	 * @param key
	 * @return true or false
	 */
	public boolean containsKey(String key) {
		String imgpath = createFilePath(mCacheDir, key);
		return new File(imgpath).exists();
	}

	/**
	 * clear all cache
	 */
	public void clearCache() {
		clearCache(mCacheDir);
	}

	/**
	 * clear same category cache
	 */
	public void clearCache(String dirName) {
		// Resolves dirName against the storage root, not against this cache's folder.
		File path = getDiskCacheDir(dirName);
		clearCache(path);
	}
}
