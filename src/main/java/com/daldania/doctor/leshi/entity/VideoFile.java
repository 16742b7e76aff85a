/*
 * Describes a local video file, storing its name URL-decoded as UTF-8 and handing it out
 * URL-encoded.
 */
package com.daldania.doctor.leshi.entity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class VideoFile {
	public File file;
	public String videoTime;
	public String path;
	public String videoName;

	private String contentType = "UTF-8";

	public String getVideoName() {
		try {
			return URLEncoder.encode(videoName, contentType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached when encoding fails; the stored decoded name is returned as it is.
		return videoName;
	}

	public void setVideoName(String value) {
		try {
			// If decoding fails, videoName keeps its previous value.
			this.videoName = URLDecoder.decode(value, contentType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
