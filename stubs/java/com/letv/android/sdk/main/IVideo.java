// Stand-in for the Letv player SDK, written for this project: the video being played, with its
// position in milliseconds.
package com.letv.android.sdk.main;

public class IVideo {
	public long mCurrentTime;
}
