/*
 * Routes each native timer id to its Timer and TimerListener through two static tables.
 * registerTimer sets or removes each entry separately, and a null value removes it. fireTimerEvent
 * calls the listener only when both entries exist for the id.
 */
package com.ixvano.dojaemu.sys;

import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

import java.util.Hashtable;

/**
 * The util.Timer of each native timer id, with its listener.
 */
public class TimerTable {
    private static Hashtable timers = new Hashtable();
    private static Hashtable listeners = new Hashtable();

    public static synchronized void registerTimer(int id, Timer timer, TimerListener listener) {
        Integer key = new Integer(id);
        if (timer == null) {
            timers.remove(key);
        } else {
            timers.put(key, timer);
        }
        if (listener == null) {
            listeners.remove(key);
        } else {
            listeners.put(key, listener);
        }
    }

    public static void fireTimerEvent(int id) {
        Timer timer;
        TimerListener listener;
        // Only the lookups hold the class lock, and the callback runs outside it, so registrations
        // from other threads are not blocked while a listener runs.
        synchronized (TimerTable.class) {
            Integer key = new Integer(id);
            timer = (Timer) timers.get(key);
            listener = (TimerListener) listeners.get(key);
        }
        if (timer != null && listener != null) {
            listener.timerExpired(timer);
        }
    }
}
