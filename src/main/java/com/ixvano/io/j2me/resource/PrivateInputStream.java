/*
 * Reads a named resource through native calls on an opaque handle: the constructor opens it, read
 * and available pass that handle on, and close releases it.
 */
package com.ixvano.io.j2me.resource;

import java.io.IOException;
import java.io.InputStream;

class PrivateInputStream extends InputStream {

	private Object handle;

	public PrivateInputStream(String name) throws IOException {
		if (handle != null) {
			throw new IOException();
		}
		handle = open(name);
	}

	public int read() throws IOException {
		return read(handle);
	}

	public int available() throws IOException {
		return available(handle);
	}

	public void close() throws IOException {
		if (handle == null) {
			return;
		}
		close(handle);
		// Clearing the handle makes any later close return at once instead of releasing it twice.
		handle = null;
	}

	private native static Object open(String name) throws IOException;

	private native static int read(Object handle) throws IOException;

	private native static int available(Object handle) throws IOException;

	private native static void close(Object handle) throws IOException;
}
