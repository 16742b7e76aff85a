/*
 * Reports the free bytes usable on the partition that holds path; a path that names no partition
 * gives 0.
 */
package com.daldania.doctor.imagecache;

import java.io.File;

/**
 * 图片缓存用到的工具方法
 */
public class Utils {

	/** 目录所在分区的可用字节数 */
	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}
}
