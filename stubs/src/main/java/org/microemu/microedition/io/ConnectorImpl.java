/*
 * Stand-in for the CLDC VM's connector (not the VM's code), loaded by microemu's
 * Connector when no delegate is registered: "scheme:rest" opens
 * com.ixvano.io.j2me.<scheme>.Protocol with the rest of the URL.
 */
package org.microemu.microedition.io;

import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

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
}
