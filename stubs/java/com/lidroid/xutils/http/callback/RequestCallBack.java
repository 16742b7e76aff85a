// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives a request's progress and outcome, always on the main thread. */
public abstract class RequestCallBack<T> {

    /** Called first, before any other callback of the request. */
    public void onStart() {
    }

    /** Bytes sent so far (isUploading) or received so far; total is -1 when unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
