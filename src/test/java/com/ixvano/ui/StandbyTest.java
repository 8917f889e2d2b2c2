/*
 * Checks the system events that a stand-by application receives, with the app launched in stand-by
 * mode by the -t 3 option. Its canvas logs key events as "key type:param" and processSystemEvent
 * logs "system type:param" into one shared thread-safe list. The tests drive the wakeup timer,
 * deactivate and sleep, key presses, clock ticks and a fold of the screen, then wait for the
 * matching entries.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Screen;

/** A stand-by application, launched with -t 3. */
public class StandbyTest {
    public static class App extends MApplication {
        static App app;
        final List<String> log = new CopyOnWriteArrayList<>();

        public void start() {
            Display.setCurrent(new Canvas() {
                public void paint(Graphics g) {
                }

                public void processEvent(int type, int param) {
                    log.add("key " + type + ":" + param);
                }
            });
            app = this;
        }

        public void processSystemEvent(int type, int param) {
            log.add("system " + type + ":" + param);
        }
    }

    static App app;

    @BeforeClass
    public static void launch() throws Throwable {
        // Set before launch, so the shortened clock tick is in place when the app starts.
        System.setProperty("phone.clockTick", "50");
        Apps.launch("-t", "3", App.class.getName());
        app = App.app;
    }

    @Test
    public void wakeupTimerWakesTheApplication() throws Exception {
        app.setWakeupTimer(60000);
        int left = app.getWakeupTimer();
        // Right after setting 60000 ms, the remaining time is just under or equal to 60000; after
        // a reset the getter gives -1.
        assertTrue(left > 59000 && left <= 60000);
        app.resetWakeupTimer();
        assertEquals(-1, app.getWakeupTimer());

        app.setWakeupTimer(100);
        // Deactivated and asleep, the app must still get the timer's event with param 0, and it
        // stays inactive afterwards.
        app.deactivate();
        app.sleep();
        Apps.await(() -> app.log.contains("system " + MApplication.WAKEUP_TIMER_EVENT + ":0"));
        assertFalse(IApplication.isActive());
        try {
            // A negative time is refused.
            app.setWakeupTimer(-1);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void aKeyBringsADeactivatedApplicationBack() throws Exception {
        app.deactivate();
        assertFalse(IApplication.isActive());
        app.sleep();
        // The log is cleared after sleeping, so only events caused by the key presses below are
        // seen.
        app.log.clear();
        Apps.press(Display.KEY_1);
        // The first key wakes the app with a mode-change event and makes it active again.
        Apps.await(() -> app.log.contains("system " + MApplication.MODE_CHANGED_EVENT + ":0"));
        assertTrue(IApplication.isActive());
        Apps.press(Display.KEY_2);
        Apps.await(() -> app.log.contains("key 1:2"));
        // Only the second key reaches the canvas; the key that woke the app must not appear there
        // as "key 1:1".
        assertFalse(app.log.toString(), app.log.contains("key 1:1"));
        try {
            // Once active again, sleep throws the library's own IllegalStateException, not the
            // java.lang one.
            app.sleep();
            fail();
        } catch (com.ixvano.lang.IllegalStateException e) {
        }
    }

    @Test
    public void clockTicksAndFoldChangesReachTheApplication() throws Exception {
        app.setClockTick(true);
        // At least two tick events must arrive before the ticks are turned off.
        Apps.await(() -> app.log.stream().filter(("system " + MApplication.CLOCK_TICK_EVENT + ":0")::equals).count() >= 2);
        app.setClockTick(false);
        Screen.fold();
        // Folding the screen is expected to report param 1.
        Apps.await(() -> app.log.contains("system " + MApplication.FOLD_CHANGED_EVENT + ":1"));
    }
}
