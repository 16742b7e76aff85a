/*
 * Requests the videos of one class under a caller-supplied API name; unlike its sibling requests,
 * the constructor takes typeId and pageSize before apiName.
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;

/**
 * 根据tag获得视频
 *
 */
public class FunctionGetIndexVideoByTagId extends YWRequestInfo {
	private int typeId;
	private int pageSize;

	public FunctionGetIndexVideoByTagId(int typeId, int pageSize,
			String apiName, Interaction interaction) {
		super(apiName, interaction);
		this.typeId = typeId;
		this.pageSize = pageSize;
	}

	@Override
	protected void addParams() {
		// typeId is sent as classId and pageSize as pageId, both converted to decimal strings.
		requestParams.addQueryStringParameter("classId",
				String.valueOf(typeId));
		requestParams.addQueryStringParameter("pageId",
				String.valueOf(pageSize));
	}

}
