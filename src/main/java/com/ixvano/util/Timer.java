package com.ixvano.util;

import com.ixvano.dojaemu.sys.TimerTable;
import com.ixvano.ui.UIException;

/**
 * Wraps a native timer handle. An id of -1 means no native timer exists. TimerTable maps the id to
 * this timer and its listener.
 */
public final class Timer implements TimeKeeper {

    //--- Instance Fields ---//
    private int id          = -1;
    private int interval    = 0;
    private boolean repeat  = false;

    private TimerListener listener;

    protected boolean disposed = false;

    //--- Instance Methods ---//

    /**
     * Acquires the timer resolution in milliseconds.
     * @return The timer resolution
     * @throws UIException if the timer has been disposed
     */
    public int getResolution() {
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Timer already disposed");
        }
        return getResolution0();
    }

    /**
     * Starts the timer.
     * @throws UIException if the timer has been disposed or is already
     *         started, or if no timer could be created
     */
    public void start() {
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Timer already disposed");
        }

        // A timer can be restarted only while its status is 0. The old handle is disposed and
        // unregistered, and a fresh one is created with the current interval and repeat.
        if (id != -1) {
            if (getTimerStatus(id) != 0) {
                throw new UIException(UIException.ILLEGAL_STATE,
                                      "Timer already started");
            }
            disposeTimer (id);
            TimerTable.registerTimer(id, null, null);
        }

        // The interval and repeat are fixed at creation, so changes only take effect at the next
        // start().
        int _id = createTimer (interval, repeat);
        if (_id == -1)
            throw new UIException(2);

        id = _id;

        TimerTable.registerTimer(_id, this, listener);
    }

    /**
     * Stops the timer.
     * @throws UIException if the timer has been disposed
     */
    public void stop() {
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Timer already disposed");
        }

        // Calling stop() when no timer exists does nothing. After this, start() creates a new
        // handle.
        if (id != -1) {
            stopTimer (id);
            disposeTimer (id);
            TimerTable.registerTimer(id, null, null);
            id = -1;
        }
    }

    /**
     * Releases the timer resources. Does nothing if already disposed.
     */
    public void dispose() {
        if (disposed) return;

        disposeTimer (id);
        TimerTable.registerTimer(id, null, null);
        // After this, every method except dispose() throws ILLEGAL_STATE.
        disposed = true;
        id = -1;
    }

    /**
     * Sets whether the timer repeats.
     * @param bRep Repetition specification (true - repetitive timer/false - one-shot timer)
     * @throws UIException if the timer has been disposed or is already started
     */
    public void setRepeat(boolean bRep) {
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Timer already disposed");
        }

        if (id != -1) {
            if (getTimerStatus(id) != 0) {
                throw new UIException(UIException.ILLEGAL_STATE,
                                      "Timer already started");
            }
        }
        repeat = bRep;
    }

    /**
     * Sets the length of time to be measured.
     * @param imillis Length of time in milliseconds
     * @exception UIException if the timer has been disposed or is already started
     * @exception IllegalArgumentException if <I>imillis</I> is negative
     */
    public void setTime(int imillis) {
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Timer already disposed");
        }

        if (id != -1) {
            if (getTimerStatus(id) != 0) {
                throw new UIException(UIException.ILLEGAL_STATE,
                                      "Timer already started");
            }
        }

        // Zero is accepted. Only negative values are rejected.
        if (imillis < 0) {
            throw new IllegalArgumentException("Time is negative");
        }
        interval = imillis;
    }

    /**
     * Registers a listener that receives the timer timeout event.
     * @param aListener Listener that receives the timeout event of timer
     * @throws UIException if the timer has been disposed
     */
    public void setListener(TimerListener aListener) {
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Timer already disposed");
        }

        listener = aListener;

        // A live timer gets the new listener at once. Otherwise start() registers it.
        if (id != -1) {
            TimerTable.registerTimer(id, this, aListener);
        }
    }

    //--- Internal native methods ---//
    private static native int getResolution0();
    private static native int createTimer(int interval, boolean repeat);
    private static native void stopTimer(int id);
    private static native void disposeTimer(int id);
    private static native int getTimerStatus(int id);
}
