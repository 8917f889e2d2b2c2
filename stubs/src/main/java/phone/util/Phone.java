/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.util.Phone. A dialer is
 * not rebuilt: a call prints the number, then the phone resumes the application.
 * The terminal and user ids are the settings phone.terminalId and phone.userId.
 */
package phone.util;

import phone.Device;

public final class Phone {
	private Phone() {
	}

	public static void call(String number) {
		System.out.println("phone: call " + number);
		Device.post(4, 0, 0);
	}

	public static String getProperty0(int mode) {
		return Device.setting(mode == 0 ? "terminalId" : "userId", null);
	}
}
