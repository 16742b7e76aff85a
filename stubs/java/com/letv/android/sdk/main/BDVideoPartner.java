// Stand-in for the Letv player SDK, written for this project: playback is a device and is not
// rebuilt; play() reports play start and then play exit to the callback, on the main thread.
package com.letv.android.sdk.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDVideoPartner {
	public static final int EVENT_PLAY_START = 1;
	public static final int EVENT_PLAY_EXIT = 2;

	public interface Callback {
		void onEvent(int event, String s, IVideo video);
	}

	public static void play(Context context, final String videoUnique, String videoName,
			final Callback callback) {
		final IVideo video = new IVideo();
		Handler main = new Handler(Looper.getMainLooper());
		final long start = System.currentTimeMillis();
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onEvent(EVENT_PLAY_START, videoUnique, video);
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				video.mCurrentTime = System.currentTimeMillis() - start;
				callback.onEvent(EVENT_PLAY_EXIT, videoUnique, video);
			}
		});
	}
}
