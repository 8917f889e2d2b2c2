/*
 * Declares a 3D renderer's operations: view transform, screen scale and centre, lights, sphere
 * mapping, semi-transparency, clipping and drawing a Figure.
 */
package com.ixvano.opt.ui.j3d;

public interface Graphics3D {

	void setViewTrans(AffineTrans a);
	void setScreenScale(int width, int height);
	void setScreenCenter(int x, int y);
	void drawFigure(Figure f);
	
	void setSphereTexture(Texture texture);
	
	void enableLight(boolean ena);
	void enableSphereMap(boolean ena);
	void setAmbientLight(int color);
	void setDirectionLight(Vector3D direction, int color);

	void enableSemiTransparent(boolean ena);
	
	void setClipRect3D(int x, int y, int w, int h);
}
