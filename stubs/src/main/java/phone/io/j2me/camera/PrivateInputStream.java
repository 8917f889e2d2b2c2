/*
 * Stand-in for the phone's firmware: the natives of
 * com.ixvano.io.j2me.camera.PrivateInputStream, reading the camera stand-in's files.
 */
package phone.io.j2me.camera;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import phone.opt.ui.CameraImpl;

/**
 * Keeps each opened camera file in a map under an increasing handle; a closed or unknown handle
 * makes read and available throw.
 */
public final class PrivateInputStream {
	private static final Map<Integer, InputStream> streams = new HashMap<>();
	private static int nextId = 1;

	private PrivateInputStream() {
	}

	public static synchronized int open(String name) throws IOException {
		streams.put(nextId, new FileInputStream(CameraImpl.file(name)));
		return nextId++;
	}

	private static synchronized InputStream stream(int handle) throws IOException {
		InputStream in = streams.get(handle);
		if (in == null) {
			throw new IOException("Stream closed");
		}
		return in;
	}

	public static int read(int handle) throws IOException {
		return stream(handle).read();
	}

	public static int available(int handle) throws IOException {
		return stream(handle).available();
	}

	public static void close(int handle) throws IOException {
		InputStream in;
		synchronized (PrivateInputStream.class) {
			in = streams.remove(handle);
		}
		if (in != null) {
			in.close();
		}
	}
}
