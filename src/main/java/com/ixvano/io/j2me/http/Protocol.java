/*
 * Implements an HTTP or HTTPS connection over native calls, driven by an integer state that moves
 * from init through open, writable, write complete, connecting, connected, readable, read complete
 * and closed. Nearly every public method checks that state first and throws RuntimeException when
 * it is called out of order. The caller opens with a name and mode, may set the method and
 * headers, and may write a request body that is buffered in memory. connect then sends everything
 * through a native context handle and reads the whole response body into a byte array. Afterwards
 * the input stream serves bytes from that array, and the header getters query the same handle
 * until close.
 */
package com.ixvano.io.j2me.http;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.HttpConnection;
import com.ixvano.io.NoInteractiveConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;

public class Protocol extends ConnectionBase implements HttpConnection, NoInteractiveConnection {

	/**
	 * Connection states in lifecycle order; each transition happens in exactly one method or
	 * inner-stream close.
	 */
	private final int HTTP_STATE_INIT = 0;
	private final int HTTP_STATE_OPEN = 1;
	private final int HTTP_STATE_WRITABLE = 2;
	private final int HTTP_STATE_WRITE_COMPLETE = 3;
	private final int HTTP_STATE_CONNECTING = 4;
	private final int HTTP_STATE_CONNECTED = 5;
	private final int HTTP_STATE_READABLE = 6;
	private final int HTTP_STATE_READ_COMPLETE = 7;
	private final int HTTP_STATE_CLOSED = 8;
	/**
	 * Negative codes returned by the native calls; generateException turns each into a specific
	 * exception.
	 */
	private final int HTTP_REQ_IO_ERROR_RETCODE = -1;
	private final int HTTP_REQ_INTR_RETCODE = -2;
	private final int HTTP_REQ_NODIALOG_RETCODE = -3;
	private final int HTTP_REQ_SSL_ERROR_RETCODE = -4;
	private final int HTTP_REQ_ILLEGAL_STATE = -5;
	/**
	 * Character limits; open checks the full URL, with its scheme, against the 768 limit.
	 */
	private final int DOJA_INET_SIZE_URL_DOCOMO_LIMIT = 256;
	private final int DOJA_INET_SIZE_QUERY_DOCOMO_LIMIT = 512;
	private final int DOJA_INET_SIZE_URLDEF_DOCOMO_LIMIT = 768;
	private static Protocol establishedProtocol = null;
	private httpConnectionInternalInputStream internalInputStream = null;
	private httpConnectionInternalOutputStream internalOutputStream = null;
	private DataInputStream userInterfaceInputStream = null;
	private DataOutputStream userInterfaceOutputStream = null;
	/**
	 * Stays -1 until connect queries it, and close resets it to -1.
	 */
	private int responseCode = -1;
	private String requestMethod = null;
	private String urlDef = null;
	private String hostName = null;
	private String objUrl = null;
	protected boolean https;
	private boolean quiet = false;
	private boolean abortedByUser = false;
	private boolean recvBufferOverFlow = false;
	private boolean setContentType = false;
	private boolean throwsExceptionWhenBufferOverflow = false;
	private Hashtable httpRequestPropertyTable;
	/**
	 * Native context handle from lockHttpConnection; 0 means none is held.
	 */
	private int nativeHttpContextBlock;
	private int state;
	/**
	 * The Connector mode given to open; it decides which streams may be opened and which request
	 * methods are allowed.
	 */
	private int premitiveMode;
	private byte[] httpResponseMessageBuffer;
	private short port;


	// Class initialization
	static {
		// Runs once when the class loads, before any instance can call lockHttpConnection.
		initHttpInstanceLock();
	}

	public Protocol() {
		httpRequestPropertyTable = new Hashtable();
		nativeHttpContextBlock = 0;
		state = HTTP_STATE_INIT;
	}

	public void open(String name, int mode, boolean timeouts) throws IOException {
		// A zero result from the native resource check refuses the open before any state changes.
		if (checkHttpResource() == 0) {
			throw new ConnectionException(2, "No Resource");
		}
		// Only a fresh object in INIT may be opened, so each instance is opened at most once.
		if (state != HTTP_STATE_INIT) {
			throw new RuntimeException("Illegal connection object state");
		} else {
			if (mode == Connector.READ || mode == Connector.READ_WRITE || mode == Connector.WRITE) {
				premitiveMode = mode;
				// The scheme and a colon are prefixed to the name; for example, a name of 763
				// characters with the 5-character "http:" gives 768 and passes, while 764 gives
				// 769 and is rejected.
				urlDef = (https ? "https" : "http") + ":" + name;
				if (DOJA_INET_SIZE_URLDEF_DOCOMO_LIMIT < urlDef.length()) {
					throw new IllegalArgumentException("Url is too long");
				}

				nativeCheckUrl(this, urlDef);
			} else {
				throw new IllegalArgumentException("Invalid read/write mode");
			}
		}
		state = HTTP_STATE_OPEN;

	}

