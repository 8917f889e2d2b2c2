/*
 * Wraps an image held by native code under an integer handle. use hands the raw bytes to
 * createImage and wraps the returned handle in an ImageImpl, and unuse stops any playback and
 * releases the handle. The playback methods throw ILLEGAL_STATE unless ready(). play starts the
 * native animation through the presenter panel's graphics while holding the ScreenUpdater lock,
 * and paint redraws a frame into a graphics context that the caller has already set up.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

class MediaImageImpl extends MediaDataImpl implements MediaImage {
    /**
     * Native image handle returned by createImage; 0 means none, which unuse restores and paint
     * checks before drawing.
     */
    int mediaID;
    private ImageImpl image;
    private Object finalizer;

    static {
	init();
    }

    MediaImageImpl(String name) {
	super(name);
	initializeFinalizer();
    }

    public Image getImage() {
	if (disposed)
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media image already disposed");
	return image;
    }

    public int getWidth() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media image is not usable");
	return image.getWidth();
    }

    public int getHeight() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media image is not usable");
	return image.getHeight();
    }

    void use(byte[] data) throws ConnectionException, UIException {
	mediaID = createImage(data);
	image = new ImageImpl(mediaID, this);
    }

    public void unuse() {
	// ready() is tested first because stop() throws ILLEGAL_STATE on an unusable image.
	if (ready() && isPlaying())
	    stop();
	super.unuse();
	// The handle is copied and the field zeroed before disposeImage, so that paint no longer draws
	// with it; the wrapper's imageID is also cleared.
	if (mediaID != 0) {
	    int id = mediaID;
	    mediaID = 0;
	    disposeImage(id);
	    if (image != null)
		image.imageID = 0;
	}
    }

    public void play(VisualPresenter pre, int dx, int dy, int itt) {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media image is not usable");
	Frame frm = pre.panel;
	// With no panel there is no graphics context to draw into, so play returns without starting
	// anything.
	if (frm == null)
	    return;
	if (isPlaying(mediaID))
	    stop(mediaID);
	try {
	    // The lock covers changing the shared panel graphics' clip and issuing start; finally
	    // releases it even if start throws.
	    ScreenUpdater.lock();
	    Graphics g = frm.impl.graphics;
	    // A hidden presenter gets a zero-sized clip at (-1, -1), so the animation starts but draws
	    // nothing on screen.
	    if (pre.visible)
		pre.setupClipping(g);
	    else
		g.setClipInternal(-1, -1, 0, 0);
	    start(g.id, mediaID, dx, dy, itt);
	} finally {
	    ScreenUpdater.unlock();
	}
    }

    public void stop() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media image is not usable");
	stop(mediaID);
    }

    public boolean isPlaying() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media image is not usable");
	return isPlaying(mediaID);
    }

    /**
     * Paint this image in the specified graphics context which has already
     * been setup.
     */
    void paint(Graphics g, int x, int y, int itt) {
	if (mediaID != 0)
	    update(g.id, mediaID, x, y, itt);
    }

    private static native void init();

    private static native int createImage(byte[] bin);

    private static native void start(int g, int id, int x, int y, int itt);

    private static native void update(int g, int id, int x, int y, int itt);

    private static native boolean isPlaying(int id);

    private static native void stop(int id);

    private static native void disposeImage(int id);

    private native void initializeFinalizer();
}
