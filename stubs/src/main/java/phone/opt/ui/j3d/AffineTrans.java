/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.opt.ui.j3d.AffineTrans,
 * computed for real. A transform is 12 ints, three rows of m0 m1 m2 m3: the 3x3
 * rotation part in fixed point (4096 = 1.0), the last column a plain translation.
 */
package phone.opt.ui.j3d;

public final class AffineTrans {
	private AffineTrans() {
	}

	private static void rotation(int[] dst, double[][] r) {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				dst[i * 4 + j] = (int) java.lang.Math.round(r[i][j] * 4096);
			}
		}
	}

	public static void AffSetIdentity(int[] dst) {
		java.util.Arrays.fill(dst, 0);
		dst[0] = dst[5] = dst[10] = 4096;
	}

	public static void AffSetRotateX(int[] dst, int angle) {
		int c = Math.MatCos(angle), s = Math.MatSin(angle);
		set(dst, 4096, 0, 0, 0, c, -s, 0, s, c);
	}

	public static void AffSetRotateY(int[] dst, int angle) {
		int c = Math.MatCos(angle), s = Math.MatSin(angle);
		set(dst, c, 0, s, 0, 4096, 0, -s, 0, c);
	}

	public static void AffSetRotateZ(int[] dst, int angle) {
		int c = Math.MatCos(angle), s = Math.MatSin(angle);
		set(dst, c, -s, 0, s, c, 0, 0, 0, 4096);
	}

	private static void set(int[] dst, int... r) {
		for (int i = 0; i < 9; i++) {
			dst[i / 3 * 4 + i % 3] = r[i];
		}
	}

	/** Rotation by angle about the axis vec (a unit vector, 4096 long). */
	public static void AffSetRotateV(int[] dst, int[] vec, int angle) {
		double x = vec[0] / 4096.0, y = vec[1] / 4096.0, z = vec[2] / 4096.0;
		double c = java.lang.Math.cos(angle * Math.TURN), s = java.lang.Math.sin(angle * Math.TURN), t = 1 - c;
		rotation(dst, new double[][] {
				{ t * x * x + c, t * x * y - s * z, t * x * z + s * y },
				{ t * x * y + s * z, t * y * y + c, t * y * z - s * x },
				{ t * x * z - s * y, t * y * z + s * x, t * z * z + c } });
	}

	/** The view transform of a camera at eye looking at target, up the given way. */
	public static void AffLookAt(int[] dst, int[] eye, int[] target, int[] up) {
		double[] z = unit(eye[0] - target[0], eye[1] - target[1], eye[2] - target[2]);
		double[] x = unit(up[1] * z[2] - up[2] * z[1], up[2] * z[0] - up[0] * z[2], up[0] * z[1] - up[1] * z[0]);
		double[] y = { z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0] };
		double[][] r = { x, y, z };
		rotation(dst, r);
		for (int i = 0; i < 3; i++) {
			dst[i * 4 + 3] = (int) -java.lang.Math.round(r[i][0] * eye[0] + r[i][1] * eye[1] + r[i][2] * eye[2]);
		}
	}

	private static double[] unit(double x, double y, double z) {
		double len = java.lang.Math.sqrt(x * x + y * y + z * z);
		return new double[] { x / len, y / len, z / len };
	}

	/** a = a * b. */
	public static void AffMul(int[] a, int[] b) {
		AffMul2(a, a.clone(), b);
	}

	/** dst = a * b. */
	public static void AffMul2(int[] dst, int[] a, int[] b) {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				long sum = 0;
				for (int k = 0; k < 3; k++) {
					sum += (long) a[i * 4 + k] * b[k * 4 + j];
				}
				dst[i * 4 + j] = (int) (sum >> 12) + (j == 3 ? a[i * 4 + 3] : 0);
			}
		}
	}

	/** dst = aff applied to src. */
	public static void AffTransform(int[] dst, int[] aff, int[] src) {
		for (int i = 0; i < 3; i++) {
			long sum = 0;
			for (int k = 0; k < 3; k++) {
				sum += (long) aff[i * 4 + k] * src[k];
			}
			dst[i] = (int) (sum >> 12) + aff[i * 4 + 3];
		}
	}
}
