/*
 * Holds a 3-row by 4-column integer affine matrix in twelve public fields and does its arithmetic
 * through native routines. Each operation packs the fields row by row into a 12-int array (row r,
 * column c at index r*4+c), hands that array to a native function, and copies the result back into
 * the fields. The rotation setters write only the left 3x3 block, so the fourth column survives
 * them. setIdentity, lookAt and both mul forms overwrite all twelve fields. transform applies the
 * matrix to a Vector3D through the same packing.
 */
package com.ixvano.opt.ui.j3d;

public class AffineTrans {
	/**
	 * The digit pair in each name is row then column; column 3 is the one the rotation setters
	 * leave alone, and no fourth row is stored.
	 */
	public int m00, m01, m02, m03;
	public int m10, m11, m12, m13;
	public int m20, m21, m22, m23;
	
	/**
	 * Leaves all twelve fields at zero, so call setIdentity or a setter before using the object as
	 * a transform.
	 */
	public AffineTrans() {
	}
	public AffineTrans(int m00, int m01, int m02, int m03,
					   int m10, int m11, int m12, int m13,
					   int m20, int m21, int m22, int m23) {
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m03 = m03;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m13 = m13;
		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;
		this.m23 = m23;
	}

	private static native void AffSetRotateX(int[] dst, int angle);
	private static native void AffSetRotateY(int[] dst, int angle);
	private static native void AffSetRotateZ(int[] dst, int angle);
	private static native void AffSetRotateV(int[] dst, int[] vec, int angle);
	
	private static native void AffLookAt(int[] dst, int[] a, int[] b, int[] c);
	
	private static native void AffSetIdentity(int[] dst);
	private static native void AffMul(int[] dst, int[] b);
	private static native void AffMul2(int[] dst, int[] a, int[] b);
	private static native void AffTransform(int[] dst, int[] a, int[] b);

