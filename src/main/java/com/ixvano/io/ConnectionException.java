package com.ixvano.io;

import java.io.IOException;

/**
 * An I/O error of a connection, with a status that tells its cause.
 */
public class ConnectionException extends IOException {
    private int status;

    public ConnectionException(int status) {
        this.status = status;
    }

    public ConnectionException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
