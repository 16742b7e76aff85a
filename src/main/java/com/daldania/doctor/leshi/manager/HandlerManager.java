/*
 * Gives callers handlers bound to the main looper, so a message sent from any thread is handled on
 * the UI thread by the listener passed in.
 */
package com.daldania.doctor.leshi.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands out main-thread handlers that pass every message to a HandlerCallBackListener.
 */
public class HandlerManager {

	private static final HandlerManager INSTANCE = new HandlerManager();

	public static HandlerManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call makes a new handler, and none is shared. The listener must not be null, since
	 * handleMessage calls it for every message.
	 */
	public DocHandler getHandler(HandlerCallBackListener listener) {
		return new DocHandler(listener);
	}

	public static class DocHandler extends Handler {
		private final HandlerCallBackListener listener;

		DocHandler(HandlerCallBackListener listener) {
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			listener.obtainMsg(msg);
		}
	}
}
