// Stand-in for the WeChat SDK, written for this project: a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
