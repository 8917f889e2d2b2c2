/*
 * Media resource that supplies an image along with its width and height.
 */
package com.ixvano.ui;

public interface MediaImage extends MediaResource {
	Image getImage();
	int getWidth();
	int getHeight();
}
