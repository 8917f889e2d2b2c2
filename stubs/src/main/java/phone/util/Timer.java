/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.util.Timer, and the
 * timers that ShortTimer's natives share. A timer posts (7, id, kind) on expiry:
 * kind 0 for util.Timer, 1 for ShortTimer. Status 2 while it runs, else 0.
 */
package phone.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import phone.Device;

public final class Timer {
	private static final int RESOLUTION = 10;
	private static final Map<Integer, TimerTask> running = new HashMap<>();
	private static int nextId = 1;

	private Timer() {
	}

	public static synchronized int create() {
		return nextId++;
	}

	public static synchronized void start(int id, int time, boolean repeat, int kind) {
		stop(id);
		TimerTask task = new TimerTask() {
			public void run() {
				if (!repeat) {
					synchronized (Timer.class) {
						running.remove(id, this);
					}
				}
				Device.post(7, id, kind);
			}
		};
		running.put(id, task);
		if (repeat) {
			int period = Math.max(time, RESOLUTION);
			Device.clock.scheduleAtFixedRate(task, period, period);
		} else {
			Device.clock.schedule(task, time);
		}
	}

	public static synchronized void stop(int id) {
		TimerTask task = running.remove(id);
		if (task != null) {
			task.cancel();
		}
	}

	public static synchronized int status(int id) {
		return running.containsKey(id) ? 2 : 0;
	}

	public static int getResolution0() {
		return RESOLUTION;
	}

	public static int createTimer(int interval, boolean repeat) {
		int id = create();
		start(id, interval, repeat, 0);
		return id;
	}

	public static void stopTimer(int id) {
		stop(id);
	}

	public static void disposeTimer(int id) {
		stop(id);
	}

	public static int getTimerStatus(int id) {
		return status(id);
	}
}