	/**
	 * Writes one field chosen by row (0 to 2) and column (0 to 3); any other index throws
	 * ArrayIndexOutOfBoundsException before anything is written, e.g. setElement(1, 3, v) sets m13
	 * while setElement(3, 0, v) throws.
	 */
	public void setElement(int row, int column, int value) {
		if (row == 0) {
			if (column == 0)
				m00 = value;
			else if (column == 1)
				m01 = value;
			else if (column == 2)
				m02 = value;
			else if (column == 3)
				m03 = value;
			else
				throw new ArrayIndexOutOfBoundsException();
		} else if (row == 1) {
			if (column == 0)
				m10 = value;
			else if (column == 1)
				m11 = value;
			else if (column == 2)
				m12 = value;
			else if (column == 3)
				m13 = value;
			else
				throw new ArrayIndexOutOfBoundsException();
		} else if (row == 2) {
			if (column == 0)
				m20 = value;
			else if (column == 1)
				m21 = value;
			else if (column == 2)
				m22 = value;
			else if (column == 3)
				m23 = value;
			else
				throw new ArrayIndexOutOfBoundsException();
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public void setElement(int m00, int m01, int m02, int m03,
			   int m10, int m11, int m12, int m13,
			   int m20, int m21, int m22, int m23) {
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m03 = m03;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m13 = m13;
		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;
		this.m23 = m23;
	}
	/**
	 * Replaces a whole row, with t going to column 3; rows other than 0 to 2 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setRow(int row, int x, int y, int z, int t) {
		if (row == 0) {
			this.m00 = x;
			this.m01 = y;
			this.m02 = z;
			this.m03 = t;
		} else if (row == 1) {
			this.m10 = x;
			this.m11 = y;
			this.m12 = z;
			this.m13 = t;
		} else if (row == 2) {
			this.m20 = x;
			this.m21 = y;
			this.m22 = z;
			this.m23 = t;
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
	/**
	 * Replaces the three entries of one column, x to row 0, y to row 1, z to row 2; columns other
	 * than 0 to 3 throw ArrayIndexOutOfBoundsException.
	 */
	public void setColumn(int column, int x, int y, int z) {
		if (column == 0) {
			this.m00 = x;
			this.m10 = y;
			this.m20 = z;
		} else if (column == 1) {
			this.m01 = x;
			this.m11 = y;
			this.m21 = z;
		} else if (column == 2) {
			this.m02 = x;
			this.m12 = y;
			this.m22 = z;
		} else if (column == 3) {
			this.m03 = x;
			this.m13 = y;
			this.m23 = z;
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
	public void setIdentity() {
		// The native routine fills this fresh array, which is then unpacked in the same row-major
		// order used everywhere in this class.
		int[] ret = new int[12];
		AffSetIdentity(ret);
		this.m00 = ret[0];
		this.m01 = ret[1];
		this.m02 = ret[2];
		this.m03 = ret[3];
		this.m10 = ret[4];
		this.m11 = ret[5];
		this.m12 = ret[6];
		this.m13 = ret[7];
		this.m20 = ret[8];
		this.m21 = ret[9];
		this.m22 = ret[10];
		this.m23 = ret[11];
	}
	/**
	 * Combines this matrix with b through AffMul, which receives this matrix's packed copy as both
	 * an input and the output, so the result is read back from aaff. Because b is copied into baff
	 * before any field changes, b may be this object.
	 */
	public void mul(AffineTrans b) {
		int[] aaff = new int[12];
		int[] baff = new int[12];
		aaff[0] = this.m00;
		aaff[1] = this.m01;
		aaff[2] = this.m02;
		aaff[3] = this.m03;
		aaff[4] = this.m10;
		aaff[5] = this.m11;
		aaff[6] = this.m12;
		aaff[7] = this.m13;
		aaff[8] = this.m20;
		aaff[9] = this.m21;
		aaff[10] = this.m22;
		aaff[11] = this.m23;
		baff[0] = b.m00;
		baff[1] = b.m01;
		baff[2] = b.m02;
		baff[3] = b.m03;
		baff[4] = b.m10;
		baff[5] = b.m11;
		baff[6] = b.m12;
		baff[7] = b.m13;
		baff[8] = b.m20;
		baff[9] = b.m21;
		baff[10] = b.m22;
		baff[11] = b.m23;
		AffMul(aaff, baff);
		this.m00 = aaff[0];
		this.m01 = aaff[1];
		this.m02 = aaff[2];
		this.m03 = aaff[3];
		this.m10 = aaff[4];
		this.m11 = aaff[5];
		this.m12 = aaff[6];
		this.m13 = aaff[7];
		this.m20 = aaff[8];
		this.m21 = aaff[9];
		this.m22 = aaff[10];
		this.m23 = aaff[11];
	}
	/**
	 * Stores the combination of a and b in this matrix. Both operands are copied into arrays and
	 * the native call writes a separate ret array before any field changes, so a or b may be this
	 * object itself.
	 */
	public void mul(AffineTrans a, AffineTrans b) {
		int[] ret = new int[12];
		int[] aaff = new int[12];
		int[] baff = new int[12];
		aaff[0] = a.m00;
		aaff[1] = a.m01;
		aaff[2] = a.m02;
		aaff[3] = a.m03;
		aaff[4] = a.m10;
		aaff[5] = a.m11;
		aaff[6] = a.m12;
		aaff[7] = a.m13;
		aaff[8] = a.m20;
		aaff[9] = a.m21;
		aaff[10] = a.m22;
		aaff[11] = a.m23;
		baff[0] = b.m00;
		baff[1] = b.m01;
		baff[2] = b.m02;
		baff[3] = b.m03;
		baff[4] = b.m10;
		baff[5] = b.m11;
		baff[6] = b.m12;
		baff[7] = b.m13;
		baff[8] = b.m20;
		baff[9] = b.m21;
		baff[10] = b.m22;
		baff[11] = b.m23;
		AffMul2(ret, aaff, baff);
		this.m00 = ret[0];
		this.m01 = ret[1];
		this.m02 = ret[2];
		this.m03 = ret[3];
		this.m10 = ret[4];
		this.m11 = ret[5];
		this.m12 = ret[6];
		this.m13 = ret[7];
		this.m20 = ret[8];
		this.m21 = ret[9];
		this.m22 = ret[10];
		this.m23 = ret[11];
	}
	/**
	 * Only indices 0-2, 4-6 and 8-10 of the native result are copied, so m03, m13 and m23 keep
	 * their previous values; setRotateY, setRotateZ and setRotateV follow the same rule.
	 */
	public void setRotateX(int angle) {
		int[] aff = new int[12];
		AffSetRotateX(aff, angle);
		this.m00 = aff[0];
		this.m01 = aff[1];
		this.m02 = aff[2];
		this.m10 = aff[4];
		this.m11 = aff[5];
		this.m12 = aff[6];
		this.m20 = aff[8];
		this.m21 = aff[9];
		this.m22 = aff[10];
	}
	public void setRotateY(int angle) {
		int[] aff = new int[12];
		AffSetRotateY(aff, angle);
		this.m00 = aff[0];
		this.m01 = aff[1];
		this.m02 = aff[2];
		this.m10 = aff[4];
		this.m11 = aff[5];
		this.m12 = aff[6];
		this.m20 = aff[8];
		this.m21 = aff[9];
		this.m22 = aff[10];
	}
	public void setRotateZ(int angle) {
		int[] aff = new int[12];
		AffSetRotateZ(aff, angle);
		this.m00 = aff[0];
		this.m01 = aff[1];
		this.m02 = aff[2];
		this.m10 = aff[4];
		this.m11 = aff[5];
		this.m12 = aff[6];
		this.m20 = aff[8];
		this.m21 = aff[9];
		this.m22 = aff[10];
	}
	/**
	 * Copies the axis components into a 3-int array before the native call; like the other
	 * rotation setters it leaves column 3 untouched.
	 */
	public void setRotateV(Vector3D a, int angle) {
		int[] aff = new int[12];
		int[] vec = new int[3];
		vec[0] = a.x;
		vec[1] = a.y;
		vec[2] = a.z;
		AffSetRotateV(aff, vec, angle);
		this.m00 = aff[0];
		this.m01 = aff[1];
		this.m02 = aff[2];
		this.m10 = aff[4];
		this.m11 = aff[5];
		this.m12 = aff[6];
		this.m20 = aff[8];
		this.m21 = aff[9];
		this.m22 = aff[10];
	}
	/**
	 * Copies eye, target and up into separate 3-int arrays and lets AffLookAt fill all twelve
	 * entries, so every earlier value of this matrix, column 3 included, is replaced.
	 */
	public void lookAt(Vector3D eye, Vector3D target, Vector3D up) {
		int[] eyeint = new int[3];
		int[] targetint = new int[3];
		int[] upint = new int[3];
		int[] aff = new int[12];
		eyeint[0] = eye.x;
		eyeint[1] = eye.y;
		eyeint[2] = eye.z;
		targetint[0] = target.x;
		targetint[1] = target.y;
		targetint[2] = target.z;
		upint[0] = up.x;
		upint[1] = up.y;
		upint[2] = up.z;
		AffLookAt(aff, eyeint, targetint, upint);
		m00 = aff[0];
		m01 = aff[1];
		m02 = aff[2];
		m03 = aff[3];
		m10 = aff[4];
		m11 = aff[5];
		m12 = aff[6];
		m13 = aff[7];
		m20 = aff[8];
		m21 = aff[9];
		m22 = aff[10];
		m23 = aff[11];
	}
	/**
	 * Applies this matrix to src and writes the three results into dst. src and the matrix are
	 * copied before dst is touched, so the same Vector3D may be passed as both src and dst.
	 */
	public void transform(Vector3D src, Vector3D dst) {
		int[] srci = new int[3];
		int[] dsti = new int[3];
		int[] aff = new int[12];
		srci[0] = src.x;
		srci[1] = src.y;
		srci[2] = src.z;
		aff[0] = this.m00;
		aff[1] = this.m01;
		aff[2] = this.m02;
		aff[3] = this.m03;
		aff[4] = this.m10;
		aff[5] = this.m11;
		aff[6] = this.m12;
		aff[7] = this.m13;
		aff[8] = this.m20;
		aff[9] = this.m21;
		aff[10] = this.m22;
		aff[11] = this.m23;
		AffTransform(dsti, aff, srci);
		dst.x = dsti[0];
		dst.y = dsti[1];
		dst.z = dsti[2];
	}
}
