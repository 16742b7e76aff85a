package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.net.UploadManager;

import org.json.JSONObject;

/**
 * Reads a reply {"code":0,"message":…,"data":{…}} by the API it answers. code 0 is success; any
 * other code, or no bean, leaves code and message for the error.
 */
public class ChooseParse {

	public int code;
	public String message;
	private final String apiName;

	public ChooseParse(String apiName) {
		this.apiName = apiName;
	}

	public BaseBean createBeanByJson(JSONObject json) {
		code = json.optInt("code", -1);
		message = json.optString("message");
		JSONObject data = json.optJSONObject("data");
		if (code != 0 || data == null) {
			return null;
		}
		if ("video.upload.init".equals(apiName) || "video.upload.resume".equals(apiName)) {
			// The upload being sent gets its cloud ids, token and address; a resume also says how
			// much the cloud already holds.
			BUpload upload = UploadManager.getInstance().CURRENT_UPLOAD;
			if (upload != null) {
				upload.videoId = data.optString("video_id");
				upload.videoUnique = data.optString("video_unique");
				upload.token = data.optString("token");
				upload.uploadURL = data.optString("upload_url");
				upload.resumeSize = data.optLong("upload_size");
			}
			return upload;
		}
		if ("interfaces/classList.action".equals(apiName)) {
			return new TagParse().parseJSON(data);
		}
		if ("interfaces/videoZone.action".equals(apiName)) {
			return new ParseIndexVideo().parseJSON(data);
		}
		if ("video.get".equals(apiName)) {
			return new VideoParse().parseJSON(data);
		}
		return null;
	}
}
