/*
 * Holds a media URL that is checked at construction, reads its bytes on use() and passes them to
 * the use(byte[]) hook. The used flag makes repeated use() calls do nothing until unuse() clears
 * it. After dispose(), both use() and unuse() throw.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.NoInteractiveConnection;
import com.ixvano.io.j2me.resource.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

class MediaDataImpl implements MediaData {
	private String location;
	boolean	disposed;
	private boolean	used;

	MediaDataImpl(String location) {
		this.location = location;
		used = false;
		disposed = false;
		checkUrl(location);
	}

	static void checkUrl(String url) {
		// The scheme before the first colon is compared case-insensitively. http, https and
		// resource URLs get protocol checks; other schemes pass, and a URL with no colon throws.
		int colon = url.indexOf(':');
		if (colon < 0) {
			throw new IllegalArgumentException("Illegal url");
		}

		String head = url.substring(0, colon).toLowerCase();
		if (head.equals("http") || head.equals("https")) {
			com.ixvano.io.j2me.http.Protocol.checkUrl(url);
		} else if (head.equals("resource")) {
			Protocol.checkUrl(url);
		}

	}

	// hook for subclasses that consume the loaded data
	void use(byte[] data) throws ConnectionException, UIException {

	}

	public void use() throws ConnectionException, UIException {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE, "Media resource already disposed");
		}

		if (used) return;

		InputConnection connection = null;
		InputStream in = null;
		try {
			connection = (InputConnection)Connector.open(location, Connector.READ);
			// A NoInteractiveConnection is connected explicitly, with true, before its stream is
			// opened.
			if (connection instanceof NoInteractiveConnection) {
				((NoInteractiveConnection)connection).connect(true);
			}

			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole stream into memory in 512-byte chunks.
			byte data[] = new byte[512];
			int count;
			while ((count = in.read(data)) != -1) {
				out.write(data, 0, count);
			}

			use(out.toByteArray());
			// used is set only after the hook returns, so a throwing hook leaves the data unloaded
			// and a later use() retries.
			used = true;

		} catch (IOException e) {
			// Any I/O failure becomes a ConnectionException; the finally block closes both ends
			// and ignores errors on close.
			throw new ConnectionException(0, "Unexpected I/O exception");
		} finally {
			try {
				if (in != null) in.close();
				if (connection != null) ((Connection)connection).close();
			} catch (IOException e) {
			}
		}
	}

	public void unuse() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE, "Media resource already disposed");
		}

		used = false;
	}

	boolean ready() {
		return used && !disposed;
	}

	public void dispose() {
		// After the first call, ready() is false, so calling dispose() again does not throw.
		if (ready()) unuse();
		disposed = true;
	}
}
