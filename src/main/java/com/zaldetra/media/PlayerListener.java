/*
 * Receives Player events as one of these codes, with the Clip or DualTone concerned, which may be
 * null.
 */
package com.zaldetra.media;

public interface PlayerListener {

	public final static int AUDIO_DEVICE_UNAVAILABLE = 1;
	public final static int END_OF_DATA = 2;
	public final static int ERROR = 3;	
	public final static int STARTED = 4;
	public final static int STOPPED = 5;
	public final static int PAUSED = 6;
	public final static int RESUME = 7;
	public final static int PREEMPTED = 8;
	
	public void playerUpdate(int event, Object o);
}
