/*
 * An unchecked exception that carries an int status, set by either constructor and returned by
 * getStatus. The named constants give three of its status values.
 */
package com.ixvano.ui;

/**
 * A user interface operation that failed; the status tells why.
 */
public class UIException extends RuntimeException {
    public static final int ILLEGAL_STATE = 1;
    public static final int BUSY_RESOURCE = 3;
    public static final int UNSUPPORTED_FORMAT = 4;

    private int status;

    public UIException(int status) {
        this.status = status;
    }

    public UIException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
