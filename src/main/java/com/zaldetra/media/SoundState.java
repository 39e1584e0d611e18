package com.zaldetra.media;

/**
 * '실제' 데이터가 가진 State에 관해 저장하는곳
 * 모든 미디어타입(Clip, DualTone)에 대한 State를 가진다
 *
 */
public interface SoundState {

	/**
	 * New Clip and DualTone objects start as STOPPED.
	 */
	public final static int PLAYING = 1;
	public final static int STOPPED = 2;
	public final static int PAUSED = 3;
	
	public void setState(int ps);
	
}
