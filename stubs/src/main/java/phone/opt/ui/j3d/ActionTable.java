/*
 * Stand-in for the phone's 3D renderer, which is not rebuilt: the natives of
 * com.ixvano.opt.ui.j3d.ActionTable. It accepts action data that begins with "MT"
 * and reads nothing of it: each table has one action of one frame (frame 0).
 */
package phone.opt.ui.j3d;

import java.util.HashSet;
import java.util.Set;

public final class ActionTable {
	private static final Set<Integer> tables = new HashSet<>();

	private ActionTable() {
	}

	public static int ActInitialize(Object a, byte[] data) {
		return Figure.accept(tables, Figure.begins(data, "MT"));
	}

	public static int ActGetNumAction(int act) {
		Figure.check(tables, act);
		return 1;
	}

	public static int ActGetMaxFrame(int act, int no) {
		if (no < 0 || no >= ActGetNumAction(act)) {
			throw new IllegalArgumentException("Invalid action number");
		}
		return 0;
	}
}
