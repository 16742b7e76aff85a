// Stand-in for the WeChat SDK, written for this project: gives an IWXAPI that accepts every request;
// no WeChat app is reached.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				return true;
			}
		};
	}
}
