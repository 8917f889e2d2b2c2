/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.Display. It also
 * sets what only the firmware sets: the dialog and soft-key labels.
 */
package phone.ui;

import java.awt.Graphics2D;

import phone.Device;
import phone.Screen;

public final class Display {
	private Display() {
	}

	public static void initDisplay() {
		Class<?> display = Device.runtimeClass("ui.Display");
		Device.set(display, "DIALOG_YES_LABEL", "Yes");
		Device.set(display, "DIALOG_NO_LABEL", "No");
		Device.set(display, "DIALOG_CANCEL_LABEL", "Cancel");
		Device.set(display, "DIALOG_OK_LABEL", "OK");
		Device.set(display, "SOFT_BUTTON_LABEL_SELECT", "Select");
		Device.set(display, "SOFT_BUTTON_LABEL_COMMIT", "Commit");
		Device.set(display, "SOFT_BUTTON_LABEL_CANCEL", "Cancel");
		Screen.init();
	}

	public static int getWidth() {
		return Screen.WIDTH;
	}

	public static int getHeight() {
		return Screen.HEIGHT;
	}

	public static int numColors() {
		return 1 << 24;
	}

	public static void indicateScrollable(boolean scroll) {
		Screen.setScrollable(scroll);
	}

	public static void setSoftButtonLabels(String sel, String com) {
		Screen.setSoftLabels(sel, com);
	}

	public static void clearDisplay() {
		synchronized (Screen.class) {
			Graphics2D g = Screen.back.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, Screen.WIDTH, Screen.HEIGHT);
			g.dispose();
			Screen.show();
		}
	}
}
