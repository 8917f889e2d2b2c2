/*
 * An application base for the LAUNCHED_AS_CONCIERGE mode, wrapping native calls for a wakeup
 * timer, clock ticks, deactivation and sleep. Each public final method checks getLaunchType()
 * first and throws IllegalStateException for any other launch type. processSystemEvent is an
 * empty, overridable handler for the event constants.
 */
package com.ixvano.ui;

public abstract class MApplication extends IApplication {
	public static final int MODE_CHANGED_EVENT = 1;
	public static final int WAKEUP_TIMER_EVENT = 2;
	public static final int CLOCK_TICK_EVENT = 3;
	public static final int FOLD_CHANGED_EVENT = 4;

	public void processSystemEvent(int type, int param) {
	}

	private static native void startTimer(int time);

	private static native void stopTimer();

	private static native int getWakeupTimer0();

	private static native void setClockTick0(boolean enabled);

	private static native void deactivate0();

	private static native void sleep0();

	public final void setWakeupTimer(int time) {
		if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		// A negative time is rejected before the native timer starts.
		if (time < 0) {
			throw new IllegalArgumentException("Time is negative");
		}
		startTimer(time);
	}

	public final int getWakeupTimer() {
		if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		return getWakeupTimer0();
	}

	public final void resetWakeupTimer() {
		if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		stopTimer();
	}

	public final void setClockTick(boolean enabled) {
		if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		setClockTick0(enabled);
	}

	public final void deactivate() {
		if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		// The current frame is told it is disabled before the native deactivation.
		Frame f = Display.current_frame;
		if (f != null) {
			f.impl.disabled();
		}
		deactivate0();
	}

	public final void sleep() {
		// Sleep also requires that the application is not active; pending screen updates are
		// flushed before the native sleep.
		if (getLaunchType() != LAUNCHED_AS_CONCIERGE || isActive()) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		ScreenUpdater.flush();
		sleep0();
	}
}
