/*
 * Covers timers, short timers, calls made through Phone, and property lookup, inside an
 * application launched with -t 0. Its canvas logs each event as "type:param", and resume is logged
 * as "resume". expectUIException requires a call to fail with ILLEGAL_STATE. The last test checks
 * that each stand-by call is refused because the app was not launched in stand-by mode.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvano.util.Phone;
import com.ixvano.util.Timer;

/** Timers, the phone's calls and resume, and stand-by calls from an application not launched for stand-by. */
public class TimerTest {
    public static class App extends MApplication {
        static App app;
        final List<String> log = new CopyOnWriteArrayList<>();
        /**
         * Kept as a field, so the short-timer test can hand this same canvas to getShortTimer and
         * make it current again.
         */
        Watch canvas = new Watch();

        public void start() {
            Display.setCurrent(canvas);
            app = this;
        }

        public void resume() {
            log.add("resume");
        }

        class Watch extends Canvas {
            public void paint(Graphics g) {
            }

            public void processEvent(int type, int param) {
                log.add(type + ":" + param);
            }
        }
    }

    static App app;

    @BeforeClass
    public static void launch() throws Throwable {
        // Set before launch so the test below can read it back as the terminal id.
        System.setProperty("phone.terminalId", "T-1");
        Apps.launch("-t", "0", App.class.getName());
        app = App.app;
    }

    static void expectUIException(Runnable r) {
        try {
            r.run();
            // If the call returns normally, fail() throws an AssertionError, which this catch does
            // not take, so the test fails.
            fail();
        } catch (UIException e) {
            assertEquals(UIException.ILLEGAL_STATE, e.getStatus());
        }
    }

    @Test
    public void timerTellsItsListenerOnceOrRepeatedly() throws Exception {
        AtomicInteger count = new AtomicInteger();
        Timer t = new Timer();
        assertTrue(t.getResolution() > 0);
        t.setTime(30);
        t.setListener(timer -> count.incrementAndGet());
        t.start();
        // A one-shot timer fires once; the sleep gives any second firing time to show.
        Apps.await(() -> count.get() == 1);
        Thread.sleep(100);
        assertEquals(1, count.get());

        t.setRepeat(true);
        t.start();
        expectUIException(t::start);
        expectUIException(() -> t.setTime(10));
        // Four in all: one from the one-shot run and at least three repeats. While running, a
        // second start and a change of time are both refused.
        Apps.await(() -> count.get() >= 4);
        t.stop();
        // The first sleep lets a tick already in flight land; the count must then hold still over
        // a second sleep.
        Thread.sleep(100);
        int stopped = count.get();
        Thread.sleep(100);
        assertEquals(stopped, count.get());
        try {
            t.setTime(-1);
            fail();
        } catch (IllegalArgumentException e) {
        }
        // After dispose, each call tested is refused with ILLEGAL_STATE.
        t.dispose();
        expectUIException(t::start);
        expectUIException(() -> t.setRepeat(false));
        expectUIException(t::getResolution);
    }

    @Test
    public void shortTimerExpiresOnItsShownCanvas() throws Exception {
        ShortTimer timer = ShortTimer.getShortTimer(app.canvas, 3, 20, true);
        try {
            // The same canvas and id 3 cannot be taken twice while the first timer exists.
            ShortTimer.getShortTimer(app.canvas, 3, 20, false);
            fail();
        } catch (UIException e) {
            assertEquals(UIException.BUSY_RESOURCE, e.getStatus());
        }
        timer.start();
        expectUIException(timer::start);
        // Each expiry reaches the canvas logged as "7:3", type 7 with param 3, matching the id
        // passed in.
        Apps.await(() -> app.log.stream().filter("7:3"::equals).count() >= 2);

        Canvas other = app.new Watch();
        Display.setCurrent(other);
        Thread.sleep(100);
        app.log.clear();
        // After another canvas is shown and then this one again, no "7:3" may arrive within 100
        // ms.
        Display.setCurrent(app.canvas);
        Thread.sleep(100);
        assertTrue(app.log.toString(), !app.log.contains("7:3"));

        timer.dispose();
        expectUIException(timer::stop);
        // Once disposed, the same canvas and id can be taken again without BUSY_RESOURCE.
        ShortTimer.getShortTimer(app.canvas, 3, 20, false).dispose();
    }

    @Test
    public void callAndBrowserLaunchResumeTheApplication() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output to check that the dialled number and the URL are printed; the
        // finally block puts it back even if an await fails.
        System.setOut(new PrintStream(printed, true));
        try {
            app.log.clear();
            Phone.call("0312345678");
            Apps.await(() -> app.log.contains("resume"));
            // The call first reaches the canvas as event 4 with param 0, and then the app is
            // resumed.
            assertEquals("[4:0, resume]", app.log.toString());
            app.log.clear();
            app.launch(IApplication.LAUNCH_BROWSER, new String[] { "http://localhost/" });
            Apps.await(() -> app.log.contains("resume"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("0312345678"));
        assertTrue(printed.toString(), printed.toString().contains("http://localhost/"));
    }

    @Test
    public void phonePropertiesComeFromTheSettings() {
        assertEquals("T-1", Phone.getProperty(Phone.TERMINAL_ID));
        assertNull(Phone.getProperty(Phone.USER_ID));
        // Unset and unknown keys give null, an empty key throws IllegalArgumentException, and a
        // null key throws NullPointerException.
        assertNull(Phone.getProperty("other"));
        try {
            Phone.getProperty("");
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            Phone.getProperty(null);
            fail();
        } catch (NullPointerException e) {
        }
    }

    @Test
    public void standByCallsNeedAStandByLaunch() {
        // Each call must throw the library's IllegalStateException; an AssertionError from fail()
        // is not caught and fails the test.
        Runnable[] calls = { () -> app.setWakeupTimer(100), app::getWakeupTimer, app::resetWakeupTimer,
                () -> app.setClockTick(true), app::deactivate, app::sleep };
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (com.ixvano.lang.IllegalStateException e) {
            }
        }
    }
}
