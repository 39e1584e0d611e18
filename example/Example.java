import com.zaldetra.media.Clip;
import com.zaldetra.media.DualTone;
import com.zaldetra.media.Player;
import com.zaldetra.media.PlayerListener;
import com.zaldetra.media.Vibrator;

/**
 * Uses the library the way a game does, on the handset stand-ins (see the README).
 * Argument: an optional http:// URL of a MIDI clip.
 */
public class Example {

	static final String[] EVENTS = { "", "AUDIO_DEVICE_UNAVAILABLE", "END_OF_DATA", "ERROR", "STARTED",
			"STOPPED", "PAUSED", "RESUME", "PREEMPTED" };

	static void step(String what) {
		System.out.println("== " + what);
	}

	public static void main(String[] args) throws Exception {
		// The device stand-in prints to System.err: one stream keeps its calls and the events in order.
		System.setErr(System.out);
		Player.addPlayerListener(new PlayerListener() {
			public void playerUpdate(int event, Object media) {
				System.out.println("listener: " + EVENTS[event] + " " + media);
			}
		});

		step("clips from a resource and from bytes");
		Clip resource = new Clip("resource:sample.mid", "audio/midi", 1, 0);
		Clip bytes = new Clip(Example.class.getResourceAsStream("/sample.mid").readAllBytes(), "audio/midi", 1, 0);
		Clip over = resource;
		if( args.length > 0 && args[0].startsWith("http://") ) {
			step("clip from " + args[0]);
			over = new Clip(args[0], "audio/midi", 1, 0);
		}

		step("play a clip, then stop it");
		Player.play(resource, 1);
		Player.stop();

		step("background music, a clip over it, stop that clip: the background plays again");
		Player.playBackground(bytes, -1);
		Player.play(over, 1);
		Player.stop();
		Player.stop();

		step("dual tones: single values, then arrays; pause, resume, stop");
		Player.play(new DualTone(440, 480, 500, 1, 0), 1);
		Player.play(new DualTone(new int[] { 350, 440 }, new int[] { 440, 480 }, new int[] { 200, 300 }, 1, 0), 2);
		Player.pause();
		Player.resume();
		Player.stop();

		step("vibrate, stop the vibrator, master volume prompt");
		Vibrator.vibrate(300);
		Vibrator.vibrate(0);
		com.zaldetra.util.System.promptMasterVolume();
	}
}
