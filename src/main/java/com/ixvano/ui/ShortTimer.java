/*
 * Wraps a native timer for a Canvas. The constructor creates the native timer and records this
 * object in timers under the native id. fireTimerEvent, given that id, can then find it and pass
 * TIMER_EXPIRED_EVENT with the caller's own id to the canvas while it is the current frame.
 * dispose releases the native timer and clears both registrations.
 */
package com.ixvano.ui;

import com.ixvano.util.TimeKeeper;

import java.util.Hashtable;

public final class ShortTimer implements TimeKeeper {
	private int id;
	private int real_id;
	private int time;
	private boolean repeat;
	private boolean disposed = false;

	Canvas canvas;

	static Hashtable timers = new Hashtable();

	protected ShortTimer() {
		/** Prevent instantiation by constructor */
	}

	ShortTimer(Canvas canvas, int id, int time, boolean repeat) {
		this.canvas = canvas;
		this.id = id;
		this.time = time;
		this.repeat = repeat;
		// A native id of -1 means no timer was created, and the object is not registered.
		if ((real_id = createTimer()) == -1) {
			throw new UIException(2);
		}
		// Hashtable compares keys with equals, so a fresh Integer with the same value finds this
		// entry later.
		timers.put(new Integer(real_id), this);
	}

	public static ShortTimer getShortTimer(final Canvas canvas, final int id, final int time, final boolean repeat) {
		return ((CanvasImpl)canvas.impl).getShortTimer(id, time, repeat);
	}

	public void start() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE, "Short timer already disposed");
		} else if (getTimerStatus(real_id) == 2) {
			throw new UIException(UIException.ILLEGAL_STATE, "Short timer already started");
		}
		// Starting is skipped when the canvas is not the current frame; the call then returns
		// without error.
		if (canvas == Display.current_frame) {
			startTimer(real_id, time, repeat);
		}
	}

	public void stop() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE, "Short timer already disposed");
		}
		stopTimer(real_id);
	}

	public void dispose() {
		// Repeated calls return at once, so the native timer and registrations are released only
		// once.
		if (disposed) {
			return;
		}
		disposeTimer(real_id);
		timers.remove(new Integer(real_id));

		// remove from Canvas
		((CanvasImpl)canvas.impl).removeTimer(id);

		canvas = null;
		disposed = true;
	}

	public int getResolution() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE, "Short timer already disposed");
		}
		return getResolution0();
	}

	static void fireTimerEvent(int timer_id) {
		ShortTimer timer = (ShortTimer)timers.get(new Integer(timer_id));
		if (timer != null) {
			Canvas canvas = timer.canvas;
			if (canvas == Display.current_frame) {
				canvas.processEvent(Display.TIMER_EXPIRED_EVENT, timer.id);
			}
		}
	}

	// native methods:

	private static native int createTimer(); // return timer id
	private static native void startTimer(int timer_id, int time, boolean repeat);
	private static native void stopTimer(int timer_id);
	private static native void disposeTimer(int timer_id);
	private static native int getResolution0();
	private static native int getTimerStatus(int timer_id);
}