	public void close() throws IOException {
		// The current state is passed to the native close, and a zero result means the close was
		// refused; on success, the handle is dropped and the object cannot be reused, because open
		// requires INIT.
		if (closeHttp(nativeHttpContextBlock, state) != 0) {
			responseCode = -1;
			state = HTTP_STATE_CLOSED;
			nativeHttpContextBlock = 0;
		} else {
			throw new RuntimeException("Illegal connection object state");
		}

	}

	public InputStream openInputStream() throws IOException {
		return openDataInputStream();
	}

	public DataInputStream openDataInputStream() throws IOException {
		// Input is only available after connect has moved the state to CONNECTED.
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE) {
			throw new RuntimeException("Illegal connection object state");
		}
		if (premitiveMode == Connector.WRITE) {
			throw new ConnectionException(1, "Can't input from WRITE conection");
		}
		// The first call after connect wraps the internal stream and moves to READABLE; later
		// calls while READABLE return the same wrapper.
		if (state != HTTP_STATE_READABLE || userInterfaceInputStream == null) {
			userInterfaceInputStream = new DataInputStream(internalInputStream);
			state = HTTP_STATE_READABLE;
			return userInterfaceInputStream;
		} else {
			return userInterfaceInputStream;
		}
	}

	/**
	 * Serves the response body that connect already buffered. Every read also polls the native
	 * handle for an abort, so reads fail once the request is aborted.
	 */
	static class httpConnectionInternalInputStream extends InputStream {

		/**
		 * Caps how many bytes one stream will deliver; past it, read reports end of data or
		 * throws.
		 */
		private final int MAX_DATA_SIZE = 153600;
		private final int NET_IO_ERROR =  -1;
		private final int NET_IO_EOF = -2;
		private ByteArrayInputStream readBuffer;
		private boolean count;
		private int recvSize;
		private byte[] recvBuff;
		private Protocol outer;

		public httpConnectionInternalInputStream(Protocol ci, byte data[]) {
			outer = ci;
			recvSize = 0;
			recvBuff = null;
			readBuffer = new ByteArrayInputStream(data);
		}

		public httpConnectionInternalInputStream(Protocol ci, byte data[], int offset, int length) {
			outer = ci;
			recvSize = 0;
			recvBuff = null;
			readBuffer = new ByteArrayInputStream(data, offset, length);
		}

		@Override
		public int available() throws IOException {
			return readBuffer.available();
		}

		@Override
		public int read() throws IOException {
			int symbol = -1;

			if (outer.state != outer.HTTP_STATE_READABLE) {
				throw new IOException("Illegal stream exception");
			}
			// Abort status is checked before the buffer so that an abort surfaces as an exception,
			// not as data.
			int result = outer.isAbortedHttp(outer.nativeHttpContextBlock);
			outer.generateException(result);

			// Example: after 153600 bytes are delivered, the next read sets the outer overflow
			// flag and returns -1, or throws if connect(true) was used.
			if (recvSize < MAX_DATA_SIZE) {
				symbol = readBuffer.read();
				if (symbol != -1) {
					recvSize++;
					// Keeps the returned value in 0..255 so only -1 marks the end.
					symbol &= 0xff;
				}
			} else {
				outer.recvBufferOverFlow = true;
				if (outer.throwsExceptionWhenBufferOverflow) {
					throw new ConnectionException(0, "Buffer overflow");
				}
			}

			return symbol;
		}

		public void close() throws IOException {
			// Closing is allowed while READABLE or already READ_COMPLETE; a second close does
			// nothing, and afterwards read throws because the state is no longer READABLE.
			if (outer.state != outer.HTTP_STATE_READABLE &&
					outer.state != outer.HTTP_STATE_READ_COMPLETE) {
				throw new IOException("Illegal stream exception");
			}
			if (outer.state != outer.HTTP_STATE_READ_COMPLETE) {
				outer.state = outer.HTTP_STATE_READ_COMPLETE;
			}
		}

	}

	public OutputStream openOutputStream() throws IOException {
		return openDataOutputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		// Output is only possible before connect, in OPEN or while still WRITABLE.
		if (state != HTTP_STATE_OPEN && state != HTTP_STATE_WRITABLE) {
			throw new RuntimeException("Illegal connection object state");
		}

		if (premitiveMode != Connector.READ_WRITE && premitiveMode != Connector.WRITE) {
			throw new ConnectionException(1, "Can't output to READ connection");
		}
		// Moving from OPEN creates a fresh body buffer; repeated calls while WRITABLE return the
		// same wrapper, so the bytes accumulate in one buffer.
		if (state != HTTP_STATE_WRITABLE || userInterfaceOutputStream == null) {
			internalOutputStream = new httpConnectionInternalOutputStream(this);
			userInterfaceOutputStream = new DataOutputStream(internalOutputStream);
			state = HTTP_STATE_WRITABLE;
			return userInterfaceOutputStream;
		} else {
			return userInterfaceOutputStream;
		}
	}

	/**
	 * Buffers the whole request body in memory until connect reads it through toByteArray and
	 * size.
	 */
	static class httpConnectionInternalOutputStream extends OutputStream {

		private ByteArrayOutputStream httpOutput;
		private int numberOfByteWritten;
		private Protocol outer;
		/**
		 * Upper bound on the total body size in bytes.
		 */
		private final int MAX_BUFFER_SIZE = 81920;

		public httpConnectionInternalOutputStream(Protocol ci) {
			outer = ci;
			httpOutput = new ByteArrayOutputStream();
			numberOfByteWritten = 0;
		}

		@Override
		public void write(int b) throws IOException {
			if (outer.state != outer.HTTP_STATE_WRITABLE) {
				throw new IOException("Illegal stream exception");
			}
			// Example: with 81920 bytes already written, one more byte gives 81921 and is refused.
			if (MAX_BUFFER_SIZE < numberOfByteWritten + 1) {
				throw new IOException("Too much data");
			} else {
				httpOutput.write(b);
				numberOfByteWritten++;
			}
		}

		@Override
		public void write(byte b[], int off, int len) throws IOException {
			if (outer.state != outer.HTTP_STATE_WRITABLE) {
				throw new IOException("Illegal stream exception");
			}
			// The length check runs before anything is copied, so an oversized chunk leaves the
			// buffer unchanged; for example, 81900 written plus a chunk of 30 is refused as a
			// whole.
			if (MAX_BUFFER_SIZE < len + numberOfByteWritten) {
				throw new IOException("Too much data");
			} else {
				httpOutput.write(b, off, len);
				numberOfByteWritten += len;
			}
		}

		public byte[] toByteArray() {
			return httpOutput.toByteArray();
		}

		public int size() {
			return httpOutput.size();
		}

		/**
		 * Closing moves the connection to WRITE_COMPLETE, which connect requires; if the output
		 * stream is left open, connect throws because the state is still WRITABLE.
		 */
		public void close() throws IOException {
			if (outer.state != outer.HTTP_STATE_WRITABLE && outer.state != outer.HTTP_STATE_WRITE_COMPLETE) {
				throw new IOException("Illegal stream exception");
			}
			if (outer.state != outer.HTTP_STATE_WRITE_COMPLETE) {
				flush();
				outer.state = outer.HTTP_STATE_WRITE_COMPLETE;
			}
		}

	}

	public static void checkUrl(String url) {
		nativeCheckUrl1(url);
	}

	/**
	 * Codes other than the five named ones, including every non-negative value, return normally,
	 * so callers can pass lengths and counts through it.
	 */
	private void generateException(int retcode) throws IOException {
		if (retcode == HTTP_REQ_SSL_ERROR_RETCODE) {
			throw new ConnectionException(14);
		}
		if (retcode == HTTP_REQ_INTR_RETCODE) {
			throw new InterruptedIOException();
		}
		if (retcode == HTTP_REQ_IO_ERROR_RETCODE) {
			throw new IOException();
		}
		if (retcode == HTTP_REQ_NODIALOG_RETCODE) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		if (retcode == HTTP_REQ_ILLEGAL_STATE) {
			throw new ConnectionException(1);
		} else {
			return;
		}
	}


	/**
	 * Quiet mode forces GET, and either mode makes reads past the size cap throw instead of
	 * returning -1.
	 */
	public void connect(boolean quiet) throws IOException {
		this.quiet = quiet;
		if (quiet) {
			requestMethod = HttpConnection.GET;
		}
		throwsExceptionWhenBufferOverflow = true;
		connect();
	}

	public void connect() throws IOException {
		byte[] sendMessageBody = null;

		// Accepts OPEN when there is no body, or WRITE_COMPLETE after the output stream was
		// closed.
		if (state != HTTP_STATE_OPEN && state != HTTP_STATE_WRITE_COMPLETE) {
			throw new RuntimeException("Illegal connection object state");
		}
		int sendMessageBodyLen = 0;

		if (requestMethod == null) {
			throw new ConnectionException(1, "Request method is not set" );
		}
		// The state is set before the lock is taken, so if locking or a native step fails, the
		// object stays in CONNECTING and a later connect on it throws.
		state = HTTP_STATE_CONNECTING;

		// A zero handle means another connection holds the native lock.
		nativeHttpContextBlock = lockHttpConnection();
		if (nativeHttpContextBlock == 0) {
			throw new ConnectionException(3, "Already connecting");
		}

		int result = initHttpConnection(nativeHttpContextBlock, quiet, https, hostName, port, objUrl, requestMethod);

		generateException(result);

		// Each stored property becomes a "key: value" line with CRLF; keys keep the case they were
		// given, and Hashtable order is unspecified.
		Enumeration keys = httpRequestPropertyTable.keys();

		while (keys.hasMoreElements()) {

			String headerKey = (String) keys.nextElement();
			String headerValue = (String)httpRequestPropertyTable.get(headerKey);

			String all = headerKey + ":" + " " + headerValue +"\r\n";
			result = addHttpHeader(nativeHttpContextBlock, all);
			generateException(result);
		}

		// A body is sent only when an output stream was opened; otherwise a null body with length
		// 0 goes to the native submit.
		if (internalOutputStream != null) {
			sendMessageBody = internalOutputStream.toByteArray();
			sendMessageBodyLen = internalOutputStream.size();
		}
		// A non-negative result is the response body length; a negative one is an error code
		// thrown on the next line.
		int contentLength = submitHttpRequest(nativeHttpContextBlock, quiet, sendMessageBody, sendMessageBodyLen);
		generateException(contentLength);
		httpResponseMessageBuffer = new byte[contentLength];

		// A zero length gives an empty array, so the input stream is at end from the first read.
		if (0 < contentLength) {
			result = receiveHttpBody(nativeHttpContextBlock, httpResponseMessageBuffer ,0, contentLength);
			generateException(result);
			internalInputStream = new httpConnectionInternalInputStream(this, httpResponseMessageBuffer, 0, contentLength);
		} else {
			internalInputStream = new httpConnectionInternalInputStream(this, httpResponseMessageBuffer);
		}
		result = isAbortedHttp(nativeHttpContextBlock);
		generateException(result);
		// CONNECTED is set before the status check, so after a non-2xx code throws, the header
		// getters still work.
		state = HTTP_STATE_CONNECTED;
		responseCode = getResponseCode();

		// Example: 204 passes, while 301 or 404 throws ConnectionException.
		if (! (200 <= responseCode && 299 >= responseCode)) {
			throw new ConnectionException(10);
		}
	}

	public void setRequestProperty(String key, String value) {
		// Headers can be set until connect.
		if (state != HTTP_STATE_OPEN && state != HTTP_STATE_WRITABLE && state != HTTP_STATE_WRITE_COMPLETE) {
			throw new RuntimeException("Illegal connection object state");
		}
		String lowerKey = key.toLowerCase();

		// Only Content-Type and If-Modified-Since are kept, matched case-insensitively; other keys
		// and null values are silently ignored.
		if (value == null || !(lowerKey.equals("content-type") || lowerKey.equals("if-modified-since"))) {
			return;
		}
		if (lowerKey.equals("content-type")) {
			// An empty Content-Type is ignored, so an earlier non-empty one is kept.
			if (value.length() == 0) {
				return;
			}
			setContentType = true;
		}

		setHttpRequestProperty(key, value);
	}

	public void setIfModifiedSince(long time) {
		// A null native result leaves the header unset.
		String date = genHttpTime(time);
		if (date != null) {
			setRequestProperty("If-Modified-Since", date);
		}
	}

	private void setHttpRequestProperty(String key, String value) {
		httpRequestPropertyTable.put(key, value);
	}

	private String getHttpRequestProperty(String key) {
		return (String) httpRequestPropertyTable.get(key);
	}

	public void setRequestMethod(String method) {

		if (state != HTTP_STATE_OPEN && state != HTTP_STATE_WRITABLE && state != HTTP_STATE_WRITE_COMPLETE) {
			throw new RuntimeException("Illegal connection object state");
		}
		// Only HEAD, GET and POST are allowed, matched case-sensitively.
		if (!method.equals(HttpConnection.HEAD) && !method.equals(HttpConnection.GET) && !method.equals(HttpConnection.POST)) {
			throw new IllegalArgumentException("Method is not supported");
		}
		// WRITE mode requires POST, READ mode forbids POST, and READ_WRITE allows all three.
		if (!method.equals(HttpConnection.POST) && premitiveMode == Connector.WRITE) {
			throw new IllegalArgumentException("Illegal method for mode " + premitiveMode);
		}
		if (method.equals(HttpConnection.POST) && premitiveMode == Connector.READ) {
			throw new IllegalArgumentException("Illegal method for mode " + premitiveMode);
		}
		// HEAD is refused for one specific host name.
		if (method.equals(HttpConnection.HEAD) && hostName.equals("docomo.ne.jp")) {
			throw new IllegalArgumentException("Illegal request method");
		}

		this.requestMethod = new String(method);

	}

	public long getLength() {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return queryLength(nativeHttpContextBlock);
	}

	public String getType() {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return queryType(nativeHttpContextBlock);
	}

	public String getEncoding() {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return queryEncoding(nativeHttpContextBlock);
	}

	public String getHeaderField(String headerName) {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return queryHeaderField(nativeHttpContextBlock, headerName);
	}

	public String getURL() {
		return urlDef;
	}

	public int getResponseCode() throws IOException {
		// The native code is passed through generateException, so a negative value throws instead
		// of being returned.
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		int result = queryResponseCode(nativeHttpContextBlock);
		generateException(result);
		return result;
	}

	public String getResponseMessage() throws IOException {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		try {
			return queryResponseMessage(nativeHttpContextBlock);
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * The kind argument selects the header: 0 from getLastModified, 1 from getExpiration, 2 from
	 * getDate.
	 */
	private long getHttpHeaderDate(int kind) {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}

		return queryDate(nativeHttpContextBlock, kind);
	}

	public long getExpiration() {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return getHttpHeaderDate(1);
	}

	public long getDate() {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return getHttpHeaderDate(2);
	}

	public long getLastModified() {
		if (state != HTTP_STATE_CONNECTED && state != HTTP_STATE_READABLE && state != HTTP_STATE_READ_COMPLETE ) {
			throw new RuntimeException("Illegal connection object state");
		}
		return getHttpHeaderDate(0);
	}


	// Native functions
	private static native int checkHttpResource();
	private static native void initHttpInstanceLock();
	/**
	 * Called from open with the full URL; it may reject it with either declared exception.
	 */
	private static native void nativeCheckUrl(HttpConnection httpconnection,
			String s) throws IllegalArgumentException, SecurityException;
	private static native void nativeCheckUrl1(String s)
	throws IllegalArgumentException, SecurityException;
	private static native int lockHttpConnection() throws IOException;
	private static native int initHttpConnection(int nativeHttpContextBlock,
			boolean isQuiet, boolean https, String host, short port, String url, String method);
	private static native int
	addHttpHeader(int nativeHttpContextBlock, String header);
	private static native int submitHttpRequest(int nativeHttpContextBlock, 
			boolean isQuiet, byte[] body, int contentlen);
	private static native int receiveHttpBody(int nativeHttpContextBlock,
			byte[] buffer, int responseBodyOffset, int responseBodySize);
	private static native String genHttpTime(long l);
	private static native long queryLength(int nativeHttpContextBlock);
	private static native String queryType(int nativeHttpContextBlock);
	private static native String queryEncoding(int nativeHttpContextBlock);
	private static native String queryHeaderField(int nativeHttpContextBlock, String header);
	private static native int queryResponseCode(int nativeHttpContextBlock);
	private static native String queryResponseMessage(int nativeHttpContextBlock)
	throws IOException;
	private static native long queryDate(int nativeHttpContextBlock, int kind);
	/**
	 * Takes the caller's current state and returns zero to refuse the close.
	 */
	private static native int closeHttp(int nativeHttpContextBlock, int state)
	throws IOException;
	private static native int isAbortedHttp(int nativeHttpContextBlock);


}
