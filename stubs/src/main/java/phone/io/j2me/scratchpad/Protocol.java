/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.io.j2me.scratchpad.Protocol
 * and ScratchpadOutputStream. The scratchpad is the file "scratchpad" in the folder
 * phone.scratchpadDir (default: the working folder), phone.scratchpadSize bytes long.
 */
package phone.io.j2me.scratchpad;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import phone.Device;

public final class Protocol {
	private Protocol() {
	}

	private static File file() {
		return new File(Device.setting("scratchpadDir", "."), "scratchpad");
	}

	public static synchronized byte[] getScratchPadData0(Object connection) throws IOException {
		byte[] buf = new byte[getScratchPadSize0(connection)];
		File f = file();
		if (f.exists()) {
			byte[] data = Files.readAllBytes(f.toPath());
			System.arraycopy(data, 0, buf, 0, Math.min(data.length, buf.length));
		}
		return buf;
	}

	public static int getScratchPadSize0(Object connection) {
		return Device.setting("scratchpadSize", 10240);
	}

	static synchronized void flush(byte[] buf) {
		try {
			Files.write(file().toPath(), buf);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
