/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.ShortTimer, on the
 * timers of the util.Timer stand-in (kind 1).
 */
package phone.ui;

import phone.util.Timer;

public final class ShortTimer {
	private ShortTimer() {
	}

	public static int createTimer() {
		return Timer.create();
	}

	public static void startTimer(int id, int time, boolean repeat) {
		Timer.start(id, time, repeat, 1);
	}

	public static void stopTimer(int id) {
		Timer.stop(id);
	}

	public static void disposeTimer(int id) {
		Timer.stop(id);
	}

	public static int getResolution0() {
		return Timer.getResolution0();
	}

	public static int getTimerStatus(int id) {
		return Timer.status(id);
	}
}
