/*
 * Integer square root, sine, cosine and two-argument arctangent, each forwarded unchanged to a
 * native routine that sets the units and scaling.
 */
package com.ixvano.opt.ui.j3d;

public class Math {
	private static native int MatSqrt(int n);
	private static native int MatSin(int n);
	private static native int MatCos(int n);
	private static native int MatAtan2(int n, int m);
	
	public static int sqrt(int n) {
		return MatSqrt(n);
	}
	public static int sin(int n) {
		return MatSin(n);
	}
	public static int cos(int n) {
		return MatCos(n);
	}
	public static int atan2(int n, int m) {
		return MatAtan2(n, m);
	}
}
