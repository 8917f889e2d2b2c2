/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.opt.ui.j3d.Vector3D,
 * computed for real in fixed point (4096 = 1.0): products are shifted right by 12.
 */
package phone.opt.ui.j3d;

public final class Vector3D {
	private Vector3D() {
	}

	public static void VecNormalize(int[] v) {
		double len = java.lang.Math.sqrt((double) v[0] * v[0] + (double) v[1] * v[1] + (double) v[2] * v[2]);
		if (len == 0) {
			return;
		}
		for (int i = 0; i < 3; i++) {
			v[i] = (int) java.lang.Math.round(v[i] * 4096.0 / len);
		}
	}

	public static int VecDot(int[] v, int[] w) {
		return (int) (((long) v[0] * w[0] + (long) v[1] * w[1] + (long) v[2] * w[2]) >> 12);
	}

	public static void VecCross(int[] v, int[] w) {
		VecCross2(v, v.clone(), w);
	}

	/** u = v x w. */
	public static void VecCross2(int[] u, int[] v, int[] w) {
		u[0] = (int) (((long) v[1] * w[2] - (long) v[2] * w[1]) >> 12);
		u[1] = (int) (((long) v[2] * w[0] - (long) v[0] * w[2]) >> 12);
		u[2] = (int) (((long) v[0] * w[1] - (long) v[1] * w[0]) >> 12);
	}
}
