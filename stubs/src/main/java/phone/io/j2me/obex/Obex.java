/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.io.j2me.obex.Obex. The
 * IrDA link is not rebuilt: a TCP socket on the loopback address, port phone.obexPort
 * (default 9650), the server listening and the client connecting. A packet carries
 * the operation (or response code), the name, type and time headers and the body,
 * which only a PUT request and the response to a GET carry.
 * Errors are the negative codes Obex maps: -10 I/O, -12 disconnect, -13 link error.
 */
package phone.io.j2me.obex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import phone.Device;

/**
 * Each handle maps to a Link, which gets its socket from accept (a new listening socket per call,
 * closed after one peer) or from connect. Headers given to setHeader0 wait in the Link until the
 * next send, which clears them. A client's sendRequest0 sends, then blocks for the reply and
 * returns its code. A server calls receiveRequest0 and then sendResponse0. Request and response
 * data land in the same received body, so both sets of size, data and dispose calls work on that
 * one buffer.
 */
public final class Obex {
	private static final class Link {
		Socket socket;
		DataInputStream in;
		DataOutputStream out;
		final Map<Integer, Object> sending = new HashMap<>();
		Map<Integer, Object> received = new HashMap<>();
		int operation;
		byte[] body = new byte[0];

		PushbackInputStream pending;

		void attach(Socket s) throws IOException {
			socket = s;
			pending = new PushbackInputStream(s.getInputStream());
			in = new DataInputStream(pending);
			out = new DataOutputStream(s.getOutputStream());
		}

		/**
		 * Waits for the peer's packet. The natives are synchronized on the runtime's Obex
		 * class; waiting on it lets the other side's calls run meanwhile, as the phone's
		 * VM does while a native waits for the link.
		 */
		void await() throws IOException {
			Object vm = Device.runtimeClass("io.j2me.obex.Obex");
			socket.setSoTimeout(20);
			try {
				while (true) {
					try {
						int b = pending.read();
						if (b < 0) {
							throw new EOFException();
						}
						pending.unread(b);
						return;
					} catch (SocketTimeoutException e) {
						synchronized (vm) {
							vm.wait(1);
						}
					}
				}
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			} finally {
				socket.setSoTimeout(0);
			}
		}

		void send(int operation, byte[] data, int offset, int len) throws IOException {
			out.writeInt(operation);
			for (int header = 1; header <= 3; header++) {
				Object value = sending.get(header);
				out.writeBoolean(value != null);
				if (value instanceof Long) {
					out.writeLong((Long) value);
				} else if (value != null) {
					out.writeUTF((String) value);
				}
			}
			out.writeInt(len);
			out.write(data, offset, len);
			out.flush();
			sending.clear();
		}

		void receive() throws IOException {
			await();
			operation = in.readInt();
			received = new HashMap<>();
			for (int header = 1; header <= 3; header++) {
				if (in.readBoolean()) {
					received.put(header, header == 3 ? (Object) in.readLong() : in.readUTF());
				}
			}
			body = new byte[in.readInt()];
			in.readFully(body);
		}
	}

	private static final int PUT = 130, GET = 131;
	private static final Map<Integer, Link> links = new HashMap<>();
	private static int nextId = 1;

	private Obex() {
	}

	private static int port() {
		return Device.setting("obexPort", 9650);
	}

	private static synchronized Link link(int obex) {
		return links.get(obex);
	}

	private static int error(IOException e) {
		return e instanceof EOFException ? -12 : -10;
	}

	public static int initialize0() {
		return 0;
	}

	private static synchronized int open() {
		links.put(nextId, new Link());
		return nextId++;
	}

	public static int openServerObexHandle() {
		return open();
	}

	public static int openClientObexHandle() {
		return open();
	}

	public static int acceptObexConnection0(int obex) {
		try (ServerSocket server = new ServerSocket(port(), 1, InetAddress.getLoopbackAddress())) {
			link(obex).attach(server.accept());
			return obex;
		} catch (IOException e) {
			return -13;
		}
	}

	public static int openObexConnection0(int obex) {
		try {
			link(obex).attach(new Socket(InetAddress.getLoopbackAddress(), port()));
			return obex;
		} catch (IOException e) {
			return -13;
		}
	}

	public static int sendRequest0(int obex, int request, byte[] buf, int offset, int len) {
		Link l = link(obex);
		try {
			l.send(request, buf, offset, request == PUT ? len : 0);
			l.receive();
			return l.operation;
		} catch (IOException e) {
			return error(e);
		}
	}

	public static int receiveRequest0(int obex) {
		try {
			link(obex).receive();
			return 0;
		} catch (IOException e) {
			return error(e);
		}
	}

	public static int sendResponse0(int obex, int response, byte[] body, int offset, int len) {
		Link l = link(obex);
		try {
			l.send(response, body, offset, l.operation == GET ? len : 0);
			return 0;
		} catch (IOException e) {
			return error(e);
		}
	}

	public static int getRequestSize(int obex) {
		return link(obex).body.length;
	}

	public static int getRequestData(int obex, byte[] buf, int offset, int len) {
		System.arraycopy(link(obex).body, 0, buf, offset, len);
		return len;
	}

	public static int getResponseSize(int obex) {
		return getRequestSize(obex);
	}

	public static int getResponseData(int obex, byte[] buf, int offset, int len) {
		return getRequestData(obex, buf, offset, len);
	}

	public static void disposeResponseData(int obex) {
		disposeRequestData(obex);
	}

	public static void disposeRequestData(int obex) {
		Link l = link(obex);
		l.received = new HashMap<>();
		l.body = new byte[0];
	}

	public static int getOperation(int obex) {
		return link(obex).operation;
	}

	public static int setHeader0(int obex, int header, Object value) {
		link(obex).sending.put(header, value);
		return 0;
	}

	public static Object getHeader(int obex, int header) {
		return link(obex).received.get(header);
	}

	public static int closeObexConnection0(int obex) {
		Link l;
		synchronized (Obex.class) {
			l = links.remove(obex);
		}
		if (l != null && l.socket != null) {
			try {
				l.socket.close();
			} catch (IOException e) {
				return -10;
			}
		}
		return 0;
	}
}
