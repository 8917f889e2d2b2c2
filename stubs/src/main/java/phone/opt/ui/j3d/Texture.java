/*
 * Stand-in for the phone's 3D renderer, which is not rebuilt: the native of
 * com.ixvano.opt.ui.j3d.Texture. It accepts texture data that ImageIO decodes
 * (a BMP, say) and keeps nothing of it; 0 refuses the data.
 */
package phone.opt.ui.j3d;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Texture {
	private static final Set<Integer> textures = new HashSet<>();

	private Texture() {
	}

	public static int TexInitialize(Object t, byte[] data) {
		boolean image;
		try {
			image = data != null && ImageIO.read(new ByteArrayInputStream(data)) != null;
		} catch (IOException e) {
			image = false;
		}
		return Figure.accept(textures, image);
	}

	static void checkTexture(int tex) {
		Figure.check(textures, tex);
	}
}
