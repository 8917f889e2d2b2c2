/*
 * Sets the phone.* system properties, launches an app in this JVM, and checks the arguments,
 * parameters, source URL and launch type the app read back in start.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LauncherTest {
    public static class App extends IApplication {
        static App started;
        String[] args;
        String param, missing, url;
        int type;

        public void start() {
            args = getArgs();
            param = getParameter("Mode");
            missing = getParameter("None");
            url = getSourceURL();
            type = getLaunchType();
            started = this;
        }
    }

    @Test
    public void launchGivesTheAppItsSettings() throws Throwable {
        // Two spaces between the words still give exactly two arguments.
        System.setProperty("phone.args", "one  two");
        System.setProperty("phone.param.Mode", "fast");
        System.setProperty("phone.sourceUrl", "http://localhost/app/");
        // The app reads its settings in start, so the properties are set before this call; type 5
        // is expected to reach it as LAUNCHED_FROM_BROWSER.
        Apps.launch("-t", "5", App.class.getName());
        App app = App.started;
        assertSame(app, IApplication.getCurrentApp());
        assertArrayEquals(new String[] { "one", "two" }, app.args);
        assertEquals("fast", app.param);
        // A parameter with no phone.param property comes back as null.
        assertNull(app.missing);
        assertEquals("http://localhost/app/", app.url);
        assertEquals(IApplication.LAUNCHED_FROM_BROWSER, app.type);
    }
}
