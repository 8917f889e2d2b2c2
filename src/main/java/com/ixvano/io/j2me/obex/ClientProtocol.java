package com.ixvano.io.j2me.obex;

import com.ixvano.io.ClientObexConnection;
import com.ixvano.io.ConnectionException;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

public class ClientProtocol extends ConnectionBase implements ClientObexConnection {

    private int mode;
    private int state;
    private boolean connecting;
    private int obex;
    private int operation;
    private String requestObjectType;
    private Long requestObjectTime;
    private String requestObjectName;
    private String responseObjectName;
    private Long responseObjectTime;
    private String responseObjectType;
    private int responseCode = -1;
    private int objectLength = -1;
    private DataInputStream userInput;
    private DataOutputStream userOutput;
    private PrivateInputStream netInput;
    private PrivateOutputStream netOutput;

    /**
     * The order of these values matters. The guards use "<" comparisons, so every state from
     * CONNECTED on counts as connected. CONNECTION_CLOSED is the highest value and is always
     * excluded explicitly.
     */
    private final static int INITIAL = 0;
    private final static int CONNECTION_OPENED = 1;
    private final static int CONNECTED = 2;
    private final static int SENT_REQUEST = 3;
    private final static int INPUT_OPENED = 4;
    private final static int INPUT_CLOSED = 5;
    private final static int OUTPUT_OPENED = 6;
    private final static int OUTPUT_CLOSED = 7;
    private final static int CONNECTION_CLOSED = 8;

    static {
        Obex.initialize();
    }

    /**
     * open open the connection to the server
     * @param String the connection URL string
     * @param int the mode of connection
     * @param boolean the timeout flag
     * @exception IOException an I/O exception occured
     */
    public void open(String url, int mode, boolean timeouts) throws IOException {
	if (mode != Connector.READ &&
	    mode != Connector.WRITE &&
	    mode != Connector.READ_WRITE) {
	    throw new IllegalArgumentException("Invalid read/Write mode:" + mode);
	}
	this.mode = mode;
	this.state = CONNECTION_OPENED;
	obex = Obex.openClientObexHandle();
	connecting = false;
    }
	
    /**
     * connect the obex connection
     * @exception IOException an I/O exception occured
     * @exception ConnectionException the obex connection failure
     */
    public void connect() throws IOException {
	if (state != CONNECTION_OPENED) {
	    // connect is called when obex handle is not opened
	    throw new RuntimeException("Illegal connection object state");
	}
	// The flag is tested and set under the lock, so only one caller per open() reaches
	// openObexConnection. A second connect throws even after the first has finished.
	synchronized (this) {
	    if (connecting) {
		// already connecting by another thread
		throw new RuntimeException("Illegal connection object state");
	    }
	    connecting = true;
	}
	// The connected handle replaces the one from open(). Later calls use only this value.
	obex = Obex.openObexConnection(obex);
	state = CONNECTED;
    }
	
    /**
     * set the operation that represents IrOBEX operation
     * @param int operation
     * @return void
     */
    public void setOperation(int operation) throws RuntimeException {
	if (state < CONNECTED || state == CONNECTION_CLOSED) {
	    // setOperation() is called when obex handle is not opened
	    throw new RuntimeException("Illegal connection object state");
	}
	// PUT needs a writable mode and GET a readable one. The operation is kept until it is set
	// again.
	if (operation == PUT) {
	    if (mode == Connector.WRITE || mode == Connector.READ_WRITE) {
		this.operation = operation;
		return;
	    } else {
		throw new IllegalArgumentException("Illegal request method for mode " + mode); 
	    }
	} else if (operation == GET) {
	    if (mode == Connector.READ || mode == Connector.READ_WRITE) {
		this.operation = operation;
		return;
	    } else {
		throw new IllegalArgumentException("Illegal request method for mode " + mode); 
	    }
	} else {
	    throw new IllegalArgumentException("Operation is not supported");
	}
    }
		
