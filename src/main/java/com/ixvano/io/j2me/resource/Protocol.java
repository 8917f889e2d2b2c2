/*
 * Opens read-only connections to named resources: openPrim checks the url, strips its leading
 * slashes and keeps the rest as the name that openInputStream passes to PrivateInputStream, while
 * open itself is not used.
 */
package com.ixvano.io.j2me.resource;

import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public class Protocol extends ConnectionBase implements InputConnection {

	private String name;

	@Override
	public void open(String str, int accessMode, boolean timeout) throws IOException {
		throw new RuntimeException("Should not be called");
	}

	/**
	 * Expects the url with its 9-character "resource:" prefix, so checks start at index 9: the
	 * rest must begin with three slashes and hold no colon, backslash, /./ or /../, and the whole
	 * string may be at most 246 characters.
	 */
	public static void checkUrl(String str) throws SecurityException, IllegalArgumentException {
		if (str.length() > 246) {
			throw new IllegalArgumentException("Url is too long");
		}

		if (!str.startsWith("///", 9)) {
			throw new IllegalArgumentException("Illegal url");
		}

		if (str.indexOf(":", 9) != -1 || str.indexOf("/./", 9) != -1 || str.indexOf("/../", 9) != -1 || str.indexOf("\\", 9) != -1) {
			throw new SecurityException("Illegal url");
		}
	}

	@Override
	public Connection openPrim(String url, int mode, boolean timeout) throws IOException {

		int index;

		int length = url.length();
		if (mode != Connector.READ) {
			throw new IllegalArgumentException("Invalid read/write mode");
		}

		// Prefixing gives checkUrl the full form it expects; for example, "///img/a.png" passes
		// and becomes the name "img/a.png".
		checkUrl("resource:" + url);

		// skip leading slashes
		for (index = 0; index < length && url.charAt(index) == '/'; index++) {

		}

		this.name = url.substring(index);
		return this;
	}

	public InputStream openInputStream() throws IOException {
		return new PrivateInputStream(name);
	}

	public void close() throws IOException {
	}
}
