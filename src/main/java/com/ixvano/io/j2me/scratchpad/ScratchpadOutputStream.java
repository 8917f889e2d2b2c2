/*
 * Writes bytes into a buffer held as static state on Protocol, starting at the connection's
 * offset, and passes that buffer to native code on flush. Each write and flush first checks the
 * closed flag. Close flushes, then marks the stream closed even if the flush fails, and decrements
 * Protocol's count of open output streams under Protocol.lock.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.OutputStream;

class ScratchpadOutputStream extends OutputStream {

	private Protocol con;

	private byte[] buf;

	private int size;

	private int pos;

	private int offset;

	private boolean closed;

	ScratchpadOutputStream(Protocol con) {
		this.con = con;
		buf = Protocol.buf;
		size = Protocol.size;
		offset = con.offset;
		closed = false;
		pos = offset;
	}

	public synchronized void write(int b) throws IOException {
		if (closed) {
			throw new ConnectionException(1);
		}

		if (pos < size) {
			buf[pos++] = (byte) (b & 0xff);
		} else {
			throw new ConnectionException(11);
		}
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new ConnectionException(1);
		}

		// The off + len < 0 test catches int overflow: off 1 with len Integer.MAX_VALUE wraps
		// negative and would pass the other tests.
		if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
			throw new ConnectionException(11);
		}

		if (len == 0) {
			return;
		}

		// pos moves only after the copy, so a rejected write leaves the cursor where it was.
		int tmp = pos + len;
		if (tmp > buf.length) {
			throw new ConnectionException(11);
		}
		System.arraycopy(b, off, buf, pos, len);
		pos = tmp;
	}

	public void close() throws IOException {
		if (!closed) {
			try {
				flush();
			} finally {
				closed = true;
				synchronized (Protocol.lock) {
					Protocol.output_stream_count--;
				}
			}
		}
	}

	public synchronized void flush() throws IOException {
		if (closed) {
			throw new ConnectionException(1);
		}

		if (buf != null) {
			flushScratchPadData(buf);
		}
	}

	void flushScratchPadData(byte[] buf) {
		flushScratchPadData0(buf);
	}

	private native void flushScratchPadData0(byte[] buf);
}
