/*
 * Maps the video object of a detail response onto one BVideo; any field missing from that object
 * takes the opt default, an empty string or 0.
 */
package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BVideo;
import com.daldania.doctor.leshi.entity.BaseBean;

import org.json.JSONObject;

public class ParseDetailVideo implements ParseInfo {

	@Override
	public BaseBean parseJSON(JSONObject result) {
		JSONObject jsobj = result.optJSONObject("video");
		BVideo bVideo = new BVideo();
		bVideo.videoName = jsobj.optString("videoName");
		// classList is stored as a plain string in tagId, and fileSize and playTime are stored in
		// initialSize and completeTime.
		bVideo.tagId = jsobj.optString("classList");
		bVideo.status = jsobj.optInt("status");
		bVideo.letvId = jsobj.optString("letvId");
		bVideo.videoNnique = jsobj.optString("letvUnique");
		bVideo.imgPath = jsobj.optString("imgUrl");
		bVideo.initialSize = jsobj.optString("fileSize");
		bVideo.completeTime = jsobj.optString("playTime");
		bVideo.videoId = jsobj.optInt("videoId");
		bVideo.videoDesc = jsobj.optString("videoDesc");
		bVideo.addTime = jsobj.optString("createTime");
		return bVideo;

	}

}
