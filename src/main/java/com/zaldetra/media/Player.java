/*
 * Keeps one process-wide record of which media is current and drives Clip and DualTone objects
 * through play, pause, stop and resume. Foreground clips, dual tones and one background clip each
 * have their own slot, and curMediaType picks which slot the static pause, stop and resume calls
 * act on. A foreground clip started over a playing or paused background stops it and records how
 * it was left in backgroundPreempted or backgroundPaused. When that clip's pause, stop or
 * end-of-data event arrives through notifySoundEvent, the background is brought back. Events are
 * turned into calls on the single registered PlayerListener.
 */
package com.zaldetra.media;

public class Player {
	/**
	 * Only one listener is held; every callback checks it for null, so none need be registered.
	 */
	private static PlayerListener listener = null;
	
	// Current media object.
	private static Clip curClip = null;
	private static DualTone curDualTone = null;
	private static Clip curBackgroundClip = null;
	
	/**
	 * Source of media IDs: a Clip or DualTone takes the next value the first time it reaches a
	 * play method and keeps it afterwards.
	 */
	private static int mediaCount = 0;
	
	/**
	 * Set when a clip displaced a paused background; that background then needs
	 * resumePreemptedBackground rather than an ordinary resume, and stays silent until resume() is
	 * called.
	 */
	private static boolean backgroundPaused = false;
	/**
	 * Set when a clip displaced a playing background; the clip's pause, stop or end-of-data event
	 * restarts the background at once through resumeBackground.
	 */
	private static boolean backgroundPreempted = false;
	
	private final static int TYPE_NONE = -1;
	private final static int TYPE_CLIP = 1;
	private final static int TYPE_DUAL_TONE = 2;
	private final static int TYPE_BACKGROUND = 3;
	/**
	 * Selects which of the three slots pause, stop and resume act on; slots of the other types
	 * keep their last object.
	 */
	private static int curMediaType = TYPE_NONE;
	
	/**
	 * Event codes for notifySoundEvent: each CLIP_ code equals the PlayerListener code of the same
	 * name, and the DT_ and BACK_ groups add 8 and 16, e.g. DT_PAUSED 14 and BACK_PAUSED 22 both
	 * report PAUSED 6.
	 */
	private final static int SOUND_NONE = 0;
	private final static int CLIP_AUDIO_DEVICE_UNAVAILABLE = 1;
	private final static int CLIP_END_OF_DATA = 2;
	private final static int CLIP_ERROR = 3;
	private final static int CLIP_STARTED = 4;
	private final static int CLIP_STOPPED = 5;
	private final static int CLIP_PAUSED = 6;
	private final static int CLIP_RESUME = 7;
	private final static int CLIP_PREEMPTED = 8;
	
	private final static int DT_AUDIO_DEVICE_UNAVAILABLE = 9;
	private final static int DT_END_OF_DATA = 10;
	private final static int DT_ERROR = 11;
	private final static int DT_STARTED = 12;
	private final static int DT_STOPPED = 13;
	private final static int DT_PAUSED = 14;
	private final static int DT_RESUME = 15;
	private final static int DT_PREEMPTED = 16;
	
	private final static int BACK_AUDIO_DEVICE_UNAVAILABLE = 17;
	private final static int BACK_END_OF_DATA = 18;
	private final static int BACK_ERROR = 19;
	private final static int BACK_STARTED = 20;
	private final static int BACK_STOPPED = 21;
	private final static int BACK_PAUSED = 22;
	private final static int BACK_RESUME = 23;
	private final static int BACK_PREEMPTED = 24;
	
	/**
	 * curMediaType changes even when m is not of the matching class; in that case the slot keeps
	 * its old object.
	 */
	private static void setCurMedia(int type, Object m) {
		curMediaType = type;
		if(curMediaType == TYPE_CLIP) {
			if (m instanceof Clip)
				curClip = (Clip) m;
		}
		else if(curMediaType == TYPE_DUAL_TONE) {
			if (m instanceof DualTone)
				curDualTone = (DualTone) m;
		}
		else if(curMediaType == TYPE_BACKGROUND) {
			if (m instanceof Clip)
				curBackgroundClip = (Clip) m;
		}
	}
	
