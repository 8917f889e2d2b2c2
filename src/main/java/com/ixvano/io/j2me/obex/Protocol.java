/*
 * Routes a Connector URL to one of two OBEX handlers and forwards each connection call to it. open
 * maps "/irclient" to a ClientProtocol and "/irserver" to a ServerProtocol, stores it in
 * connection and opens it with the same URL, mode and timeout flag. Calls that exist on only one
 * side cast connection to that class, so calling them on the other side throws ClassCastException.
 * Shared calls go through the ObexConnection interface. open must run first, because connection
 * stays null until then.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ClientObexConnection;
import com.ixvano.io.ObexConnection;
import com.ixvano.io.ServerObexConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;

public class Protocol extends ConnectionBase implements ServerObexConnection, ClientObexConnection {

    /**
     * Set once by open; every other method reads it.
     */
    private ObexConnection connection;

    /**
     * open open the connection
     * @param String the connection URL string
     * @param int the mode of connection
     * @param boolean the timeout flag
     * @exception IOException an I/O exception occured, IllegalArgumentException invalid URL
     */
    public void open(String url, int mode, boolean timeouts) throws IOException {
	int connType = connectionType(url);
	// Any URL other than the two exact strings is rejected here, before a handler object is
	// created.
	if (connType != 0 && connType != 1) {
	    throw new IllegalArgumentException("Illegal Url");
	}
	if (connType == 0) {
	    connection = new ClientProtocol();
	} else if (connType == 1) {
	    connection = new ServerProtocol();
	}
	((ConnectionBase)connection).open(url, mode, timeouts);
    }

    /**
     * connectionType return the connectino type
     * @param String :connection url string
     * @return int : connection type (0 = client, 1 = server, -1 = unknown)
     */
    private static int connectionType(String url) {
	// The match is exact and case-sensitive, so a URL with parameters, such as "/irclient;x",
	// gives -1. A null url also gives -1, because equals returns false for null.
	if ("/irclient".equals(url)) {
	    return 0;
	} else if ("/irserver".equals(url)) {
	    return 1;
	} else {
	    return -1;
	}
    }

    /**
     * checkUrl validate URL
     * @param String :connection URL
     * @exception IllegalArguemntException due to illegal URL
     * @return void
     */
    public static void checkUrl(String url) {
	// Lets a caller validate a URL without opening a connection; only the -1 result is rejected.
	int connType = connectionType(url);
	if (connType < 0) {
	    throw new IllegalArgumentException("Illegal Url");
	}
    }
	
    /**
     * This is a client-side step, so on a server-side instance the cast throws ClassCastException.
     */
    public void connect() throws IOException {
	((ClientProtocol)connection).connect();
    }
	
    public void accept() throws IOException {
	((ServerProtocol)connection).accept();
    }
	
    public void sendRequest() throws IOException {
	((ClientProtocol)connection).sendRequest();
    }
	
    public void receiveRequest() throws IOException {
	((ServerProtocol)connection).receiveRequest();
    }
	
    public void sendResponse(int responseCode) throws IOException {
	((ServerProtocol)connection).sendResponse(responseCode);
    }
	
    public int getResponseCode() {
	return ((ClientProtocol)connection).getResponseCode();
    }
	
    public void close() throws IOException {
	connection.close();
    }
	
    public void setOperation(int operation) {
	((ClientProtocol)connection).setOperation(operation);
    }

    public int getOperation() {
	return ((ServerProtocol)connection).getOperation();
    }

    /**
     * Both handler kinds share this call, so no cast is needed.
     */
    public int getContentLength() {
	return connection.getContentLength();
    }
	
    public void setName(String name) {
	connection.setName(name);
    }
	
    public String getName() {
	return connection.getName();
    }
	
    public void setType(String type) {
	connection.setType(type);
    }
	
    public String getType() {
	return connection.getType();
    }
	
    public void setTime(long time) {
	connection.setTime(time);
    }
	
    public long getTime() {
	return connection.getTime();
    }
	
    public java.io.DataOutputStream openDataOutputStream() throws IOException {
	return connection.openDataOutputStream();
    }
	
    public java.io.OutputStream openOutputStream() throws IOException {
	return connection.openOutputStream();
    }
	
    public java.io.DataInputStream openDataInputStream() throws IOException {
	return connection.openDataInputStream();
    }
	
    public java.io.InputStream openInputStream() throws IOException {
	return connection.openInputStream();
    }
}
