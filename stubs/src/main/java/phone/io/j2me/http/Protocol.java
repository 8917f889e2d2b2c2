/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.io.j2me.http.Protocol,
 * on java.net.HttpURLConnection. One connection at a time, from its lock to its close;
 * the answer's body is read whole. The port comes as a short: it is read unsigned.
 * Errors are the codes Protocol maps: -1 I/O, -4 SSL.
 */
package phone.io.j2me.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.net.ssl.SSLException;

import phone.Device;

/**
 * The calls share one static connection, status code, message and body, and run in order: lock,
 * init, headers, submit, then the queries and receiveHttpBody, then close. A second lock before
 * closeHttp gets 0. Every call but closeHttp ignores its ctx argument, and closeHttp resets the
 * state only when ctx matches the current lock.
 */
public final class Protocol {
	private static HttpURLConnection conn;
	private static int code;
	private static String message;
	private static byte[] body;
	private static int nextId = 1;
	private static int current;

	private Protocol() {
	}

	public static int checkHttpResource() {
		return 1;
	}

	public static void initHttpInstanceLock() {
	}

	private static URL parse(String s) {
		try {
			URL url = new URL(s);
			if (!(url.getProtocol().equals("http") || url.getProtocol().equals("https")) || url.getHost().isEmpty()) {
				throw new IllegalArgumentException("Illegal url");
			}
			return url;
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Illegal url");
		}
	}

	/** Checks the URL and sets the connection's host, port and path. */
	public static void nativeCheckUrl(Object connection, String s) {
		URL url = parse(s);
		Device.set(connection, "hostName", url.getHost());
		Device.set(connection, "port", (short) (url.getPort() < 0 ? url.getDefaultPort() : url.getPort()));
		Device.set(connection, "objUrl", url.getFile().isEmpty() ? "/" : url.getFile());
	}

	public static void nativeCheckUrl1(String s) {
		parse(s);
	}

	public static synchronized int lockHttpConnection() {
		if (current != 0) {
			return 0;
		}
		current = nextId++;
		return current;
	}

	public static synchronized int initHttpConnection(int ctx, boolean quiet, boolean https, String host, short port,
			String url, String method) {
		try {
			conn = (HttpURLConnection) new URL(https ? "https" : "http", host, port & 0xFFFF, url).openConnection();
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(false);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int addHttpHeader(int ctx, String header) {
		int colon = header.indexOf(':');
		conn.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
		return 0;
	}

	public static synchronized int submitHttpRequest(int ctx, boolean quiet, byte[] data, int len) {
		try {
			if (data != null && len > 0) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(data, 0, len);
				}
			}
			code = conn.getResponseCode();
			message = conn.getResponseMessage();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				try (in) {
					in.transferTo(buf);
				}
			}
			body = buf.toByteArray();
			return body.length;
		} catch (SSLException e) {
			return -4;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int receiveHttpBody(int ctx, byte[] buffer, int offset, int size) {
		System.arraycopy(body, 0, buffer, offset, size);
		return size;
	}

	public static String genHttpTime(long l) {
		return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
				.format(Instant.ofEpochMilli(l).atOffset(ZoneOffset.UTC));
	}

	public static synchronized long queryLength(int ctx) {
		return conn.getContentLengthLong();
	}

	public static synchronized String queryType(int ctx) {
		return conn.getContentType();
	}

	public static synchronized String queryEncoding(int ctx) {
		return conn.getContentEncoding();
	}

	public static synchronized String queryHeaderField(int ctx, String header) {
		return conn.getHeaderField(header);
	}

	public static synchronized int queryResponseCode(int ctx) {
		return code;
	}

	public static synchronized String queryResponseMessage(int ctx) {
		return message;
	}

	/** kind 0: last modified, 1: expiration, 2: date. */
	public static synchronized long queryDate(int ctx, int kind) {
		return kind == 0 ? conn.getLastModified() : kind == 1 ? conn.getExpiration() : conn.getDate();
	}

	public static synchronized int closeHttp(int ctx, int state) {
		if (ctx != 0 && ctx == current) {
			if (conn != null) {
				conn.disconnect();
			}
			conn = null;
			body = null;
			current = 0;
		}
		return 1;
	}

	public static int isAbortedHttp(int ctx) {
		return 0;
	}
}
