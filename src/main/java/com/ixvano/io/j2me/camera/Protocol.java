/*
 * Provides a read-only connection whose input streams come from the native-backed
 * PrivateInputStream. openPrim only records the name, and each openInputStream call opens the
 * native resource anew.
 */
package com.ixvano.io.j2me.camera;

import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public class Protocol extends ConnectionBase implements InputConnection {

    private String name;

    public Protocol() {
    }

    public void open(String name, int mode, boolean timeouts) throws IOException {
        /* Only openPrim is supported */
        throw new RuntimeException("Should not be called");
    }

    /**
     * @see com.sun.cldc.io.ConnectionBase#openPrim(String, int, boolean)
     */
    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException {

        // Only READ is accepted; READ_WRITE or WRITE throws before the name is stored. No native
        // resource is touched at this point.
        if (mode != Connector.READ) {
            throw new IllegalArgumentException("Invalid read/write mode");
        }

        this.name = name;

        return this;
    }

    public InputStream openInputStream() throws IOException {
        // Each call opens a separate native stream on the stored name. The connection's close does
        // nothing, so every returned stream must be closed on its own.
        return new PrivateInputStream(name);
    }

    public void close() throws IOException {
    }
}
