package com.zaldetra.media;

public class Vibrator {

	public Vibrator() {

	}

	/**
	 * Vibrate the phone for the given time.
	 * @param time  vibration time in ms; 0 stops the vibrator
	 */

	public static void vibrate(int time)
	{
		System.out.println("Vibrator/vibrate for " + time + " ms.");
		// Only 0 stops the vibrator. Every other value, including a negative one, starts it.
		if (time==0){
			stopVibrator();
		}
		else{
			startVibrator(time);
		}
	}
	
	static native void startVibrator(int time);

	static native void stopVibrator();

}
