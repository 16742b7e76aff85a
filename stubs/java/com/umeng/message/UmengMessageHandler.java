// Stand-in for the Umeng push SDK, written for this project: the handler for arriving messages.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** No notification unless a subclass builds one. */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
