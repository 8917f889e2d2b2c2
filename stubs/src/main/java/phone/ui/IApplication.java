/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.IApplication. The
 * descriptor's values are the settings phone.args (split at spaces), phone.param.<key>
 * and phone.sourceUrl. A browser is not rebuilt: a launch prints what was asked,
 * then the phone resumes the application.
 */
package phone.ui;

import java.util.Arrays;

import phone.Device;

public final class IApplication {
	private IApplication() {
	}

	public static String getSourceURL(Object app) {
		return Device.setting("sourceUrl", null);
	}

	public static int getState() {
		return Device.state;
	}

	public static void exit(int status) {
		System.exit(status);
	}

	public static String[] getArgs0() {
		String args = Device.setting("args", "").trim();
		return args.isEmpty() ? new String[0] : args.split("\\s+");
	}

	public static byte[] getParameter0(String key) {
		String value = Device.setting("param." + key, null);
		return value == null ? null : value.getBytes();
	}

	public static void launch0(int launchType, String[] args) {
		System.out.println("phone: launch " + launchType + " " + Arrays.toString(args));
		Device.post(4, 0, 0);
	}
}