    /**
     * send the operation request
     * @exception IOException an I/O exception occured
     * @exception ConnectionException the obex requenst failure
     */
    public void sendRequest() throws IOException, RuntimeException {
	// Output must be closed, or never opened, before sending. Otherwise the bytes still being
	// written would be left out of the request.
	if (state < CONNECTED || state == OUTPUT_OPENED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	if (operation != GET && operation != PUT) {
	    throw new ConnectionException(1, "Operation is not set");
	}

	// construct the header fields
	if (requestObjectName != null) {
	    Obex.setHeader(obex, Obex.NAME, requestObjectName);
	}
	if (requestObjectType != null) {
	    Obex.setHeader(obex, Obex.TYPE, requestObjectType);
	}
	if (requestObjectTime != null) {
	    Obex.setHeader(obex, Obex.TIME, requestObjectTime);
	}

	// send the request
	responseCode = -1;
	objectLength = -1;
	byte buf[];
	// The buffered body goes out with this request and the buffer is then dropped. A later request
	// sends an empty body unless output is opened again.
	if (netOutput != null) {
	    buf = netOutput.toByteArray();
	    netOutput = null;
	} else {
	    buf = new byte[0];
	}
	int response = Obex.sendRequest(obex, operation, buf, 0, buf.length);
	objectLength = Obex.getResponseSize(obex);
	responseObjectName = (String)Obex.getHeader(obex, Obex.NAME);
	responseObjectType = (String)Obex.getHeader(obex, Obex.TYPE);
	responseObjectTime = (Long)Obex.getHeader(obex, Obex.TIME);

	// The buffer is sized from the reported response size and filled before disposeResponseData
	// releases the native copy.
	byte b[] = new byte[objectLength];
	Obex.getResponseData(obex, b, 0, objectLength);

	// Close the earlier input stream only if it is still open. Its close() throws in any state
	// other than INPUT_OPENED or INPUT_CLOSED. Closing it also clears userInput, so the next
	// openDataInputStream wraps the new response.
	if (netInput != null && state == INPUT_OPENED) {
	    netInput.close();
	}
	netInput = new PrivateInputStream(this, b);
		
	Obex.disposeResponseData(obex);
	// State and response code are stored before the range check. After a failed request,
	// getResponseCode and the header getters still report what the server sent.
	state = SENT_REQUEST;
	responseCode = response;
	if (response < 0x20 || 0x30 <= response) {  // obex "success" response code is 0x20-0x2f
	    throw new ConnectionException(12);
	}
    }
		
    /**
     * get the responsecode as a result of operation request
     * @return int response code
     */
    public int getResponseCode() {
	if (state < SENT_REQUEST || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	return responseCode;
    }
		
    /**
     * get the content length as a result of operation request
     * @return int content length
     */
    public int getContentLength() {
	if (state < SENT_REQUEST || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	return objectLength;
    }
		
    /**
     * set the object name to be exchanged via obex
     * @param String object name
     * @return void
     */
    public void setName(String name) {
	if (state < CONNECTED || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	this.requestObjectName = name;
    }
		
    /**
     * get the object name received from a server
     * @return String object name
     */
    public String getName() {
	if (state < SENT_REQUEST || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	return responseObjectName;
    }

    /**
     * set the object type to be exchanged via obex
     * @param String object type
     * @return void
     */
    public void setType(String type) {
	if (state < CONNECTED || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	this.requestObjectType = type;
    }
		
    /**
     * get the object type received from a server
     * @return String object type
     */
    public String getType() {
	if (state < SENT_REQUEST || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	return responseObjectType;
    }
		
    /**
     * set the object time to be exchanged via obex
     * @param long object time
     * @return void
     */
    public void setTime(long time) {
	if (state < CONNECTED || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	this.requestObjectTime = new Long(time);
    }
		
    /**
     * get the object time received from a server
     * @return long object time
     */
    public long getTime() {
	if (state < SENT_REQUEST || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}
	// With no TIME header in the response, 0 is returned.
	return responseObjectTime == null ? 0 : responseObjectTime.longValue();
    }

    /**
     * create the DataOutputStream to be exchanged via obex
     * @return DataOutputStream data output stream
     * @exception IOException an I/O exception occured, ConnectionException illegal connection state
     */
    public DataOutputStream openDataOutputStream() throws IOException, ConnectionException {
	// Output may be opened once connected, before or after a request, but not while either stream
	// is open.
	if (state < CONNECTED || state == INPUT_OPENED ||
	    state == OUTPUT_OPENED || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}

	if (mode == Connector.READ) {
	    throw new ConnectionException(1, "Can't OUTPUT to READ connection");
	}

	state = OUTPUT_OPENED;
	if (userOutput == null) {
	    netOutput = new PrivateOutputStream(this);
	    userOutput = new DataOutputStream(netOutput);
	}
	return userOutput;
    }
		
    /**
     * create the OutputStream to be exchanged via obex
     * @return OutputStream output stream
     * @exception IOException an I/O exception occured, ConnectionException illegal connection state
     */
    public OutputStream openOutputStream() throws IOException {
	return openDataOutputStream();
    }

    /**
     * create the DataInputStream to be exchanged via obex
     * @return DataInputStream data input stream
     * @exception IOException an I/O exception occured
     */
    public DataInputStream openDataInputStream() throws IOException {
	// A response must exist before input can be read. Input cannot be opened while output is open.
	if (state < SENT_REQUEST || state == INPUT_OPENED ||
	    state == OUTPUT_OPENED || state == CONNECTION_CLOSED) {
	    throw new RuntimeException("Illegal Connection Object State");
	}

	if (mode != Connector.READ &&
	    mode != Connector.READ_WRITE) {
	    throw new ConnectionException(1, "Can't Input from WRITE connection");
	}
		
	state = INPUT_OPENED;
	if (userInput == null) {
	    userInput = new DataInputStream(netInput);
	}
	return userInput;
    }
		
    /**
     * create the InputStream to be exchanged via obex
     * @return InputStream input stream
     * @exception IOException an I/O exception occured
     */
    public InputStream openInputStream() throws IOException {
	return openDataInputStream();
    }

    /**
     * close the obex connection closes the obex connection.
     * @exception IOException an I/O exception occured
     */
    public void close() throws IOException {
	// The state is set to closed with no check. Every later guarded call then throws.
	Obex.closeObexConnection(obex);
	mode = 0;
	obex = 0;
	state = CONNECTION_CLOSED;
    }
		
    static class PrivateOutputStream extends OutputStream {
		
	private ByteArrayOutputStream tmpUserOutput;
	private int bytesWritten;
	private final ClientProtocol owner;
	private final int MAX_BUF_SIZE;
		
	public PrivateOutputStream(ClientProtocol owner) {
	    this.owner = owner;
	    MAX_BUF_SIZE = ObexConst.MAX_BUF_SIZE;
	    tmpUserOutput = new ByteArrayOutputStream();
	    bytesWritten = 0;
	}
		
	public void write(int b) throws IOException {
	    if (owner.state != OUTPUT_OPENED) {
		throw new RuntimeException("Illegal connection object state");
	    }
	    if (bytesWritten + 1 > MAX_BUF_SIZE) {
		throw new IOException("output buffer overflow");
	    }
	    bytesWritten += 1;
	    tmpUserOutput.write(b);
	}
		
	public void write(byte[] b, int off, int len) throws IOException {
	    if (owner.state != OUTPUT_OPENED) {
		throw new RuntimeException("Illegal connection object state");
	    }
	    // The whole write is refused if it would pass the cap, so nothing is appended. For
	    // example, with 98 bytes of a 100-byte cap used, a 3-byte write fails and bytesWritten
	    // stays 98.
	    if (bytesWritten + len > MAX_BUF_SIZE) {
		throw new IOException("output buffer overflow");
	    }
	    bytesWritten += len;
	    tmpUserOutput.write(b, off, len);
	}
		
	public byte[] toByteArray() {
	    return tmpUserOutput.toByteArray();
	}
		
	/**
	 * A second close is a no-op. Closing in any state but OUTPUT_OPENED throws.
	 */
	public void close() throws IOException {
	    if (owner.state == OUTPUT_CLOSED) {
		return;
	    }
	    if (owner.state != OUTPUT_OPENED) {
		throw new RuntimeException("Illegal connection object state");
	    }
	    tmpUserOutput.flush();
	    // Clearing userOutput makes the next openDataOutputStream build a new, empty buffer. The
	    // bytes written here stay in netOutput until sendRequest takes them.
	    owner.userOutput = null;
	    owner.state = OUTPUT_CLOSED;
	}
    }

    static class PrivateInputStream extends InputStream {
	
	ByteArrayInputStream tmpInput;

	private final ClientProtocol owner;
		
	public PrivateInputStream(ClientProtocol owner, byte buf[]) {
	    this.owner = owner;
	    tmpInput = new ByteArrayInputStream(buf, 0, buf.length);
	}
		
	/**
	 * This works in any state, unlike read().
	 */
	public int available() throws IOException {
	    return tmpInput.available();
	}
		
	/**
	 * Reading is allowed only while the input is open. The inherited array reads call this method,
	 * so they get the same check.
	 */
	public int read() throws IOException {
	    if (owner.state != INPUT_OPENED) {
		throw new RuntimeException("Illegal Connection Object State");
	    }
	    return tmpInput.read();
	}
		
	public void close() throws IOException {
	    if (owner.state == INPUT_CLOSED) {
		return;
	    }
	    if (owner.state != INPUT_OPENED) {
		throw new RuntimeException("Illegal Connection Object State");
	    }
	    tmpInput.close();
	    owner.userInput = null;
	    owner.state = INPUT_CLOSED;
	}
    }
}
