/*
 * Stand-in for the phone's firmware: the native of
 * com.ixvano.io.j2me.scratchpad.ScratchpadOutputStream, writing the scratchpad file.
 */
package phone.io.j2me.scratchpad;

public final class ScratchpadOutputStream {
	private ScratchpadOutputStream() {
	}

	public static void flushScratchPadData0(Object stream, byte[] buf) {
		Protocol.flush(buf);
	}
}
