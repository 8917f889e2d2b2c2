/*
 * Tests the scratchpad: scheme, a fixed-size byte area kept in a file named scratchpad in the
 * directory given by phone.scratchpadDir, with its size from phone.scratchpadSize. URLs name area
 * 0 with an optional ;pos= that is a number or end, and a write past the size fails with status
 * 11. The modes limit which streams open, and while a writer is open any further open fails with
 * status 3. A child JVM started by Apps.exec reads the data back.
 */
package com.ixvano.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvano.ui.Apps;
import com.ixvano.ui.IApplication;

public class ScratchpadTest {
    static File dir;

    /** Prints what the scratchpad holds at 10, in a JVM of its own. */
    public static class Reader extends IApplication {
        /**
         * Reads 5 bytes at offset 10 and prints them after "read ", which the parent looks for in
         * the child's output. An IOException is printed so that it shows up there too.
         */
        public void start() {
            try (DataInputStream in = Connector.openDataInputStream("scratchpad:///0;pos=10")) {
                byte[] b = new byte[5];
                in.readFully(b);
                System.out.println("read " + new String(b));
            } catch (IOException e) {
                e.printStackTrace();
            }
            terminate();
        }
    }

    /**
     * The properties are set before any scratchpad use. A fresh temp directory starts each run
     * empty, and 64 bytes keeps the end-of-area cases small.
     */
    @BeforeClass
    public static void settings() throws IOException {
        dir = Files.createTempDirectory("scratchpad").toFile();
        System.setProperty("phone.scratchpadDir", dir.getPath());
        System.setProperty("phone.scratchpadSize", "64");
    }

    @Test
    public void whatIsWrittenIsReadBackAlsoAfterARestart() throws Exception {
        try (OutputStream out = Connector.openOutputStream("scratchpad:///0;pos=10")) {
            out.write("saved".getBytes());
        }
        try (DataInputStream in = Connector.openDataInputStream("scratchpad:///0;pos=10")) {
            assertEquals('s', in.read());
            assertEquals("aved", new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }));
        }
        // The backing file holds the whole 64-byte area, with the data at bytes 10 to 14.
        byte[] file = Files.readAllBytes(new File(dir, "scratchpad").toPath());
        assertEquals(64, file.length);
        assertEquals("saved", new String(file, 10, 5));
        // run[1] is the child's output, and it is also the assertion message so a failure shows
        // it.
        Object[] run = Apps.exec(Reader.class.getName());
        assertTrue((String) run[1], ((String) run[1]).contains("read saved"));
    }

    @Test
    public void positionsAndTheEndAreKept() throws Exception {
        // pos=end lies at the end of the area, so the first read returns -1.
        try (InputStream in = Connector.openInputStream("scratchpad:///0;pos=end")) {
            assertEquals(-1, in.read());
        }
        // From pos=62 in a 64-byte area only bytes 62 and 63 fit. A third byte fails with status
        // 11, and so does a 2-byte array write; neither error closes the stream.
        try (OutputStream out = Connector.openOutputStream("scratchpad:///0;pos=62")) {
            out.write(1);
            out.write(2);
            try {
                out.write(3);
                fail();
            } catch (ConnectionException e) {
                assertEquals(11, e.getStatus());
            }
            try {
                out.write(new byte[2]);
                fail();
            } catch (ConnectionException e) {
                assertEquals(11, e.getStatus());
            }
        }
        // Area 1 does not exist, pos must be a number or end, and parameters follow ';' rather
        // than '?'.
        for (String url : new String[] { "scratchpad:///1", "scratchpad:///0;pos=x", "scratchpad:///0?pos=1" }) {
            try {
                Connector.open(url);
                fail(url);
            } catch (IllegalArgumentException e) {
            }
        }
        try {
            // pos=65 lies beyond the 64-byte size and fails at open with an IOException.
            Connector.open("scratchpad:///0;pos=65");
            fail();
        } catch (IOException e) {
        }
    }

    @Test
    public void modesAllowTheirStreamsAndOneWriterAtATime() throws Exception {
        // Two READ connections can be open at the same time.
        StreamConnection read = (StreamConnection) Connector.open("scratchpad:///0", Connector.READ);
        expectStatus(1, () -> read.openOutputStream());
        StreamConnection second = (StreamConnection) Connector.open("scratchpad:///0", Connector.READ);
        second.close();
        read.close();

        // While a WRITE connection is open, READ and READ_WRITE opens fail with status 3.
        StreamConnection write = (StreamConnection) Connector.open("scratchpad:///0", Connector.WRITE);
        expectStatus(1, () -> write.openInputStream());
        expectStatus(3, () -> Connector.open("scratchpad:///0", Connector.READ));
        expectStatus(3, () -> Connector.open("scratchpad:///0", Connector.READ_WRITE));
        write.close();

        // A READ_WRITE connection allows one stream at a time: with the output open, another
        // output or an input fails with status 1. After the output is closed, an input opens.
        StreamConnection both = (StreamConnection) Connector.open("scratchpad:///0", Connector.READ_WRITE);
        OutputStream out = both.openOutputStream();
        expectStatus(1, () -> both.openInputStream());
        expectStatus(1, () -> both.openOutputStream());
        out.close();
        both.openInputStream().close();
        both.close();
    }

    interface Open {
        Object run() throws IOException;
    }

    /**
     * If the open succeeds after all and returns a Connection, that connection is closed before
     * fail(), so it cannot hold the scratchpad for later cases.
     */
    static void expectStatus(int status, Open open) throws IOException {
        try {
            Object o = open.run();
            if (o instanceof Connection) {
                ((Connection) o).close();
            }
            fail();
        } catch (ConnectionException e) {
            assertEquals(status, e.getStatus());
        }
    }
}