	/**
	 * The object reported is taken from the slot of the event's group, so the listener can receive
	 * null when that slot is empty.
	 */
	public static void notifySoundEvent(int mediaId, int event) {
			
		switch (event)
		{
		case CLIP_STARTED:
			if( curClip != null) curClip.setState(SoundState.PLAYING);
			
			if( listener != null) listener.playerUpdate(PlayerListener.STARTED, curClip);
			break;
			
		case CLIP_RESUME:
			if( curClip != null) curClip.setState(SoundState.PLAYING);
			
			if(listener != null) listener.playerUpdate(PlayerListener.RESUME, curClip);
			break;
			
		// A paused clip hands the device back to a background it preempted; curMediaType moves to
		// background, so a later resume() resumes the background, not the clip.
		case CLIP_PAUSED:
			if( backgroundPreempted == true )
				resumeBackground();
			
			if(curClip != null) curClip.setState(SoundState.PAUSED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.PAUSED, curClip);
			break;
			
		// On stop, a preempted background restarts now, while a paused one only becomes current
		// again and waits for resume().
		case CLIP_STOPPED:
			if( backgroundPreempted == true )
				resumeBackground();
			else if( backgroundPaused == true )
				curMediaType = TYPE_BACKGROUND;
			
			if(curClip != null) curClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.STOPPED, curClip);
			break;
			
		// A preempted clip does not restore the background; only its state and the listener are
		// updated.
		case CLIP_PREEMPTED:
			if(curClip != null) curClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.PREEMPTED, curClip);
			break;
			
		// End of data gets the same background handling as a stop.
		case CLIP_END_OF_DATA:
			if( backgroundPreempted == true )
				resumeBackground();
			else if( backgroundPaused == true )
				curMediaType = TYPE_BACKGROUND;
			
