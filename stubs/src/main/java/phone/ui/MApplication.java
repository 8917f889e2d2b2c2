/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.MApplication. The
 * wake-up timer posts WAKEUP_TIMER_EVENT (11), the clock tick CLOCK_TICK_EVENT (12)
 * every phone.clockTick ms (default a minute); deactivate and sleep set the state.
 */
package phone.ui;

import java.util.TimerTask;

import phone.Device;

public final class MApplication {
	private static TimerTask wakeup, tick;
	private static long wakeupAt;

	private MApplication() {
	}

	public static synchronized void startTimer(int time) {
		stopTimer();
		wakeupAt = System.currentTimeMillis() + time;
		wakeup = new TimerTask() {
			public void run() {
				synchronized (MApplication.class) {
					wakeup = null;
				}
				if (Device.state == Device.SLEEPING) {
					Device.state = Device.DEACTIVATED;
				}
				Device.post(11, 0, 0);
			}
		};
		Device.clock.schedule(wakeup, time);
	}

	public static synchronized void stopTimer() {
		if (wakeup != null) {
			wakeup.cancel();
			wakeup = null;
		}
	}

	public static synchronized int getWakeupTimer0() {
		return wakeup == null ? -1 : (int) Math.max(0, wakeupAt - System.currentTimeMillis());
	}

	public static synchronized void setClockTick0(boolean enabled) {
		if (tick != null) {
			tick.cancel();
			tick = null;
		}
		if (enabled) {
			long period = Device.setting("clockTick", 60000);
			tick = new TimerTask() {
				public void run() {
					Device.post(12, 0, 0);
				}
			};
			Device.clock.scheduleAtFixedRate(tick, period - System.currentTimeMillis() % period, period);
		}
	}

	public static void deactivate0() {
		Device.state = Device.DEACTIVATED;
	}

	public static void sleep0() {
		Device.state = Device.SLEEPING;
	}
}
