/*
 * Adds client-side steps to ObexConnection: connecting, setting an operation code, sending a
 * request and reading its response code.
 */
package com.ixvano.io;

import java.io.IOException;

public interface ClientObexConnection extends ObexConnection {
    void connect() throws IOException;
    void setOperation(int operation);
    void sendRequest() throws IOException;
    int getResponseCode();
}
