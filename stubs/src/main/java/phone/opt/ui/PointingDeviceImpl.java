/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.opt.ui.PointingDeviceImpl.
 * The pointing device is the mouse on the window.
 */
package phone.opt.ui;

import phone.Device;
import phone.Screen;

public final class PointingDeviceImpl {
	private PointingDeviceImpl() {
	}

	public static int getState() {
		return Device.state;
	}

	public static void setApdMode0(boolean enabled) {
		Screen.pointerEnabled = enabled;
	}

	public static int getX0() {
		return Screen.pointerX;
	}

	public static int getY0() {
		return Screen.pointerY;
	}
}
