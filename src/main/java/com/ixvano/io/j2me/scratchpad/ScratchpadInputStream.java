/*
 * Reads bytes from Protocol's shared scratchpad buffer, starting at the connection's offset and
 * ending at Protocol.size. Closing it decrements Protocol's open input stream count.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.InputStream;

class ScratchpadInputStream extends InputStream {

	private byte[] buf;

	private int size;

	private int pos;

	private boolean closed;

	ScratchpadInputStream(Protocol con) {
		// The buffer and size are taken from Protocol here and are not read again later.
		buf = Protocol.buf;
		size = Protocol.size;
		pos = con.offset;
		closed = false;
	}

	public synchronized int read() throws IOException {
		if (closed) {
			throw new ConnectionException(1);
		}

		if (pos < size) {
			// Masking with 0xff maps a signed byte to 0–255, so -1 can only mean end of data.
			return buf[pos++] & 0xff;
		}
		return -1;
	}

	public synchronized int available() throws IOException {
		if (closed) {
			throw new ConnectionException(1);
		}
		return size - pos;
	}

	public void close() throws IOException {
		// The closed flag means that repeated close calls decrement the count just once.
		if (!closed) {
			closed = true;
			synchronized (Protocol.lock) {
				Protocol.input_stream_count--;
			}
		}
	}
}
