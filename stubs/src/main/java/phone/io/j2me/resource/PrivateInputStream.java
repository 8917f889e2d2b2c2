/*
 * Stand-in for the phone's firmware: the natives of
 * com.ixvano.io.j2me.resource.PrivateInputStream. The application's resources are the
 * files on its class path; the handle is their stream.
 */
package phone.io.j2me.resource;

import java.io.IOException;
import java.io.InputStream;

public final class PrivateInputStream {
	private PrivateInputStream() {
	}

	public static Object open(String name) throws IOException {
		InputStream in = ClassLoader.getSystemResourceAsStream(name);
		if (in == null) {
			throw new IOException("No resource: " + name);
		}
		return in;
	}

	public static int read(Object handle) throws IOException {
		return ((InputStream) handle).read();
	}

	public static int available(Object handle) throws IOException {
		return ((InputStream) handle).available();
	}

	public static void close(Object handle) throws IOException {
		((InputStream) handle).close();
	}
}
