/*
 * Adds 3D drawing to Graphics2 by forwarding each Graphics3D call to a native routine, passing
 * this object as the Graphics target. Vectors and AffineTrans matrices are flattened into int
 * arrays first, the matrix row by row into 12 ints in the same layout AffineTrans uses. Figures
 * and textures are passed as their int handles.
 */
package com.ixvano.opt.ui.j3d;

import com.ixvano.opt.ui.Graphics2;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.UIException;

public class Micro3DGraphics extends Graphics2 implements Graphics3D {

	/**
	 * Protected, so instances come only from subclasses or from code in this package.
	 */
	protected Micro3DGraphics() {
		super();
	}

	private static native void GraSetViewTrans(Graphics g, int[] a);
	private static native void GraSetScreenScale(Graphics g, int w, int h);
	private static native void GraSetScreenCenter(Graphics g, int w, int h);
	private static native void GraDrawFigure(Graphics g, int fig, int tex);
	private static native void GraSetSphereTexture(Graphics g, int texture, boolean forenv);
	private static native void GraSetAmbientLight(Graphics g, int color);
	private static native void GraSetDirectionLight(Graphics g, int[] a, int color);
	private static native void GraEnableLight(Graphics g, boolean ena);
	private static native void GraEnableSphereMap(Graphics g, boolean ena);
	private static native void GraEnableSemiTransparent(Graphics g, boolean ena);
	private static native void GraSetClipRect3D(Graphics g, int x, int y, int w, int h);
	
	public void setViewTrans(AffineTrans a) {
		// Same row-major packing as AffineTrans: row r, column c goes to index r*4+c.
		int[] aff = new int[12];
		aff[0] = a.m00;
		aff[1] = a.m01;
		aff[2] = a.m02;
		aff[3] = a.m03;
		aff[4] = a.m10;
		aff[5] = a.m11;
		aff[6] = a.m12;
		aff[7] = a.m13;
		aff[8] = a.m20;
		aff[9] = a.m21;
		aff[10] = a.m22;
		aff[11] = a.m23;
		GraSetViewTrans(this, aff);
	}
	public void setScreenScale(int width, int height) {
		GraSetScreenScale(this, width, height);
	}
	public void setScreenCenter(int x, int y) {
		GraSetScreenCenter(this, x, y);
	}
	/**
	 * A figure with no texture is rejected with UIException.ILLEGAL_STATE before the native call;
	 * otherwise its fig handle and its texture's tex handle are passed together.
	 */
	public void drawFigure(Figure f) {
		if (f.tex == null) {
			throw new UIException(UIException.ILLEGAL_STATE, "Can't draw Figure without Texture");
		}
		GraDrawFigure(this, f.fig, f.tex.tex);
	}
	/**
	 * Passes the texture's handle with its forenv flag; t is dereferenced directly, so a null
	 * texture throws NullPointerException.
	 */
	public void setSphereTexture(Texture t) {
		GraSetSphereTexture(this, t.tex, t.forenv);
	}
	public void enableLight(boolean ena) {
		GraEnableLight(this, ena);
	}
	public void enableSphereMap(boolean ena) {
		GraEnableSphereMap(this, ena);
	}
	public void setAmbientLight(int color) {
		GraSetAmbientLight(this, color);
	}
	public void setDirectionLight(Vector3D direction, int color) {
		// The direction's components are copied into a 3-int array in x, y, z order for the native
		// call.
		int[] dir = new int[3];
		dir[0] = direction.x;
		dir[1] = direction.y;
		dir[2] = direction.z;
		GraSetDirectionLight(this, dir, color);
	}
	public void enableSemiTransparent(boolean ena) {
		GraEnableSemiTransparent(this, ena);
	}
	public void setClipRect3D(int x, int y, int w, int h) {
		GraSetClipRect3D(this, x, y, w, h);
	}

}
