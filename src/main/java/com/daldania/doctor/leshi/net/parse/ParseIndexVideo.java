/*
 * Fills the static BVideo.adapterData with the videos of one page and stores the page count in the
 * static BVideo.totalPage, so both are shared state that each parse replaces.
 */
package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BVideo;
import com.daldania.doctor.leshi.entity.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新的视频
 */
public class ParseIndexVideo implements ParseInfo {

	@Override
	public BaseBean parseJSON(JSONObject result) {
		BVideo bVideo = null;
		if (result != null) {
			BVideo.totalPage = result.optInt("totalPage");
			JSONArray array = result.optJSONArray("videos");
			// A missing videos array counts as size 0, which leaves adapterData empty after the
			// clear.
			int size = array == null ? 0 : array.length();
			if (BVideo.adapterData.size() > 0) {
				BVideo.adapterData.clear();
			}
			for (int i = 0; i < size; i++) {
				bVideo = new BVideo();
				bVideo.videoName = array.optJSONObject(i).optString("videoName");
				bVideo.videoId = array.optJSONObject(i).optInt("videoId");
				bVideo.status = array.optJSONObject(i).optInt("status");
				bVideo.letvId = array.optJSONObject(i).optString("letvId");
				bVideo.imgPath = array.optJSONObject(i).optString("imgUrl");
				BVideo.adapterData.add(bVideo);
			}
		}
		// Returns the last video added, or null when the result is null or the page is empty.
		return bVideo;
	}

}
