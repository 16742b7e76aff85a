package com.daldania.doctor.leshi.utils;

import java.io.File;

public class MediaChooserConstants {
	public static int SELECTED_VIDEO_SIZE_IN_MB = 50 ;

	/**
	 * Returns the size in whole MB, truncated, only when it exceeds the limit; otherwise 0. For
	 * example, 53,000,000 bytes gives 50 MB, which returns 0.
	 */
	public static long ChekcMediaFileSize(File mediafile) {
		// Get length of file in bytes
		long fileSizeInBytes = mediafile.length();
		// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
		long fileSizeInKB = fileSizeInBytes / 1024;
		// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
		long fileSizeInMB = fileSizeInKB / 1024;

		if (fileSizeInMB > SELECTED_VIDEO_SIZE_IN_MB) {
			return fileSizeInMB;
		}else {
			return 0 ;
		}
	}
}
