/*
 * Stand-in for the phone's 3D renderer, which is not rebuilt: the natives of
 * com.ixvano.opt.ui.j3d.Micro3DGraphics. The settings are taken and drawing a figure
 * checks its data, but nothing is drawn.
 */
package phone.opt.ui.j3d;

public final class Micro3DGraphics {
	private Micro3DGraphics() {
	}

	public static void GraSetViewTrans(Object g, int[] a) {
	}

	public static void GraSetScreenScale(Object g, int w, int h) {
	}

	public static void GraSetScreenCenter(Object g, int x, int y) {
	}

	public static void GraDrawFigure(Object g, int fig, int tex) {
		Figure.checkFigure(fig);
		Texture.checkTexture(tex);
	}

	public static void GraSetSphereTexture(Object g, int texture, boolean forenv) {
		Texture.checkTexture(texture);
	}

	public static void GraSetAmbientLight(Object g, int color) {
	}

	public static void GraSetDirectionLight(Object g, int[] a, int color) {
	}

	public static void GraEnableLight(Object g, boolean ena) {
	}

	public static void GraEnableSphereMap(Object g, boolean ena) {
	}

	public static void GraEnableSemiTransparent(Object g, boolean ena) {
	}

	public static void GraSetClipRect3D(Object g, int x, int y, int w, int h) {
	}
}
