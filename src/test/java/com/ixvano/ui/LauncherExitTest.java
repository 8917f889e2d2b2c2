/*
 * Runs Launcher in a separate JVM through Apps.exec, since terminate ends the process. Each test
 * reads the exit status, 0 after terminate and 255 when the launch is refused, and checks the
 * output for the reason.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LauncherExitTest {
    public static class Quits extends IApplication {
        public void start() {
            terminate();
        }
    }

    @Test
    public void terminateEndsTheProcessWithStatusZero() throws Exception {
        assertEquals(0, Apps.exec(Quits.class.getName())[0]);
    }

    @Test
    public void aClassThatIsNoIApplicationIsRefused() throws Exception {
        Object[] r = Apps.exec("java.lang.Object");
        assertEquals(255, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("must be IApplication class"));
    }

    @Test
    public void standByLaunchNeedsAnMApplication() throws Exception {
        Object[] r = Apps.exec("-t", "3", Quits.class.getName());
        assertEquals(255, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("must be MApplication"));
    }

    @Test
    public void anUnknownLaunchTypeIsRefused() throws Exception {
        Object[] r = Apps.exec("-t", "7", Quits.class.getName());
        assertEquals(255, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("unknown launch type"));
    }
}
