/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.opt.ui.j3d.Math, computed
 * for real in fixed point: 4096 = 1.0, and 4096 = a full turn. sqrt is the integer root.
 */
package phone.opt.ui.j3d;

public final class Math {
	static final double TURN = 2 * java.lang.Math.PI / 4096;

	private Math() {
	}

	public static int MatSqrt(int n) {
		return (int) java.lang.Math.sqrt(n);
	}

	public static int MatSin(int n) {
		return (int) java.lang.Math.round(4096 * java.lang.Math.sin(n * TURN));
	}

	public static int MatCos(int n) {
		return (int) java.lang.Math.round(4096 * java.lang.Math.cos(n * TURN));
	}

	/** The angle of (m, n), y = n, x = m, from 0 to 4095. */
	public static int MatAtan2(int n, int m) {
		return (int) java.lang.Math.round(java.lang.Math.atan2(n, m) / TURN) & 4095;
	}
}
