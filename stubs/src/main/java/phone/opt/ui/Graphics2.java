/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.opt.ui.Graphics2, drawn
 * like the Graphics stand-in's images.
 */
package phone.opt.ui;

import phone.Device;

public final class Graphics2 {
	private Graphics2() {
	}

	public static void drawNthImage0(Object g, Object image, int n, int x, int y) {
		phone.ui.Graphics.drawFrame(g, (Integer) Device.get(image, "mediaID"), n, x, y);
	}

	public static void drawImage0(Object g, Object image, int dx, int dy, int dw, int dh, int sx, int sy,
			int flipMode, int renderMode) {
		phone.ui.Graphics.draw(phone.ui.Graphics.id(g), image, dx, dy, dw, dh, sx, sy, flipMode, renderMode);
	}
}
