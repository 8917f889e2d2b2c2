/*
 * Wraps a native OBEX module behind static methods that take an integer handle. Each wrapper calls
 * a native routine and, when it returns a negative status, passes that status to handleException,
 * which always throws. The static initializer sets up the native library once when the class
 * loads, so it runs before any other method here. Several natives are static synchronized, so they
 * share the class lock and never overlap one another.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.InterruptedIOException;

class Obex {

    static final int NAME = 1;
    static final int TYPE = 2;
    static final int TIME = 3;
    static final int LENGTH = 4;

    /**
     * Has no body; calling it only forces class initialization, which runs initialize0 in the
     * static block.
     */
    static void initialize() {
    }

    /**
     * Never returns normally: each code from -1 through -22 selects its own exception, and every
     * other value throws a bare RuntimeException. The int return type lets callers write return
     * handleException(ret) in methods that must return an int. Example: -5 throws
     * ConnectionException(3, ...), and -22 throws IOException("Packeting problem").
     */
    private static int handleException(int errorCode) throws IOException {
	if (errorCode == -1) {
	    throw new IllegalArgumentException();
	} else if (errorCode == -2) {
	    throw new SecurityException("Use of obex is not allowed");
	} else if (errorCode == -3) {
	    throw new InterruptedIOException();
	} else if (errorCode == -4) {
	    throw new ConnectionException(2);
	} else if (errorCode == -5) {
	    throw new ConnectionException(3, "Too many obex connections");
	} else if (errorCode == -6) {
	    throw new ConnectionException(8);
	} else if (errorCode == -7) {
	    throw new ConnectionException(1, "No Request");
	} else if (errorCode == -8) {
	    throw new ConnectionException(1, "Operation is not set");
	} else if (errorCode == -9) {
	    throw new ConnectionException(7);
	} else if (errorCode == -10) {
	    throw new IOException("Exception thrown by native module");
	} else if (errorCode == -11) {
	    throw new IOException("Illegal stream state");
	} else if (errorCode == -12) {
	    throw new IOException("Disconnect received");
	} else if (errorCode == -13) {
	    throw new IOException("IrDA Link Error");
	} else if (errorCode == -14) {
	    throw new RuntimeException("Illegal connection object state");
	} else if (errorCode == -15) {
	    throw new IOException("Response incomplete");
	} else if (errorCode == -16) {
	    throw new IOException("Native I/O problem");
	} else if (errorCode == -17) {
	    throw new IOException("BAD request");
	} else if (errorCode == -18) {
	    throw new IOException("Too big object");
	} else if (errorCode == -19) {
	    throw new IOException("IrLMP is unavailable");
	} else if (errorCode == -20) {
	    throw new IOException("Bad OBEX packet");
	} else if (errorCode == -21) {
	    throw new IOException("Auth. is not supported");
	} else if (errorCode == -22) {
	    throw new IOException("Packeting problem");
	} else {
	    throw new RuntimeException();
	}
    }
    
    static native int initialize0();
    static {
      // Runs once when the class loads, and its returned status is discarded rather than checked
      // as in the wrappers.
      initialize0();
    }
    
    static native int openServerObexHandle();
    static native int openClientObexHandle();

    static int acceptObexConnection(int obex) throws IOException {
	int ret = acceptObexConnection0(obex);
	// Only the sign matters: 0 or a positive result is returned as is, while -3, for example,
	// throws InterruptedIOException.
	if (ret < 0) {
	    return handleException(ret);
	}
	return ret;
    }

    static int openObexConnection(int obex) throws IOException {
	int ret = openObexConnection0(obex);
	if (ret < 0) {
	    return handleException(ret);
	}
	return ret;
    }

    static void receiveRequest(int obex) throws IOException {
	int ret = receiveRequest0(obex);
	// A non-negative status is dropped because this method returns nothing to its caller.
	if (ret < 0) {
	    handleException(ret);
	}	
    }

    static void sendResponse(int obex, int response, byte[] body, int offset, int len) throws IOException {
	int ret = sendResponse0(obex, response, body, offset, len);
	if(ret < 0) {
	    handleException(ret);
	}
    }

    static int sendRequest(int obex, int request, byte[] buf, int offset, int len) throws IOException {
	int ret = sendRequest0(obex, request, buf, offset, len);
	if (ret < 0) {
	    return handleException(ret);
	}
	return ret;
    }


    /**
     * These results reach callers unchecked, because the Java side turns no negative status from
     * them into an exception.
     */
    static native int getRequestSize(int obex);
    static native int getRequestData(int obex, byte[] buf, int offset, int len);
    static native int getResponseSize(int obex);
    static native int getResponseData(int obex, byte[] buf, int offset, int len);
    static synchronized native void disposeResponseData(int obex);
    static synchronized native void disposeRequestData(int obex);
    static native int getOperation(int obex);

    static native int setHeader0(int obex, int header, Object object);

    static void setHeader(int obex, int header, Object object) throws IOException {
	int ret = setHeader0(obex, header, object);
	if (ret < 0) {
	    handleException(ret);
	}
    }
    
    static native Object getHeader(int obex, int header);

    static synchronized native int closeObexConnection0(int obex);
    
    static void closeObexConnection(int obex) throws IOException {
	int ret = closeObexConnection0(obex);
	if (ret < 0) {
	    handleException(ret);
	}
    }

    //
    // native implementations
    //
    static native int acceptObexConnection0(int obex);
    /**
     * receiveRequest0, sendResponse0 and sendRequest0 take the class lock shared with the other
     * synchronized natives, so none of them overlaps; acceptObexConnection0 and
     * openObexConnection0 do not take it.
     */
    static synchronized native int receiveRequest0(int obex);
    static synchronized native int sendResponse0(int obex, int response, byte[] body, int offset, int len);
    static native int openObexConnection0(int obex);
    static synchronized native int sendRequest0(int obex, int request, byte[] buf, int offset, int len);
}
