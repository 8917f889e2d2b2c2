/*
 * Adds HTTP request and response access to ContentConnection. The request side covers the method
 * (one of the three string constants), header properties and If-Modified-Since, and the response
 * side covers the code, message, header fields and date values.
 */
package com.ixvano.io;

import java.io.IOException;

import javax.microedition.io.ContentConnection;

public interface HttpConnection extends ContentConnection {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String HEAD = "HEAD";

    void setRequestMethod(String method);
    void setRequestProperty(String key, String value);
    void setIfModifiedSince(long time);
    void connect() throws IOException;
    String getURL();
    int getResponseCode() throws IOException;
    String getResponseMessage() throws IOException;
    String getHeaderField(String name);
    long getDate();
    long getExpiration();
    long getLastModified();
}
