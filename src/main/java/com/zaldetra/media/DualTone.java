package com.zaldetra.media;

/**
 * 
 * Class DualTone
 * 
 * 본 Class 은 Player 에서 생성해서 사용하게 된다.
 * 콤스트럭터는 총 2개이며, Array 와 단일객체로부터 생성하는 것은 다음과 같다.
 * 값이 정렬되어 있을 경우, 정렬되어져 한 개의 값으로 넣을 수 있다.
 * 	Ex)  DualTone dual = new DualTone(4, 5, 3, Priority, Vibration);
 *       DualTone dual = new DualTone(freqEachA[], freqEachB[], waveDuration[], Priority, Vibration);
 * 
 * 생성자는 다음과 같다.
 * 1) public DualTone(int a, int b, int d, Priority, Vibration Mode);		//DualTone의 한 객체를 만든다.
 * 2) public DualTone(int[] a, int[] b, int[] d, Priority, Vibration Mode);  //Array 로 이루어진 DualTone의 한 객체를 만든다.
 * 
 *
**/
public class DualTone implements SoundState{
	/**
	 * Each array has one slot more than length, and that extra slot stays zero.
	 */
	private char[] freqA;
	private char[] freqB;
	private char[] duration;
	private int length = 0; 	// 톤 개수
	private int priority = 0;
	private int vibration = 0;
	private int repeat = 0;		// 반복 횟수
	
	private int curState = SoundState.STOPPED;
	private int mediaID = -1;
	private int stopPos = 0;
	
	public void setState(int state)
	{
		curState = state;
	}
	
	int getState()
	{
		return curState;
	}
	
	int getPriority()
	{
		return priority;
	}
	
	void setMediaID(int id)
	{
		mediaID = id;
	}
	
	int getMediaID()
	{
		return mediaID;
	}
	
	void setStopPos(int pos)
	{
		stopPos = pos;
	}

	/**
	 * 단일 입력을 받는 생성자
	 * 
	 * @param a	 
	 * @param b
	 * @param d
	 */
	public DualTone(int a, int b, int d, int p, int v) {
		freqA = new char[2];
		freqB = new char[2];
		duration = new char[2];
		
		
		freqA[0] = (char)a;
		freqB[0] = (char)b;
		duration[0] = (char)d;
		
		length = 1;
		this.priority = p;
		this.vibration = v;
	}
	
	/**
	 * Array 형태의 객체를 입력받는 생성자
	 * 서로 간의 값의 갯수가 다를시에는 최소의 값으로 배열의 사이즈를 결정한다.
	 * 
	 * @param a	int[]
	 * @param b int[]
	 * @param d int[]
	 */
	public DualTone(int[] a, int[] b, int[] d, int p, int v) {					
		length = a.length;
		if( b.length < length ) length = b.length;
		if( d.length < length ) length = d.length;
		
		freqA = new char[length + 1];
		freqB = new char[length + 1];
		duration = new char[length + 1];
		
		for(int i = 0; i < length; i++) {
			freqA[i] = (char)a[i];
			freqB[i] = (char)b[i];
			duration[i] = (char)d[i];
		}
		
		this.priority = p;
		this.vibration = v;
		
	}
	

	/**
	 * Start Playing this DualTone
	 * 
	 * rep : -1 loops.
	 *
	 */		
	void play(int rep)
	{
		synchronized(this) {

			// rep is passed through unchanged. Player.play has already mapped values below -1 to
			// 1.
			repeat = rep;
			
			playDualTone(freqA, freqB, duration, length, vibration, repeat, mediaID);
			setState(SoundState.PLAYING);
		}

	}

	/**
	 * Pause 
	 */
	void pause()
	{
		synchronized(this) {

			pauseDualTone(mediaID);
			setState(SoundState.PAUSED);
		}
	}

	void resume()
	{
		synchronized(this) {

			resumeDualTone(mediaID);
			setState(SoundState.PLAYING);
		}
	}

	/**
	 * Stop Self
	 *
	 */
	void stop()
	{
		synchronized(this) {

			stopDualTone(mediaID);
			setState(SoundState.STOPPED);
		}
	}

	
	native void playDualTone(char[] f1, char[] f2, char[] d, int len, int v, int loop, int id );
	native void pauseDualTone(int id);
	native void resumeDualTone(int id);
	native void stopDualTone(int id);
	
}
