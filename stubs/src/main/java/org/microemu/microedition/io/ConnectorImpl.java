/*
 * Stand-in for the CLDC VM's connector (not the VM's code), loaded by microemu's
 * Connector when no delegate is registered: "scheme:rest" opens
 * com.ixvano.io.j2me.<scheme>.Protocol with the rest of the URL. The stream openers open
 * the connection for reading or for writing and close it once its stream is open.
 */
package org.microemu.microedition.io;

import com.sun.cldc.io.ConnectionBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class ConnectorImpl extends ConnectorAdapter {

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		int colon = name.indexOf(':');
		if (colon < 1) {
			throw new IllegalArgumentException("Illegal url: " + name);
		}
		String scheme = name.substring(0, colon);
		ConnectionBase protocol;
		try {
			Class<?> c = Class.forName("com.ixvano.io.j2me." + scheme + ".Protocol");
			protocol = (ConnectionBase) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConnectionNotFoundException("Unknown protocol: " + scheme);
		}
		return protocol.openPrim(name.substring(colon + 1), mode, timeouts);
	}

	public InputStream openInputStream(String name) throws IOException {
		InputConnection c = (InputConnection) open(name, Connector.READ, false);
		try {
			return c.openInputStream();
		} finally {
			c.close();
		}
	}

	public OutputStream openOutputStream(String name) throws IOException {
		OutputConnection c = (OutputConnection) open(name, Connector.WRITE, false);
		try {
			return c.openOutputStream();
		} finally {
			c.close();
		}
	}

	public DataInputStream openDataInputStream(String name) throws IOException {
		return new DataInputStream(openInputStream(name));
	}

	public DataOutputStream openDataOutputStream(String name) throws IOException {
		return new DataOutputStream(openOutputStream(name));
	}
}
