/*
 * Wraps model data in a native handle, as ActionTable does; a zero handle means the bytes were
 * rejected, and posing pairs this handle with an action table's handle.
 */
package com.ixvano.opt.ui.j3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Figure {
	int fig;
	Texture tex;
	private Object finalizer;

	private static native int FigInitialize(Figure f, byte[] data);
	private static native void FigSetPosture(int fig, int act, int frame, int posture);
	
	public Figure(byte data[]) {
		fig = FigInitialize(this, data);
		if (fig == 0)
			throw new RuntimeException("Illegal MBAC data");
	}
	public Figure(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int nread;
		byte buf[] = new byte[512];
		while ((nread = in.read(buf)) != -1) {
			bos.write(buf, 0, nread);
		}
		fig = FigInitialize(this, bos.toByteArray());
		if (fig == 0)
			throw new RuntimeException("Illegal MBAC data");
	}

	public void setTexture(Texture t) {
		// Textures flagged forenv are refused, so tex only holds textures without that flag.
		if (t.forenv) {
			throw new IllegalArgumentException("Invalid texture type");
		}
		tex = t;
	}
	
	public void setPosture(ActionTable at, int actionnumber, int frame) {
		// Both native handles go straight through with the action number and frame.
		FigSetPosture(this.fig, at.act, actionnumber, frame);
	}
}
