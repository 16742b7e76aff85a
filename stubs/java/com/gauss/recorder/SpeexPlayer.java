// Stand-in for the Speex player library, written for this project: plays a Speex file on a worker
// thread, then reports playOver(true) through the given handler; stopPlay ends it.
package com.gauss.recorder;

import java.io.File;

import android.os.Handler;
import android.util.Log;

import com.gauss.speex.encode.SpeexDecoder;

public class SpeexPlayer {
	private final SpeexDecoder decoder;
	private final SpeexDecoder.PlayOverListener listener;
	private final Handler handler;

	public SpeexPlayer(String fileName, SpeexDecoder.PlayOverListener listener, Handler handler) {
		this.decoder = new SpeexDecoder(new File(fileName));
		this.listener = listener;
		this.handler = handler;
	}

	public void startPlay() {
		new Thread("SpeexPlayer") {
			@Override
			public void run() {
				try {
					decoder.decode();
				} catch (Exception e) {
					Log.w("SpeexPlayer", "playback failed", e);
				}
				if (!decoder.isStopped()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.playOver(true);
						}
					});
				}
			}
		}.start();
	}

	public void stopPlay() {
		decoder.stop();
	}
}
