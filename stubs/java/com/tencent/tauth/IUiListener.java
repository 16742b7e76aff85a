// Stand-in for the Tencent QQ Connect SDK, written for this project: results of a sign-in call,
// reported on the main thread.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
