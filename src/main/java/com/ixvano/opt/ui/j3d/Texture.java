/*
 * Wraps a native texture handle that TexInitialize creates from raw bytes. The bytes are either
 * passed in or read fully from a stream. A handle of zero makes either constructor throw a
 * RuntimeException.
 */
package com.ixvano.opt.ui.j3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
	int tex;
	boolean forenv;

	private static native int TexInitialize(Texture t, byte[] data);

	public Texture(byte data[], boolean forenv) {
		this.forenv = forenv;
		tex = TexInitialize(this, data);
		if (tex == 0)
			throw new RuntimeException("Illegal texture data");
	}
	public Texture(InputStream in, boolean forenv) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int nread;
		byte buf[] = new byte[512];
		// Reads 512-byte chunks until the stream returns -1, and leaves the stream open.
		while ((nread = in.read(buf)) != -1) {
			bos.write(buf, 0, nread);
		}
		this.forenv = forenv;
		tex = TexInitialize(this, bos.toByteArray());
		if (tex == 0)
			throw new RuntimeException("Illegal texture data");
	}
}
