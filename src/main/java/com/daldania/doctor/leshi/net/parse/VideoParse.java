/*
 * Maps a flat video query response with snake_case keys onto a new BVideo; unlike the detail
 * parser, it reads every field straight from the top-level object.
 */
package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BVideo;
import com.daldania.doctor.leshi.entity.BaseBean;

import org.json.JSONObject;

/**
 * 视频查询
 * 
 */
public class VideoParse implements ParseInfo {

	@Override
	public BaseBean parseJSON(JSONObject result) {
		BVideo bVideo = new BVideo();
		bVideo.videoName = result.optString("video_name");
		bVideo.imgPath = result.optString("img");
		bVideo.isPay = result.optInt("video_name") == 1 ? true : false;
		bVideo.status = result.optInt("status");
		bVideo.fileMd5 = result.optString("file_md5");
		bVideo.tagId = result.optString("tag");
		bVideo.addTime = result.optString("add_time");
		bVideo.completeTime = result.optString("complete_time");
		// Sizes, times and duration are kept as strings, and only status and video_id are stored
		// as ints, each defaulting to 0 when its key is missing.
		bVideo.initialSize = result.optString("initial_size");
		bVideo.videoDuration = result.optString("video_duration");
		bVideo.videoNnique = result.optString("video_unique");
		bVideo.videoId = result.optInt("video_id");
		bVideo.videoDesc = result.optString("video_desc");
		return bVideo;
	}

}
