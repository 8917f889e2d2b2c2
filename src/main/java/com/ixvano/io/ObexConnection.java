/*
 * A stream connection for an OBEX exchange that also exposes the object's name, type, time and
 * content length, with PUT and GET as operation codes.
 */
package com.ixvano.io;

import javax.microedition.io.StreamConnection;

public interface ObexConnection extends StreamConnection {
    public static final int PUT = 130;
    public static final int GET = 131;

    int getContentLength();
    void setName(String name);
    String getName();
    void setType(String type);
    String getType();
    void setTime(long time);
    long getTime();
}
