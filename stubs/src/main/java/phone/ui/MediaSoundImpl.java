/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.MediaSoundImpl. No
 * sound is made: a sound is SMF (javax.sound.midi) or sampled audio (javax.sound.
 * sampled) data whose length is read; it keeps its state and time and posts the
 * audio events (8, id, code): 1 playing, 2 stopped, 3 complete, 5 paused, 6 restarted.
 */
package phone.ui;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import phone.Device;

public final class MediaSoundImpl {
	private static final class Sound {
		long length;
		long position;
		long startedAt;
		boolean playing, paused;
		TimerTask end;
	}

	private static final Map<Integer, Sound> sounds = new HashMap<>();
	private static int nextId = 1;

	private MediaSoundImpl() {
	}

	public static void init() {
	}

	private static long length(byte[] data) {
		try {
			return MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength() / 1000;
		} catch (Exception e) {
		}
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data))) {
			return (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
		} catch (Exception e) {
		}
		throw Device.uiException(4, "Unsupported sound format");
	}

	public static synchronized int createSound(byte[] data, int offs, int len) {
		byte[] bytes = new byte[len];
		System.arraycopy(data, offs, bytes, 0, len);
		Sound s = new Sound();
		s.length = length(bytes);
		int id = nextId++;
		sounds.put(id, s);
		return id;
	}

	private static Sound sound(int id) {
		Sound s = sounds.get(id);
		if (s == null) {
			throw Device.uiException(1, "Sound already disposed");
		}
		return s;
	}

	public static synchronized void setSyncEvent(int id, boolean mode, int port, int code) {
		sound(id);
	}

	public static synchronized void play(int id, int priority) {
		playPos(id, priority, 0);
	}

	public static synchronized void playPos(int id, int priority, int pos) {
		Sound s = sound(id);
		s.position = Math.max(0, Math.min(pos, s.length));
		run(id, s);
		Device.post(8, id, 1);
	}

	private static void run(int id, Sound s) {
		s.playing = true;
		s.paused = false;
		s.startedAt = System.currentTimeMillis();
		s.end = new TimerTask() {
			public void run() {
				synchronized (MediaSoundImpl.class) {
					if (s.end != this) {
						return;
					}
					s.playing = false;
					s.end = null;
					s.position = 0;
				}
				Device.post(8, id, 3);
			}
		};
		Device.clock.schedule(s.end, s.length - s.position);
	}

	private static void halt(Sound s) {
		if (s.playing) {
			s.position += System.currentTimeMillis() - s.startedAt;
		}
		if (s.end != null) {
			s.end.cancel();
			s.end = null;
		}
		s.playing = false;
	}

	public static synchronized void pause(int id) {
		Sound s = sound(id);
		if (s.playing) {
			halt(s);
			s.paused = true;
			Device.post(8, id, 5);
		}
	}

	public static synchronized void restart(int id) {
		Sound s = sound(id);
		if (s.paused) {
			run(id, s);
			Device.post(8, id, 6);
		}
	}

	public static synchronized boolean isPlaying(int id) {
		return sound(id).playing;
	}

	public static synchronized boolean isPause(int id) {
		return sound(id).paused;
	}

	public static synchronized void stop(int id) {
		Sound s = sound(id);
		if (s.playing || s.paused) {
			halt(s);
			s.paused = false;
			s.position = 0;
			Device.post(8, id, 2);
		}
	}

	public static synchronized void disposeSound(int id) {
		Sound s = sounds.remove(id);
		if (s != null) {
			halt(s);
		}
	}

	public static synchronized int getCurrentTime(int id) {
		Sound s = sound(id);
		return (int) (s.playing ? s.position + System.currentTimeMillis() - s.startedAt : s.position);
	}

	public static synchronized void setAttribute(int id, int item, int val) {
		sound(id);
	}
}
