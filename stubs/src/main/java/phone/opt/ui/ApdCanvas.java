/*
 * Stand-in for the phone's firmware: the native of com.ixvano.opt.ui.ApdCanvas. The
 * pointer's cursor is drawn over the screen where the mouse is (mode 1) or not (0).
 */
package phone.opt.ui;

import phone.Screen;

public final class ApdCanvas {
	private ApdCanvas() {
	}

	public static void drawApdImage(Object g, int mode) {
		Screen.cursorShown = mode == 1;
		Screen.show();
	}
}
