package com.ixvano.io;

import java.io.IOException;

/**
 * Server-side steps: accepting a client, receiving its request, reading the operation and
 * answering with a response code.
 */
public interface ServerObexConnection extends ObexConnection {
    void accept() throws IOException;
    void receiveRequest() throws IOException;
    int getOperation();
    void sendResponse(int responseCode) throws IOException;
}
