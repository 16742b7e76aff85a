/*
 * Callbacks reporting a download's start, progress percentage, finished file or failure.
 */
package com.daldania.doctor.imagecache;

import java.io.File;

public interface OnDownloadListener {
	public void onStart();

	public void onProgress(int percent);

	public void onFinish(File file);

	public void onError();
}
