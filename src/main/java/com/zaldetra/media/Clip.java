package com.zaldetra.media;

import com.sun.midp.io.ResourceInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Class Clip
 * 
 * 본 Class 은 Player 에서 생성해서 사용하게 된다.
 * 콤스트럭터는 총 3개이며, Resource와 Bytes로부터 생성하는 것은 다음과 같다.
 * 
 * Resource는
 *   1) resource:{resource명} 혹은
 *   2) http://{resource file path) 을 통해 접근할 수 있으며
 *   3) MIDI 와 QCELP 형식을 다 지원한다. MIME값으로 설정한다.
 *   
 *   Ex) 1) Clip clip = new Clip("http://host:port/path", "audio/midi", Priority, Vibration);
 *       2) Clip clip = new Clip("resource:music", "audio/midi", Priority, Vibration);
 *      
 * 주요 생성자는 다음과 같다.
 * 1) public Clip(String resource, String MIMEType, Priority, Vibration Mode)
 * 2) public Clip(byte[] array, String MIMEType, Priority, Vibration Mode)
 * 
**/
public class Clip implements SoundState{
	/**
	 * Only these two exact, case-sensitive strings are accepted as MIME types.
	 */
	private static final String MIME_MIDI = "audio/midi";
	private static final String MIME_QCP = "audio/vnd.qcelp";
	private static final String PREFIX_URL = "http:";
	private static final String PREFIX_RESOURCE = "resource:";
	private String resource = null;
	/**
	 * Holds one of the MIME_TYPE_* codes. It is fixed in the constructor and passed to every
	 * native call for this clip.
	 */
	private int MIME = MIME_TYPE_NONE;	// 동일한 타입만 사용할 수 있다.
	private int priority = 0;
	private int vibration = 0;	
	private int repeat = 0;		// 반복 횟수
	private byte[] dataPtr; 	// 데이터 버퍼 주소값이 저장될 위치
	private int handle = -1;	// 데이터 FileHandle의 위치를 지정한다. - 안쓰여진다. !
	private int dataLen = 0;	// 데이터의 Byte크기를 저장한다.
	final static int MIME_TYPE_NONE = -1;
	final static int MIME_TYPE_MIDI = 1;
	final static int MIME_TYPE_QCELP = 2;
	private boolean isBackground = false;
	
	private int curState = SoundState.STOPPED;
	private int mediaID = -1;

	public String toString()
	{
		if(resource != null)
			return resource;
		else
			return "None named Clip.";
	}
	
	public void setState(int state)
	{
		curState = state;
	}
	
	int getState()
	{
		return curState;
	}
	
	void setMediaID(int id)
	{
		mediaID = id;
	}
	
	int getMediaID()
	{
		return mediaID;
	}
	
	int getPriority()
	{
		return priority;
	}
	
