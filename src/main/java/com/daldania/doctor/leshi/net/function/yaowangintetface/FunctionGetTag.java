/*
 * Requests the tag list under a caller-supplied API name; addParams adds nothing, so the request
 * carries only what the base classes add.
 */
package com.daldania.doctor.leshi.net.function.yaowangintetface;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.YWRequestInfo;

/**
 * 获取标签
 * 
 */
public class FunctionGetTag extends YWRequestInfo {

	public FunctionGetTag(String apiName, Interaction interaction) {
		super(apiName, interaction);
	}

	@Override
	protected void addParams() {
	}

}
