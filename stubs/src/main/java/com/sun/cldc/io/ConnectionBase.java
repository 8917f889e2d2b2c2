/*
 * Stand-in for the CLDC VM's connection base class (not the VM's code): a protocol
 * implements open(); openPrim() opens and hands back the connection itself; the
 * stream openers a protocol does not override say that it has no such stream.
 */
package com.sun.cldc.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

public abstract class ConnectionBase implements Connection {

	public abstract void open(String name, int mode, boolean timeouts) throws IOException;

	public Connection openPrim(String name, int mode, boolean timeouts) throws IOException {
		open(name, mode, timeouts);
		return this;
	}

	public InputStream openInputStream() throws IOException {
		throw new IOException("Connection has no input stream");
	}

	public OutputStream openOutputStream() throws IOException {
		throw new IOException("Connection has no output stream");
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}
}
