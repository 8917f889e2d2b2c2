/*
 * Wraps action data held by native code: each constructor hands the bytes to the native side,
 * keeps the integer handle it returns in act, and the query methods pass that handle back.
 */
package com.ixvano.opt.ui.j3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActionTable {
	int act;
	private Object finalizer;

	private static native int ActInitialize(ActionTable a, byte[] data);
	private static native int ActGetNumAction(int act);
	private static native int ActGetMaxFrame(int act, int no);
	
	public ActionTable(byte data[]) {
		act = ActInitialize(this, data);
		if (act == 0)
			throw new RuntimeException("Illegal MTRA data");
	}
	public ActionTable(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int nread;
		byte buf[] = new byte[512];
		// Reads the stream to its end in 512-byte chunks; the stream is not closed here.
		while ((nread = in.read(buf)) != -1) {
			bos.write(buf, 0, nread);
		}
		act = ActInitialize(this, bos.toByteArray());
		if (act == 0)
			throw new RuntimeException("Illegal MTRA data");		
	}	
	public int getNumAction() {
		return ActGetNumAction(act);
	}
	public int getMaxFrame(int number) {
		return ActGetMaxFrame(act, number);
	}
}
