/*
 * Stand-in for the phone's 3D renderer, which is not rebuilt: the natives of
 * com.ixvano.opt.ui.j3d.Figure. It accepts figure data that begins with "MB" and keeps
 * nothing of it; 0 refuses the data.
 */
package phone.opt.ui.j3d;

import java.util.HashSet;
import java.util.Set;

import phone.Device;

public final class Figure {
	private static final Set<Integer> figures = new HashSet<>();
	private static int nextId = 1;

	private Figure() {
	}

	/** A new id among ids if the data is accepted, else 0. */
	static synchronized int accept(Set<Integer> ids, boolean accepted) {
		if (!accepted) {
			return 0;
		}
		ids.add(nextId);
		return nextId++;
	}

	static boolean begins(byte[] data, String magic) {
		return data != null && data.length >= 2 && data[0] == magic.charAt(0) && data[1] == magic.charAt(1);
	}

	static synchronized void check(Set<Integer> ids, int id) {
		if (!ids.contains(id)) {
			throw Device.uiException(1, "Unknown 3D data");
		}
	}

	public static int FigInitialize(Object f, byte[] data) {
		return accept(figures, begins(data, "MB"));
	}

	public static void FigSetPosture(int fig, int act, int action, int frame) {
		check(figures, fig);
		ActionTable.ActGetMaxFrame(act, action);
	}

	static void checkFigure(int fig) {
		check(figures, fig);
	}
}
