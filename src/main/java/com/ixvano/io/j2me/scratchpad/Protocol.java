/*
 * Gives stream access to one scratchpad byte area loaded from native code and shared by every
 * instance through static fields. open allows one writer or any number of readers, loads the data
 * on first use and records a start offset from the url. close undoes the counts and drops the data
 * once no connection is left. Stream opens are counted in static fields checked under lock, and in
 * READ_WRITE mode input and output cannot be open at the same time.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Protocol extends ConnectionBase implements StreamConnection {
	/**
	 * Guards the static counts and the shared buffer.
	 */
	static Object lock;

	private static int read_open_count;

	private static int write_open_count;

	static int output_stream_count;

	static int input_stream_count;

	/**
	 * Scratchpad contents and size, loaded on the first open and released when the last connection
	 * closes.
	 */
	static byte[] buf;

	static int size;

	/**
	 * Static, so it holds the mode of the most recent open for every instance; close and the
	 * stream opens read this shared value.
	 */
	private static int mode;

	boolean closed;

	/**
	 * Start position parsed from the url, 0 when none is given.
	 */
	int offset;

	static {
		lock = new Object();
	}

	@Override
	public void open(String url, int mode, boolean timeouts) throws IOException {
		switch (mode) {
		case Connector.READ:
		case Connector.WRITE:
		case Connector.READ_WRITE:
			break;

		default:
			throw new IllegalArgumentException("Invalid read/write mode");
		}

		synchronized (lock) {
			// An open writer blocks every new open, and an existing reader blocks a new writer.
			if (write_open_count > 0) {
				throw new ConnectionException(3, "Scratchpad already opened for output");
			}
			if (mode != Connector.READ && read_open_count > 0) {
				throw new ConnectionException(3, "Scratchpad already opened for input");
			}
			// The url is checked before any count changes, so a bad url leaves the counts
			// untouched.
			parseLocation(url);
			if (buf == null) {
				buf = getScratchPadData0();
				size = getScratchPadSize0();
			}

			switch (mode) {
			case Connector.READ:
				read_open_count++;
				break;

			case Connector.WRITE:
			case Connector.READ_WRITE:
				write_open_count++;
				break;
			}

			closed = false;
			Protocol.mode = mode;
		}
	}

	@Override
	public void close() throws IOException {
		synchronized (lock) {
			// An early return on a second close keeps the counts from being decremented twice.
			if (closed) {
				return;
			}

			switch (mode) {
			case Connector.READ:
				read_open_count--;
				break;

			case Connector.WRITE:
			case Connector.READ_WRITE:
				write_open_count--;
				break;
			}

			// Once the last connection is gone the buffer is dropped, so the next open reloads it
			// from native code.
			if (read_open_count < 1 && write_open_count < 1) {
				buf = null;
				size = 0;
			}

			closed = true;
		}
	}

	public InputStream openInputStream() throws IOException {
		if (closed) {
			throw new ConnectionException(1, "Illegal connection object state");
		}

		if (mode == Connector.WRITE) {
			throw new ConnectionException(1, "Can't input from WRITE connection");
		}

		// In READ_WRITE mode an input stream is refused while an output stream is open.
		synchronized (lock) {
			if (mode == Connector.READ_WRITE && output_stream_count > 0) {
				throw new ConnectionException(1, "Stream is open for output");
			}

			input_stream_count++;
		}

		return new ScratchpadInputStream(this);
	}

	public OutputStream openOutputStream() throws IOException {
		if (closed) {
			throw new ConnectionException(1, "Illegal connection object state");
		}

		if (mode == Connector.READ) {
			throw new ConnectionException(1, "Can't output to READ connection");
		}

		synchronized (lock) {
			// Only one output stream may exist at a time across all instances.
			if (output_stream_count > 0) {
				throw new ConnectionException(1, "Scratchpad already opend for output");
			}
			if (mode == Connector.READ_WRITE && input_stream_count > 0) {
				throw new ConnectionException(1, "Stream is open for input");
			}

			output_stream_count++;
		}

		return new ScratchpadOutputStream(this);
	}

	/**
	 * Accepts "///0" alone or followed by ";pos=" and a number or "end"; "///0;pos=16" gives
	 * offset 16 and "///0;pos=end" gives the current size. An empty value after ";pos=" leaves
	 * offset 0, and an offset outside 0 to size throws IOException.
	 */
	private void parseLocation(String url) throws IOException {
		if (!url.startsWith("///0")) {
			throw new IllegalArgumentException("Illegal url");
		}

		offset = 0;

		int index = url.length();
		if (index > 4) {
			if (!url.startsWith(";pos=", 4)) {
				throw new IllegalArgumentException("Illegal url");
			}
			// This local size is read from native code on every call and does not touch the static
			// field.
			int size = getScratchPadSize0();
			if (index > 9) {
				String tmp = url.substring(9);
				try {
					if ("end".equals(tmp)) {
						offset = size;
					} else {
						offset = Integer.parseInt(tmp);
					}
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Illegal url");
				}
			}
			if (offset < 0 || offset > size) {
				throw new IOException("Illegal position");
			}
		}
	}

	private native byte[] getScratchPadData0() throws IOException;

	private native int getScratchPadSize0();

}
