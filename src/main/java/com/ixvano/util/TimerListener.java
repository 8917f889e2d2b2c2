/*
 * Callback that receives the Timer that expired; TimerTable.fireTimerEvent calls it.
 */
package com.ixvano.util;

public interface TimerListener {
    void timerExpired(Timer timer);
}
