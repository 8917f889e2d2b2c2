/*
 * Checks the resource: and debug: schemes of Connector. Resource URLs read files from the
 * classpath root, and malformed, overlong, path-escaping and write-mode URLs are rejected. debug:
 * output reaches System.out.
 */
package com.ixvano.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.io.Connector;

import org.junit.Test;

public class ResourceAndDebugTest {
    @Test
    public void resourceReadsAFileOfTheApplication() throws Exception {
        File dir = new File(ResourceAndDebugTest.class.getResource("/").toURI());
        try (OutputStream out = new FileOutputStream(new File(dir, "r-data.txt"))) {
            out.write("packaged".getBytes());
        }
        try (InputStream in = Connector.openInputStream("resource:///r-data.txt")) {
            // available reports all 8 bytes of "packaged".
            assertEquals(8, in.available());
            assertEquals("packaged", new String(in.readAllBytes()));
        }
        try {
            // A missing resource fails at open with an IOException.
            Connector.openInputStream("resource:///r-none.txt");
            fail();
        } catch (IOException e) {
        }
    }

    @Test
    public void resourceUrlsAreChecked() throws Exception {
        // Two slashes leave no path, and a 240-character name is too long; both throw
        // IllegalArgumentException.
        String[] illegal = { "resource://r-data.txt", "resource:///" + "x".repeat(240) };
        for (String url : illegal) {
            try {
                Connector.open(url, Connector.READ);
                fail(url);
            } catch (IllegalArgumentException e) {
            }
        }
        // Dot segments, a drive-like colon and a backslash throw SecurityException instead of
        // IllegalArgumentException.
        String[] insecure = { "resource:///a/../r-data.txt", "resource:///a/./r-data.txt", "resource:///c:r-data.txt",
                "resource:///a\\r-data.txt" };
        for (String url : insecure) {
            try {
                Connector.open(url, Connector.READ);
                fail(url);
            } catch (SecurityException e) {
            }
        }
        try {
            Connector.open("resource:///r-data.txt", Connector.READ_WRITE);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void debugWritesToStandardOutput() throws Exception {
        // System.out is swapped for a buffer and restored in finally. The text is captured only if
        // debug: uses the System.out current when it is opened or written to.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try (OutputStream out = Connector.openOutputStream("debug:")) {
            out.write("to the console".getBytes());
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("to the console"));
    }
}
