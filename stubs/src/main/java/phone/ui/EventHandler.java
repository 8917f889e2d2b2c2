/*
 * Stand-in for the phone's firmware: the native of com.ixvano.ui.EventHandler. The
 * pointer's position is the mouse's on the window; there is nothing to set up.
 */
package phone.ui;

public final class EventHandler {
	private EventHandler() {
	}

	public static void ApdXYInit0(int moving) {
	}
}
