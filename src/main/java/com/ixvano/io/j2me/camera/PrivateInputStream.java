/*
 * Reads bytes from a native resource opened by name: the constructor gets an integer handle, and
 * read, available and close each pass that handle to a static native method.
 */
package com.ixvano.io.j2me.camera;

import java.io.IOException;
import java.io.InputStream;

class PrivateInputStream extends InputStream {

	private int handle;
	private String name;

	public PrivateInputStream(String name) throws IOException {
		this.name = name;
		handle = open(name);
	}

	public int read() throws IOException {
		return read(handle);
	}

	public int available() throws IOException {
		return available(handle);
	}

	public void close() throws IOException {
		close(handle);
		// The handle is cleared only after the native close returns; if that throws, the old
		// handle stays.
		handle = 0;
	}

	private static native int open(String s) throws IOException;

	private static native int read(int i) throws IOException;

	private static native int available(int i) throws IOException;

	private static native void close(int i) throws IOException;

}