    public Clip(
            String clipName,
            String MIMEType,
            int p,
            int v,
            int preMixTime,
            int postMixTime) throws IOException{
    	this(clipName, MIMEType, p, v);        			
    }
    
    
	/**
	 * Throws IOException if name is null or the MIME type is neither string above. A null MIMEType
	 * throws NullPointerException from equals. The prefix check is case-sensitive.
	 */
	public Clip(String name, String MIMEType, int p, int v)
			throws IOException {
		
		this.priority = p;
		this.vibration = v;
		if (name == null)
			throw new IOException("No resource exist."); 

		if( MIMEType.equals(Clip.MIME_MIDI) )
			MIME = MIME_TYPE_MIDI;
		else if( MIMEType.equals(Clip.MIME_QCP) )
			MIME = MIME_TYPE_QCELP;
		else 
			throw new IOException("Illegal MIME Type => "+Clip.MIME_MIDI+" or "+Clip.MIME_QCP+" needed.");
		
		if( name.startsWith(Clip.PREFIX_URL) ) {
			resource = name;
	        
	        InputStream input = null;
	        HttpConnection c = null;

	        try {
	        	
	            c = (HttpConnection) Connector.open(resource);
	            input = c.openInputStream();
	            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
	                throw new IOException("requdsted resource is not available");
	            }
	            
	            // Nothing is buffered or handed to native code when the length is unknown (-1) or
	            // zero.
	            dataLen = (int) c.getLength();
	    		if ( dataLen > 0) {
	    			ByteArrayOutputStream out = new ByteArrayOutputStream();
	    			byte[] chunk = new byte[1024];
	    			int read = 0;
	    			int len = 0;
	    			// Reads in 1024-byte chunks and never asks for more than the declared length.
	    			// For example, 2500 bytes are read as 1024, 1024, 452.
	    			while (read < dataLen) {
	    				try {
	    					len = input.read(chunk, 0, Math.min(chunk.length, dataLen - read));
	    				} catch(Exception e) {
	    					throw new IOException("Resource Read Error.");
	    				}
	    				
	    				// If the stream ends early, dataLen is reset to the number of bytes
	    				// actually received.
	    				if( len  == -1 ) break;
	    				out.write(chunk, 0, len);
	    				read += len;
	    			}
	    			
	    			byte[] data = out.toByteArray();
	    			dataLen = data.length;
	    			setByteClipData(data, dataLen);
	    		}
	        }

	        catch (Exception e) {
	        	// Any failure, including a non-200 response, surfaces as this single IOException.
	        	// The original message is dropped.
	        	throw new IOException ("Problem in getting resource.");
	        }finally {
	        	System.out.println("finally ");
                if (input != null) input.close();
	            if (c != null) c.close();
	        }
		} else if (name.startsWith(Clip.PREFIX_RESOURCE) ) {			
			String res = null;
			// Everything up to the first colon is stripped, and "/" makes the lookup start at the
			// classpath root. For example, "resource:music" becomes "/music".
			int i = name.indexOf(':');
			res = name.substring(i + 1, name.length());			
			resource = "/".concat(res);

			ResourceInputStream input = null;
			// The stream must be a ResourceInputStream, because sizeOf supplies the total length.
			input = (ResourceInputStream) getClass().getResourceAsStream(resource);			
			if (input == null) {
				throw new IOException("Couldn't find resource=" + resource);
			}
			dataLen = input.sizeOf();
			// The stream is handed to native code, so it is closed only after setClipData returns.
			setClipData(input, dataLen);
			input.close();
		} else {
			throw new IOException("Unsupported prefix => Resource: or Http: needed. (read sprint spec again.)");
		}	
	   }
	

    private void getHttpData() {
	}


	/**
     * 
     * @param buf .... Array of Bytes. 
     * @param mimeType ... QCELP, MIDI 중 하나
     * @param p .. Priority
     * @param v .. Vibration
     */
	public Clip( byte[] buf, String mimeType, int p, int v)
	throws IOException {
    	
    	// The caller's array is kept by reference, not copied.
    	dataPtr = buf;
    	if( dataPtr == null ) throw new IOException("Couldn't find byte resource! ");
    	dataLen = dataPtr.length;
    	this.priority = p;
    	this.vibration = v;
    	 
		if( mimeType.equals(Clip.MIME_MIDI) )
			MIME = MIME_TYPE_MIDI;
		else if(mimeType.equals(Clip.MIME_QCP) )
			MIME = MIME_TYPE_QCELP;
		else 
			throw new IOException("Illegal MIME Type => "+Clip.MIME_MIDI+" or "+Clip.MIME_QCP+" needed.");
		
		setByteClipData(buf, buf.length);
    }


    /**
     * Start Playing this Sound Clip
     * 
     * rep : -1 loops, values below -1 are played once.
	 **/
	void play(int rep)
	{
		synchronized(this) {

			if( rep < -1 ) 
				rep = 1;
			
			playClip(dataPtr, dataLen, handle, MIME, priority, vibration, rep, mediaID);
			setState(SoundState.PLAYING);
		}
	}
	
	/**
	 * for background
	 * @param rep
	 */
	void playBackground(int rep)
	{
		synchronized(this) {
			if( rep < -1 ) 
				rep = 1;
			
			// Once set, this routes every later stop, pause and resume to the background natives.
			isBackground = true;
			
			playBackgroundClip(dataPtr, dataLen, handle, MIME, priority, vibration, rep, mediaID);
			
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
			// The clip must be stopped through the same native family that started it.
			if( isBackground == false )
				stopClip(MIME, mediaID);
			else
				stopBackgroundClip(MIME, mediaID);
			
			setState(SoundState.STOPPED);
		}
	}


	/**
	 * Pause 
	 */
	void pause()
	{
		synchronized(this) {
			if( isBackground == false )
				pauseClip(MIME, mediaID);
			else
				pauseBackgroundClip(MIME, mediaID);
			
			setState(SoundState.PAUSED);
		}
	}


	void resume()
	{
		synchronized(this) {

			if( isBackground == false )
				resumeClip(MIME, mediaID);
			else
				resumeBackgroundClip(MIME, mediaID);
			
			setState(SoundState.PLAYING);
		}
	}

	/**
	 * Resumes a background clip that was preempted.
	 */
	void resumePreemptedBackground()
	{
		synchronized(this) {

			// Only a background clip is resumed natively, but the state becomes PLAYING either
			// way.
			if( isBackground == true )
				resumePreemptedBackgroundClip(MIME, mediaID);
			
			setState(SoundState.PLAYING);
		}
	}

	/**
	 * 아래 native 함수들은 Player를 통해서만 이용할 수 있다.
	 */
	native void playClip(byte[] data, int len, int handle, 
			int MIME, int priority, int vibration, int repeat, int ID);
	
	native void playBackgroundClip(byte[] data, int len, int handle, 
			int MIME, int priority, int vibration, int repeat, int ID);
	
	native void stopClip(int MIME, int ID);
	
	native void stopBackgroundClip(int MIME, int ID);
	
	native void resumeClip(int MIME, int ID);
	native void resumeBackgroundClip(int MIME, int ID);
	native void resumePreemptedBackgroundClip(int MIME, int ID);
	
	native void pauseClip(int MIME, int ID);	
	native void pauseBackgroundClip(int MIME, int ID);	
	
	native void setClipData( ResourceInputStream ris, int len);
	native void setByteClipData( byte[] buf, int len );	
}