			if(curClip != null) curClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.END_OF_DATA, curClip);
			break;
			
		case CLIP_AUDIO_DEVICE_UNAVAILABLE:
			if(curClip != null) curClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.AUDIO_DEVICE_UNAVAILABLE, curClip);
			break;
			
		case CLIP_ERROR:
			if(curClip != null) curClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.ERROR, curClip);
			break;
			
			/****************************************************************/
		case DT_STARTED:
			if(curDualTone != null) curDualTone.setState(SoundState.PLAYING);
			
			if(listener != null) listener.playerUpdate(PlayerListener.STARTED, curDualTone);
			break;
			
		case DT_RESUME:
			if(curDualTone != null) curDualTone.setState(SoundState.PLAYING);
			
			if(listener != null) listener.playerUpdate(PlayerListener.RESUME, curDualTone);
			break;
			
		case DT_PAUSED:
			if(curDualTone != null) curDualTone.setState(SoundState.PAUSED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.PAUSED, curDualTone);
			break;
			
		case DT_STOPPED:
			if(curDualTone != null) curDualTone.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.STOPPED, curDualTone);
			break;
			
		case DT_PREEMPTED:
			if(curDualTone != null) curDualTone.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.PREEMPTED, curDualTone);
			break;
			
		case DT_END_OF_DATA:
			if(curDualTone != null) curDualTone.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.END_OF_DATA, curDualTone);
			break;
			
		case DT_AUDIO_DEVICE_UNAVAILABLE:
			if(curDualTone != null) curDualTone.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.AUDIO_DEVICE_UNAVAILABLE, curDualTone);
			break;
			
		case DT_ERROR:
			if(curDualTone != null) curDualTone.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.ERROR, curDualTone);
			break;
			
			/****************************************************************/
		case BACK_STOPPED:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.STOPPED);

			if(listener != null) listener.playerUpdate(PlayerListener.STOPPED, curBackgroundClip);
			break;
			
		case BACK_STARTED:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.PLAYING);
			
			if(listener != null) listener.playerUpdate(PlayerListener.STARTED, curBackgroundClip);
			break;
			
		case BACK_RESUME:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.PLAYING);
			
			if(listener != null) listener.playerUpdate(PlayerListener.RESUME, curBackgroundClip);
			break;
			
		case BACK_PAUSED:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.PAUSED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.PAUSED, curBackgroundClip);
			break;
			
		case BACK_PREEMPTED:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.PREEMPTED, curBackgroundClip);
			break;
			
		case BACK_END_OF_DATA:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.END_OF_DATA, curBackgroundClip);
			break;
			
		case BACK_AUDIO_DEVICE_UNAVAILABLE:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.AUDIO_DEVICE_UNAVAILABLE, curBackgroundClip);
			break;
			
		case BACK_ERROR:
			if(curBackgroundClip != null) curBackgroundClip.setState(SoundState.STOPPED);
			
			if(listener != null) listener.playerUpdate(PlayerListener.ERROR, curBackgroundClip);
			break;
			
		// Codes outside 1 to 24, SOUND_NONE included, are ignored.
		default :
			break;
		}
    }

    /**
     * Repeat values below -1 become 1, while -1 keeps its looping meaning; a null clip is ignored.
     */
    public static void play(Clip s, int repeat) {
    	
    	if( s == null) return;
    	if( repeat < -1 ) repeat = 1;
    	
    	if(s.getMediaID() == -1)
    		s.setMediaID(mediaCount++);
    	
    	// background media is not stopped: preempt it with this clip.
    	if( curMediaType == TYPE_BACKGROUND && curBackgroundClip.getState() != SoundState.STOPPED ) {
    	    // The background's state when displaced decides how it returns: if playing, it
    	    // restarts on the clip's pause, stop or end; if paused, it waits for resume().
    	    if( curBackgroundClip.getState() == SoundState.PLAYING )
    	    	backgroundPreempted = true;
    	    else
    	    	backgroundPaused = true;
    	    
    	    curBackgroundClip.setState(SoundState.STOPPED);
    	    curBackgroundClip.stop();
    	    
    	    setCurMedia(TYPE_CLIP, s);
    	    // A clip that is already paused becomes current without being restarted, so resume()
    	    // continues it.
    	    if( curClip.getState() != SoundState.PAUSED)
    	    	curClip.play(repeat);
    			
    		return;
    	}
    	
        // if same clip is called while clip is paused, then do not (re)-play.
        if(curMediaType == TYPE_CLIP && curClip == s && curClip.getState() == SoundState.PAUSED)  
        	return;

		// With equal priorities the new clip wins: current 2 and new 2 replaces; current 3 and new
		// 2 is dropped without a listener call.
		if(curMediaType == TYPE_CLIP && curClip.getState() == SoundState.PLAYING) {
			if( curClip.getPriority() <=  s.getPriority() ) {
				
				// The displaced clip is reported as PREEMPTED; this method neither stops it nor
				// changes its state.
				if( listener != null ) listener.playerUpdate(PlayerListener.PREEMPTED, curClip);
				setCurMedia(TYPE_CLIP, s);
		     	curClip.play(repeat);
			}
	     	return;	
	    } 
		else {
	    	// Any earlier clip is only marked STOPPED; no native stop is issued for it.
	    	if(curClip != null) curClip.setState(SoundState.STOPPED);	    	
			setCurMedia(TYPE_CLIP, s);
	    	if( curClip.getState() != SoundState.PAUSED)
	    		curClip.play(repeat);
			return;
	    }
    }
    

    public static void playBackground(Clip s, int repeat) {
    	if(s == null) return;
    	
    	// Starting a new background clears any record of a displaced one, so a later clip event
    	// cannot revive the old background.
    	backgroundPaused = false;
    	backgroundPreempted = false;
    	
    	if(s.getMediaID() == -1)
    		s.setMediaID(mediaCount++);
    	
    	if( repeat < -1 ) repeat = 1;
    	// a playing clip is not interrupted by background media.
		if(curMediaType == TYPE_CLIP && curClip.getState() == SoundState.PLAYING) {
			return;
	    }

		// background is playing, so stop preceding background.
    	if (curMediaType == TYPE_BACKGROUND && curBackgroundClip.getState() == SoundState.PLAYING) {
    		// The old background is stopped natively before s replaces it.
    		curBackgroundClip.stop();
			setCurMedia(TYPE_BACKGROUND, s);
    		if (curBackgroundClip.getState() == SoundState.STOPPED) 
    			curBackgroundClip.playBackground(repeat);
			return;
		} 

    	
    	// Here the old background is only marked STOPPED, and curMediaType becomes TYPE_BACKGROUND
    	// even if a clip was paused, so that clip is no longer reached by pause, stop or resume.
    	if( curBackgroundClip != null) curBackgroundClip.setState(SoundState.STOPPED);
		setCurMedia(TYPE_BACKGROUND, s);
		// s starts only if STOPPED, so a paused background passed in again stays paused.
		if (curBackgroundClip.getState() == SoundState.STOPPED) 
			curBackgroundClip.playBackground(repeat);
    	
		return;
    }

    public static void play(DualTone s, int repeat) {
    	if( s == null) return;
    	if(s.getMediaID() == -1)
    		s.setMediaID(mediaCount++);
    	
    	if( repeat < -1 )
    		repeat = 1;
        
    	// Preempted..
		if(curMediaType == TYPE_DUAL_TONE && curDualTone.getState() == SoundState.PLAYING) {
    		
    		// Same priority rule as clips, but here the displaced tone is also stopped natively.
    		if( curDualTone.getPriority() <=  s.getPriority() ) {
    			if( listener != null ) listener.playerUpdate(PlayerListener.PREEMPTED, curDualTone);
    			curDualTone.stop();

    			setCurMedia(TYPE_DUAL_TONE, s);
    			if(curDualTone.getState() == SoundState.STOPPED)
    				curDualTone.play(repeat);
    		}
			return;
	    }

    	// Otherwise the tone becomes current without stopping a current clip or background, and a
    	// paused tone passed in again is not restarted.
    	setCurMedia(TYPE_DUAL_TONE, s);
		if (curDualTone.getState() == SoundState.STOPPED) 
			curDualTone.play(repeat);
    }

    // Pause
    public static void pause() {
    	// Only a playing medium is paused; with TYPE_NONE nothing happens.
    	switch ( curMediaType ) {
    	case TYPE_CLIP:
    		if (curClip.getState() == SoundState.PLAYING)
    			curClip.pause();
    		break;
    	case TYPE_DUAL_TONE:
    		if (curDualTone.getState() == SoundState.PLAYING)
    			curDualTone.pause();
    		break;
    	case TYPE_BACKGROUND:
			if( curBackgroundClip.getState() == SoundState.PLAYING) 
				curBackgroundClip.pause();
			break;
		}
    }

    // Stop Self
    public static void stop() { 
    	// Acts only on a playing or paused medium, so a STOPPED one gets no native stop call.
    	switch (curMediaType) {
    	case TYPE_CLIP:
    		if( curClip != null) {
                if( (curClip.getState() == SoundState.PLAYING) || 
                 		(curClip.getState() == SoundState.PAUSED) )
    			curClip.stop();
    		}
    		break;
    	case TYPE_DUAL_TONE:
			if ( curDualTone != null) {
                if( (curDualTone.getState() == SoundState.PLAYING) ||
                	(curDualTone.getState() == SoundState.PAUSED) )
    			curDualTone.stop();
			}
    		break;
    	case TYPE_BACKGROUND:
			if ( curBackgroundClip != null) {
                if( (curBackgroundClip.getState() == SoundState.PLAYING) ||
                	(curBackgroundClip.getState() == SoundState.PAUSED) )
    			curBackgroundClip.stop();
			}
    	}
    }
   
    public static void resume()
    {	
    	switch (curMediaType)
    	{
    	case TYPE_CLIP:
    		if (curClip != null)
    			if( curClip.getState() == SoundState.PAUSED)
    				curClip.resume();
    		break;
    	case TYPE_DUAL_TONE:
    		if (curDualTone != null) {
    			if( curDualTone.getState() == SoundState.PAUSED)
    				curDualTone.resume();
    		}
    		break;
    	case TYPE_BACKGROUND:
			if (curBackgroundClip != null) {
				
				// A background displaced while paused was stopped natively, so it restarts through
				// resumePreemptedBackground; the return keeps the ordinary resume from also
				// running.
				if( curBackgroundClip.getState() != SoundState.PLAYING && 
						backgroundPaused == true) {
					backgroundPaused = false;
					curBackgroundClip.resumePreemptedBackground();
					return;
				}
				
				if( curBackgroundClip.getState() == SoundState.PAUSED) 
					curBackgroundClip.resume();
			}
			break;
		}   	
    }

    /**
     * Called from notifySoundEvent once the foreground clip gives up the device; makes the
     * background current and restarts it unless it already reports PLAYING.
     */
    private static void resumeBackground() {
    	curMediaType = TYPE_BACKGROUND;
    	if( curBackgroundClip != null) {
    		backgroundPreempted = false;
    		if( curBackgroundClip.getState() != SoundState.PLAYING )
    			curBackgroundClip.resumePreemptedBackground();
    	}
    }

    /**
     * Replaces any earlier listener; passing null turns callbacks off.
     */
    public static void addPlayerListener(PlayerListener pl) {
    	listener = pl;
    }

}
