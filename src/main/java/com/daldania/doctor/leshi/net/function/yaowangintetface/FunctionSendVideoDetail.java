/*
 * Reports a finished upload's metadata to the server under a caller-supplied API name. It keeps no
 * state of its own: addParams reads everything from UploadManager's CURRENT_UPLOAD, the user id
 * from Constants and the user name from Utils. The current upload must therefore be set before the
 * parameters are built.
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.UploadManager;
import com.daldania.doctor.leshi.net.YWRequestInfo;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.util.Constants;

/**
 * 视频上传后将本地视频详情发送给服务器
 * 
 */
public class FunctionSendVideoDetail extends YWRequestInfo {

	public FunctionSendVideoDetail(String apiName, Interaction interaction) {
		super(apiName, interaction);
	}

	@Override
	protected void addParams() {
		// This is read while the parameters are built, so it reflects whichever upload is current
		// at that moment.
		BUpload uploadEntity = UploadManager.getInstance().CURRENT_UPLOAD;
		// Free-text fields go through encoder twice; ids, the size and the timestamp are sent
		// unencoded.
		requestParams.addQueryStringParameter("videoName", encoder(encoder(uploadEntity.fileName)));
		requestParams.addQueryStringParameter("videoDesc", encoder(encoder(uploadEntity.videoDesc)));
		requestParams.addQueryStringParameter("classIds", uploadEntity.tagId);
		requestParams.addQueryStringParameter("userId", Constants.userId);
		requestParams.addQueryStringParameter("userName",
				encoder(encoder(Utils.getUserName())));
		requestParams.addQueryStringParameter("letvId", uploadEntity.videoId);
		requestParams.addQueryStringParameter("letvUnique", uploadEntity.videoUnique);
		// createDate is the device clock in milliseconds at the moment the parameters are built.
		requestParams.addQueryStringParameter("createDate",
				System.currentTimeMillis() + "");
		requestParams.addQueryStringParameter("fileSize", String.valueOf(uploadEntity.totalSize));
	}

}
