package com.ixvano.io;

import java.io.IOException;

/**
 * A connection that can be made without asking the user.
 */
public interface NoInteractiveConnection {
    /**
     * Makes the connection; a failure to connect is thrown as an IOException.
     */
    void connect(boolean quiet) throws IOException;
}
