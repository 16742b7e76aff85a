// Stand-in for the Speex player library, written for this project: reads an Ogg Speex file, decodes
// it with Debian's pure-Java Speex decoder (org.xiph.speex, libjspeex-java) and writes the samples
// to an Android AudioTrack.
package com.gauss.speex.encode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class SpeexDecoder {

	public interface PlayOverListener {
		void playOver(boolean over);
	}

	private final File file;
	private final org.xiph.speex.SpeexDecoder decoder = new org.xiph.speex.SpeexDecoder();
	private volatile boolean stopped;
	private volatile AudioTrack track;
	private int framesPerPacket;
	private short[] pcm;

	public SpeexDecoder(File file) {
		this.file = file;
	}

	/** Plays the whole file, or until stop(); returns when done. */
	public void decode() throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			byte[] page = new byte[27];
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			int packetNo = 0;
			while (!stopped) {
				try {
					in.readFully(page);
				} catch (EOFException e) {
					break;
				}
				if (page[0] != 'O' || page[1] != 'g' || page[2] != 'g' || page[3] != 'S') {
					throw new IOException("not an Ogg stream: " + file);
				}
				byte[] lacing = new byte[page[26] & 0xff];
				in.readFully(lacing);
				for (int i = 0; i < lacing.length && !stopped; i++) {
					byte[] segment = new byte[lacing[i] & 0xff];
					in.readFully(segment);
					packet.write(segment, 0, segment.length);
					if (segment.length < 255) {
						packet(packet.toByteArray(), packetNo++);
						packet.reset();
					}
				}
			}
			if (track != null && !stopped) {
				track.stop();
			}
		} finally {
			in.close();
			if (track != null) {
				track.release();
			}
		}
	}

	private void packet(byte[] data, int packetNo) throws IOException {
		if (packetNo == 0) {
			if (data.length < 80 || !new String(data, 0, 8, "US-ASCII").equals("Speex   ")) {
				throw new IOException("not a Speex stream: " + file);
			}
			int rate = int32(data, 36);
			int mode = int32(data, 40);
			int channels = int32(data, 48);
			framesPerPacket = Math.max(1, int32(data, 64));
			decoder.init(mode, rate, channels, true);
			pcm = new short[640 * framesPerPacket * channels];
			int config = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int size = Math.max(AudioTrack.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT),
					pcm.length * 2);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config,
					AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
			track.play();
		} else if (packetNo > 1) { // packet 1 holds the comments
			decoder.processData(data, 0, data.length);
			for (int i = 1; i < framesPerPacket; i++) {
				decoder.processData(false);
			}
			int n = decoder.getProcessedData(pcm, 0);
			if (n > 0 && !stopped) {
				track.write(pcm, 0, n);
			}
		}
	}

	private static int int32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	public void stop() {
		stopped = true;
		AudioTrack t = track;
		if (t != null) {
			try {
				t.pause();
				t.flush();
			} catch (IllegalStateException e) {
				// already released
			}
		}
	}

	public boolean isStopped() {
		return stopped;
	}
}
