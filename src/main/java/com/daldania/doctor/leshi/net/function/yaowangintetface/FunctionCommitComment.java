/*
 * Posts a comment on a video under a caller-supplied API name, taking the video id, the comment
 * content and the user name as varargs.
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;
import com.daldania.doctor.util.Constants;

/**
 * 评论
 * 
 */
public class FunctionCommitComment extends YWRequestInfo {
	private String videoId;
	private String content;
	private String userName;

	/**
	 * The fields are stored only when exactly three params arrive, in the order videoId, content,
	 * userName; any other count leaves all three null.
	 */
	public FunctionCommitComment(String apiName, Interaction interaction,
			String... params) {
		super(apiName, interaction);
		if (params.length == 3) {
			this.videoId = params[0];
			this.content = params[1];
			this.userName = params[2];
		}
	}

	@Override
	protected void addParams() {
		// userName and desc each pass through encoder twice, while userId is read from
		// Constants.userId.
		requestParams.addQueryStringParameter("videoId", videoId);
		requestParams.addQueryStringParameter("userName",
				encoder(encoder(userName)));
		requestParams.addQueryStringParameter("userId", Constants.userId);
		requestParams
				.addQueryStringParameter("desc",encoder(encoder(content)));
	}

}
