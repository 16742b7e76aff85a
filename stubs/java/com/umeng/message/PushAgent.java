// Stand-in for the Umeng push SDK, written for this project: no push service is reached; the agent
// keeps its enabled state, its tags and the app's handlers, so a UMessage can be handed to them.
package com.umeng.message;

import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {
	private static PushAgent instance;

	private boolean enabled;
	private final Set<String> tags = new LinkedHashSet<String>();
	private final TagManager tagManager = new TagManager(tags);
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Empty: no push service registers this device here. */
	public String getRegistrationId() {
		return "";
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
