/*
 * Serves OBEX requests over a native handle held in obex, moving through the numbered state
 * constants: open obtains a server handle, accept waits for a client, and each receiveRequest
 * copies one request body and its name, type and time headers into fields. The caller then reads
 * the body through an input stream, buffers a reply through an output stream and sets reply
 * headers. sendResponse pushes the reply back and returns the state to ACCEPTED for the next
 * request. The nested stream classes read and write the outer object's state and stream fields
 * directly, so their checks and the outer checks form one state machine.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.ServerObexConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

public class ServerProtocol extends ConnectionBase implements ServerObexConnection {

	/**
	 * Native OBEX handle; it is replaced by the value accept returns and zeroed by close.
	 */
	private int obex;

	/**
	 * Connector mode chosen in open; it decides which stream kinds may be opened, and close resets
	 * it to 0.
	 */
	private int mode;

	private PrivateOutputStream netOutput;

	private DataOutputStream userOutput;

	private PrivateInputStream netInput;

	private DataInputStream userInput;

	/**
	 * Current lifecycle step, one of the constants below; several checks compare it with <
	 * RECEIVED_REQUEST, so the order of their values matters.
	 */
	private int state;

	/**
	 * Reply headers set by the caller; each is sent only when non-null, and all are cleared for
	 * every new request.
	 */
	private Long responseObjectTime;

	private String responseObjectName;

	private String responseObjectType;

	/**
	 * Headers read from the incoming request and returned by getName, getType and getTime.
	 */
	private String requestObjectName;

	private String requestObjectType;

	private Long requestObjectTime;

	/**
	 * Operation code of the current request; it stays -1 until receiveRequest reads one.
	 */
	private int operation = -1;

	private int objectLength = -1;

	/**
	 * Set once accept starts and never cleared, so a second accept on the same object fails even
	 * after the first one returns.
	 */
	private boolean accepting;

	private static final int INITIAL = 0;

	private static final int CONNECTION_OPENED = 1;

	private static final int ACCEPTED = 2;

	private static final int RECEIVED_REQUEST = 3;

	private static final int INPUT_OPENED = 4;

	private static final int INPUT_CLOSED = 5;

	private static final int OUTPUT_OPENED = 6;

	private static final int OUTPUT_CLOSED = 7;

	private static final int CONNECTION_CLOSED = 8;

	static {
		// Runs once when the class loads, before any handle is opened.
		Obex.initialize();
	}

	/**
	 * Only the three Connector modes are accepted; any other value throws before a handle is
	 * opened or any field changes.
	 */
	public void open(String url, int mode, boolean timeouts) throws IOException {
		switch (mode) {
		case Connector.READ:
		case Connector.WRITE:
		case Connector.READ_WRITE:

			this.mode = mode;
			state = CONNECTION_OPENED;
			obex = Obex.openServerObexHandle();
			accepting = false;
			break;

		default:
			throw new IllegalArgumentException("Invalid read/Write mode:" + mode);
		}
	}

	/**
	 * Checks the state, then claims the accepting flag under the object lock so that only one
	 * thread can get past; the blocking native accept runs outside the lock.
	 */
	public void accept() throws IOException {
		if (state != CONNECTION_OPENED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		synchronized (this) {

			if (accepting == true) {
				throw new RuntimeException("Illegal Connection Object State");
			}

			accepting = true;
		}

		// The accepted connection's handle replaces the listening one.
		obex = Obex.acceptObexConnection(obex);
		state = ACCEPTED;
	}

	/**
	 * Handles one request per call and is valid only in ACCEPTED, which accept sets and
	 * sendResponse restores.
	 */
	public void receiveRequest() throws IOException {
		if (state != ACCEPTED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		// All per-request fields are cleared first, so if a native call below throws, the getters
		// see no stale values from the previous request.
		objectLength = -1;
		requestObjectTime = null;
		requestObjectName = null;
		requestObjectType = null;
		responseObjectTime = null;
		responseObjectName = null;
		responseObjectType = null;
		operation = -1;

		Obex.receiveRequest(obex);
		int size = Obex.getRequestSize(obex);
		operation = Obex.getOperation(obex);
		requestObjectName = (String) Obex.getHeader(obex, Obex.NAME);
		requestObjectType = (String) Obex.getHeader(obex, Obex.TYPE);
		requestObjectTime = (Long) Obex.getHeader(obex, Obex.TIME);

		// The whole body is copied into a Java array before the native copy is released; for
		// example, a 300-byte body yields a 300-byte buffer and objectLength 300.
		byte[] buf = new byte[size];
		Obex.getRequestData(obex, buf, 0, size);
		objectLength = size;
		netInput = new PrivateInputStream(this, buf);
		Obex.disposeRequestData(obex);
		state = RECEIVED_REQUEST;
	}

	/**
	 * Getters and setters work only between receiveRequest and sendResponse, that is in states
	 * RECEIVED_REQUEST through OUTPUT_CLOSED.
	 */
	public int getOperation() {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}
		return operation;
	}

	public void sendResponse(int responseCode) throws IOException {
		// Accepted codes are 0x10, 0x20 to 0x26, 0x30 to 0x35, 0x40 to 0x55 and 0x60 to 0x61; for
		// example, 0x27 or 0x56 throws.
		if (responseCode < 0x10 || (responseCode >= 0x11 && responseCode <= 0x1F) || (responseCode >= 0x27 && responseCode <= 0x2F) || (responseCode >= 0x36 && responseCode <= 0x3F)
				|| (responseCode >= 0x56 && responseCode <= 0x5F) || responseCode > 0x61) {
			throw new IllegalArgumentException();
		}
		// An open output stream must be closed first, while an input stream may still be open or
		// already closed.
		switch (state) {
		case INITIAL:
		case CONNECTION_OPENED:
		case ACCEPTED:
		case OUTPUT_OPENED:
		case CONNECTION_CLOSED:
			throw new RuntimeException("Illegal Connection Object State");
		}

		// netInput is set by receiveRequest and cleared below, so a second response to the same
		// request fails here.
		if (netInput == null) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		netInput = null;
		userInput = null;

		// Only headers the caller set are attached to the reply.
		if (responseObjectName != null) {
			Obex.setHeader(obex, Obex.NAME, responseObjectName);
		}

		if (responseObjectType != null) {
			Obex.setHeader(obex, Obex.TYPE, responseObjectType);
		}

		if (responseObjectTime != null) {
			Obex.setHeader(obex, Obex.TIME, responseObjectTime);
		}

		// Only PUT and GET get a reply, with an empty body when no output stream was opened; any
		// other operation throws.
		switch (operation) {
		case PUT:
		case GET:

			byte[] content;

			if (netOutput != null) {
				content = netOutput.toByteArray();
				netOutput = null;
				userOutput = null;
			} else {
				content = new byte[0];
			}

			Obex.sendResponse(obex, responseCode, content, 0, content.length);

			// Back to ACCEPTED, so the next receiveRequest can run on the same connection.
			state = ACCEPTED;
			break;

		default:
			throw new IllegalArgumentException("Responce code is not supported");
		}
	}

	/**
	 * Closes the native handle without checking state; afterwards every check that rejects
	 * CONNECTION_CLOSED fails.
	 */
	public void close() throws IOException {
		Obex.closeObexConnection(obex);
		mode = 0;
		obex = 0;
		state = CONNECTION_CLOSED;
	}

	public int getContentLength() {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		return objectLength;
	}

	public void setName(String name) {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		responseObjectName = name;
	}

	public String getName() {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		return requestObjectName;
	}

	public void setType(String type) {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		responseObjectType = type;
	}

	public String getType() {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		return requestObjectType;
	}

	public void setTime(long time) {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		responseObjectTime = new Long(time);
	}

	/**
	 * Returns 0 when the request carried no time header.
	 */
	public long getTime() {
		if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}
		if (requestObjectTime != null) {
			return requestObjectTime.longValue();
		} else {
			return 0;
		}
	}

	/**
	 * Refused while either stream is open, so input and output are used one after the other.
	 * Reopening after the output was closed builds a new buffer, because close cleared userOutput.
	 */
	public DataOutputStream openDataOutputStream() throws ConnectionException, IOException {
		if (state < RECEIVED_REQUEST || state == INPUT_OPENED || state == OUTPUT_OPENED || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		switch (mode) {
		case Connector.WRITE:
		case Connector.READ_WRITE:
			break;

		default:
			throw new ConnectionException(1, "Can't input from WRITE connection");
		}

		state = OUTPUT_OPENED;

		if (userOutput != null) {
			return userOutput;
		}

		netOutput = new PrivateOutputStream(this);
		userOutput = new DataOutputStream(netOutput);
		return userOutput;
	}

	public OutputStream openOutputStream() throws IOException {
		return openDataOutputStream();
	}

	/**
	 * Follows the same state rule as output. After the input stream was closed, a new
	 * DataInputStream wraps the same netInput, so reading resumes where it stopped.
	 */
	public DataInputStream openDataInputStream() throws IOException {
		if (state < RECEIVED_REQUEST || state == INPUT_OPENED || state == OUTPUT_OPENED || state == CONNECTION_CLOSED) {
			throw new RuntimeException("Illegal Connection Object State");
		}

		switch (mode) {
		case Connector.READ:
		case Connector.READ_WRITE:
			break;

		default:
			throw new ConnectionException(1, "Can't Input from WRITE connection");
		}

		state = INPUT_OPENED;

		if (userInput != null) {
			return userInput;
		}

		userInput = new DataInputStream(netInput);
		return userInput;
	}

	public InputStream openInputStream() throws IOException {
		return openDataInputStream();
	}

	/**
	 * Serves the request body from memory; read works only while the outer state is INPUT_OPENED,
	 * and available does not check the state.
	 */
	static class PrivateInputStream extends InputStream {

		ByteArrayInputStream tmpInput;

		private final ServerProtocol connection;

		public PrivateInputStream(ServerProtocol con, byte[] buf) {
			connection = con;
			tmpInput = new ByteArrayInputStream(buf, 0, buf.length);
		}

		public int available() throws IOException {
			return tmpInput.available();
		}

		public int read() throws IOException {
			if (connection.state != INPUT_OPENED) {
				throw new RuntimeException("Illegal Connection Object State");
			}
			return tmpInput.read();
		}

		/**
		 * A second close does nothing; the first moves the outer object to INPUT_CLOSED and drops
		 * its wrapper.
		 */
		public void close() throws IOException {
			if (connection.state == INPUT_CLOSED) {
				return;
			}
			if (connection.state != INPUT_OPENED) {
				throw new RuntimeException("Illegal Connection Object State");
			}
			tmpInput.close();
			connection.userInput = null;
			connection.state = INPUT_CLOSED;
		}
	}

	/**
	 * Collects the reply body in memory, capped at ObexConst.MAX_BUF_SIZE bytes in total, for
	 * sendResponse to take through toByteArray.
	 */
	static class PrivateOutputStream extends OutputStream {

		private final int MAX_BUF_SIZE;

		private final ServerProtocol connection;

		private int bytesWritten;

		private ByteArrayOutputStream tmpUserOutput;

		public PrivateOutputStream(ServerProtocol con) {
			connection = con;

			MAX_BUF_SIZE = ObexConst.MAX_BUF_SIZE;
			tmpUserOutput = new ByteArrayOutputStream();
			bytesWritten = 0;
		}

		public void write(int b) throws IOException {

			if (connection.state != OUTPUT_OPENED) {
				throw new RuntimeException("Illegal connection object state");
			}

			// The cap is checked before writing, so an overflowing write stores nothing; with a
			// cap of 10 and 8 bytes written, a 3-byte write throws and the count stays 8.
			if (bytesWritten + 1 > MAX_BUF_SIZE) {
				throw new IOException("output buffer overflow");
			}

			bytesWritten += 1;
			tmpUserOutput.write(b);
		}

		public void write(byte[] buf, int offset, int len) throws IOException {

			if (connection.state != OUTPUT_OPENED) {
				throw new RuntimeException("Illegal connection object state");
			}

			if (bytesWritten + len > MAX_BUF_SIZE) {
				throw new IOException("output buffer overflow");
			}

			bytesWritten += len;
			tmpUserOutput.write(buf, offset, len);
		}

		public byte[] toByteArray() {
			return tmpUserOutput.toByteArray();
		}

		/**
		 * A second close does nothing; the first moves the outer object to OUTPUT_CLOSED so
		 * sendResponse may proceed, and the buffered bytes stay in netOutput.
		 */
		public void close() throws IOException {

			if (connection.state == OUTPUT_CLOSED) {
				return;
			}

			if (connection.state != OUTPUT_OPENED) {
				throw new RuntimeException("Illegal connection object state");
			}

			tmpUserOutput.flush();
			connection.userOutput = null;
			connection.state = OUTPUT_CLOSED;
		}
	}

}
