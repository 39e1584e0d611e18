package com.zaldetra.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs with the handset stand-ins loaded (pom.xml's argLine): the device prints its calls to
 * System.err and posts its events through Player.notifySoundEvent.
 */
public class MediaTest implements PlayerListener {

	interface Call {
		void run() throws Exception;
	}

	private final List<Object> heard = new ArrayList<>();
	private Clip background;
	private DualTone tone;

	public void playerUpdate(int event, Object media) {
		heard.add(event);
		heard.add(media);
	}

	/** Player's state is static: stop what a test left and leave a stopped background and tone current. */
	@Before
	public void quiet() throws IOException {
		Player.addPlayerListener(null);
		Player.stop();
		background = clip(0);
		Player.playBackground(background, 1);
		Player.stop();
		tone = new DualTone(1, 2, 3, 0, 0);
		Player.play(tone, 1);
		Player.stop();
		Player.addPlayerListener(this);
	}

	private static Clip clip(int priority) throws IOException {
		return new Clip(new byte[2], "audio/midi", priority, 0);
	}

	private static String device(Call call) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			call.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	private static void fails(Call call) {
		try {
			call.run();
			fail("no IOException");
		} catch( Exception e ) {
			assertTrue(e.toString(), e instanceof IOException);
		}
	}

	private void assertHeard(Object... events) {
		assertEquals(Arrays.asList(events), heard);
		heard.clear();
	}

	private static int state(Object media) {
		return media instanceof Clip ? ((Clip) media).getState() : ((DualTone) media).getState();
	}

	@Test
	public void resourceClip() throws Exception {
		assertTrue(device(() -> new Clip("resource:music", "audio/midi", 1, 0)).contains("setClipData length=4"));
		Clip clip = new Clip("resource:music", "audio/vnd.qcelp", 7, 1, 0, 0);
		assertTrue(device(() -> Player.play(clip, 1)).contains("playClip length=4 handle=-1 mime=2 priority=7 vibration=1"));
	}

	@Test
	public void httpClip() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = new byte[2500];
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/clip") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertTrue(device(() -> new Clip(url + "/clip", "audio/midi", 1, 0)).contains("setByteClipData length=2500"));
			fails(() -> new Clip(url + "/missing", "audio/midi", 1, 0));
		} finally {
			server.stop(0);
		}
		// A refused request still closes its connection: the server reads to the end of it.
		try( ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()) ) {
			int[] last = { 0 };
			Thread server404 = new Thread(() -> {
				try( Socket socket = listen.accept() ) {
					socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 1\r\n\r\nx".getBytes());
					socket.setSoTimeout(5000);
					InputStream in = socket.getInputStream();
					while( (last[0] = in.read()) != -1 )
						;
				} catch( IOException e ) {
				}
			});
			server404.start();
			fails(() -> new Clip("http://127.0.0.1:" + listen.getLocalPort() + "/", "audio/midi", 1, 0));
			server404.join();
			assertEquals(-1, last[0]);
		}
	}

	@Test
	public void byteClip() throws Exception {
		assertTrue(device(() -> new Clip(new byte[7], "audio/midi", 1, 0)).contains("setByteClipData length=7"));
	}

	@Test
	public void clipConstructorsRefuseBadInput() {
		fails(() -> new Clip((String) null, "audio/midi", 1, 0));
		fails(() -> new Clip("resource:music", "audio/MIDI", 1, 0));
		fails(() -> new Clip("file:music", "audio/midi", 1, 0));
		fails(() -> new Clip("resource:nothing", "audio/midi", 1, 0));
		fails(() -> new Clip((byte[]) null, "audio/midi", 1, 0));
		fails(() -> new Clip(new byte[1], "audio/mpeg", 1, 0));
	}

	@Test
	public void playClipByPriority() throws Exception {
		Clip first = clip(5), same = clip(5), lower = clip(4), higher = clip(6);
		Player.play((Clip) null, 1);
		assertTrue(device(() -> Player.play(first, -7)).contains("repeat=1 id=" + first.getMediaID()));
		Player.play(same, 1);
		assertEquals(first.getMediaID() + 1, same.getMediaID());
		Player.play(lower, 1);
		Player.play(higher, 1);
		assertHeard(STARTED, first, PREEMPTED, first, STARTED, same, PREEMPTED, same, STARTED, higher);
		assertEquals(SoundState.STOPPED, lower.getState());
		Player.pause();
		Player.play(higher, 1);
		assertHeard(PAUSED, higher);
	}

	@Test
	public void backgroundResumesWhenTheClipOverItPausesStopsOrEnds() throws Exception {
		for( int end = 0; end < 3; end++ ) {
			Clip music = clip(0), over = clip(0);
			Player.playBackground(music, 1);
			Player.play(over, 1);
			assertHeard(STARTED, music, STOPPED, music, STARTED, over);
			if( end == 0 )
				Player.pause();
			else if( end == 1 )
				Player.stop();
			else
				Player.notifySoundEvent(over.getMediaID(), END_OF_DATA);
			assertEquals(Arrays.asList(RESUME, music), heard.subList(0, 2));
			assertEquals(SoundState.PLAYING, music.getState());
			Player.stop();
			heard.clear();
		}
		// A background paused when a clip took over comes back on resume() once that clip stops or ends.
		for( int end = 0; end < 2; end++ ) {
			Clip music = clip(0), over = clip(0);
			Player.playBackground(music, 1);
			Player.pause();
			Player.play(over, 1);
			if( end == 0 )
				Player.stop();
			else
				Player.notifySoundEvent(over.getMediaID(), END_OF_DATA);
			heard.clear();
			Player.resume();
			assertHeard(RESUME, music);
			Player.stop();
			heard.clear();
		}
		Clip playing = clip(0), music = clip(0);
		Player.play(playing, 1);
		Player.playBackground(music, 1);
		assertEquals(SoundState.STOPPED, music.getState());
		assertEquals(SoundState.PLAYING, playing.getState());
	}

	@Test
	public void dualTonesByPriority() throws Exception {
		DualTone single = new DualTone(440, 480, 100, 5, 0);
		DualTone arrays = new DualTone(new int[] { 1, 2, 3 }, new int[] { 4, 5 }, new int[] { 6, 7, 8 }, 5, 0);
		assertTrue(device(() -> Player.play(single, -3)).contains("playDualTone length=1 tones= 440+480/100 vibration=0 repeat=1"));
		Player.play(new DualTone(1, 1, 1, 4, 0), 1);
		assertTrue(device(() -> Player.play(arrays, 1)).contains("playDualTone length=2 tones= 1+4/6 2+5/7 "));
		assertHeard(STARTED, single, PREEMPTED, single, STOPPED, single, STARTED, arrays);
	}

	@Test
	public void pauseResumeStopActOnTheCurrentKindOnly() throws Exception {
		Clip music = clip(0), clip = clip(0);
		Player.playBackground(music, 1);
		Player.pause();
		Player.resume();
		Player.stop();
		Player.play(clip, 1);
		Player.pause();
		Player.resume();
		Player.play(tone, 1);
		Player.pause();
		Player.resume();
		Player.stop();
		assertHeard(STARTED, music, PAUSED, music, RESUME, music, STOPPED, music,
				STARTED, clip, PAUSED, clip, RESUME, clip,
				STARTED, tone, PAUSED, tone, RESUME, tone, STOPPED, tone);
		assertEquals(SoundState.PLAYING, clip.getState());
	}

	@Test
	public void handsetEventsReachStateAndListener() throws Exception {
		Clip clip = clip(0);
		Player.play(clip, 1);
		Object[] media = { clip, tone, background };
		int[] state = { 0, SoundState.STOPPED, SoundState.STOPPED, SoundState.STOPPED, SoundState.PLAYING,
				SoundState.STOPPED, SoundState.PAUSED, SoundState.PLAYING, SoundState.STOPPED };
		for( int code = 1; code <= 24; code++ ) {
			heard.clear();
			Player.notifySoundEvent(-1, code);
			int event = (code - 1) % 8 + 1;
			assertEquals("code " + code, Arrays.asList(event, media[(code - 1) / 8]), heard);
			assertEquals("code " + code, state[event], state(media[(code - 1) / 8]));
		}
		heard.clear();
		Player.notifySoundEvent(-1, 25);
		assertHeard();
	}

	@Test
	public void vibrate() throws Exception {
		assertTrue(device(() -> Vibrator.vibrate(300)).contains("startVibrator time=300"));
		assertTrue(device(() -> Vibrator.vibrate(0)).contains("stopVibrator"));
	}

	@Test
	public void promptMasterVolume() throws Exception {
		assertTrue(device(com.zaldetra.util.System::promptMasterVolume).contains("promptMasterVolume"));
	}
}
