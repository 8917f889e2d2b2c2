/*
 * Integer 3D vector whose normalize, dot and cross run in native code; each method copies
 * components into fresh int[3] arrays, calls the routine, and copies any result back into x, y, z.
 */
package com.ixvano.opt.ui.j3d;

public class Vector3D {
	public int x;
	public int y;
	public int z;
	
	public Vector3D() {
	}
	public Vector3D(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	private static native void VecNormalize(int[] v);
	private static native int VecDot(int[] v, int[] w);
	private static native void VecCross(int[] v, int[] w);
	private static native void VecCross2(int[] v, int[] w, int[] u);
	
	public void normalize() {
		int[] vec = new int[3];
		vec[0] = x;
		vec[1] = y;
		vec[2] = z;
		// Normalization works in place on the array, so the new components are read back from it.
		VecNormalize(vec);
		x = vec[0];
		y = vec[1];
		z = vec[2];
	}
	public int dot(Vector3D v) {
		int[] vec1 = new int[3];
		int[] vec2 = new int[3];
		vec1[0] = this.x;
		vec1[1] = this.y;
		vec1[2] = this.z;
		vec2[0] = v.x;
		vec2[1] = v.y;
		vec2[2] = v.z;
		return VecDot(vec1,vec2);
	}
	/**
	 * Same computation as the instance dot, usable without a receiver.
	 */
	public static int dot(Vector3D v1, Vector3D v2) {
		int[] vec1 = new int[3];
		int[] vec2 = new int[3];
		vec1[0] = v1.x;
		vec1[1] = v1.y;
		vec1[2] = v1.z;
		vec2[0] = v2.x;
		vec2[1] = v2.y;
		vec2[2] = v2.z;
		return VecDot(vec1,vec2);		
	}
	public void cross(Vector3D v2) {
		int[] vec1 = new int[3];
		int[] vec2 = new int[3];
		vec1[0] = this.x;
		vec1[1] = this.y;
		vec1[2] = this.z;
		vec2[0] = v2.x;
		vec2[1] = v2.y;
		vec2[2] = v2.z;
		// The native routine leaves the product in its first array, so this vector becomes this ×
		// v2.
		VecCross(vec1, vec2);
		this.x = vec1[0];
		this.y = vec1[1];
		this.z = vec1[2];
	}
	/**
	 * Both operands are copied before the call, so either may be this itself.
	 */
	public void cross(Vector3D v1, Vector3D v2) {
		int[] ret = new int[3];
		int[] vec1 = new int[3];
		int[] vec2 = new int[3];
		vec1[0] = v1.x;
		vec1[1] = v1.y;
		vec1[2] = v1.z;
		vec2[0] = v2.x;
		vec2[1] = v2.y;
		vec2[2] = v2.z;
		VecCross2(ret, vec1, vec2);
		this.x = ret[0];
		this.y = ret[1];
		this.z = ret[2];
	}
}
