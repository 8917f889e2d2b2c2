package com.ixvano.ui;

import java.util.Hashtable;

/**
 * Shows a MediaImage and registers itself under that image's media ID, so fireMediaEvent can route
 * events to this presenter's listener.
 */
public class VisualPresenter extends Component implements MediaPresenter {
    protected final static int MIN_VENDOR_VISUAL_EVENT = 64;
    protected final static int MAX_VENDOR_VISUAL_EVENT = 127;
    protected final static int MIN_VENDOR_ATTR = 64;
    protected final static int MAX_VENDOR_ATTR = 127;

    public static final int VISUAL_PLAYING = 1;
    public static final int VISUAL_STOPPED = 2;
    public static final int VISUAL_COMPLETE = 3;

    /** Attribute for the image's display position on the x axis. */
    public static final int IMAGE_XPOS = 1;

    /** Attribute for the image's display position on the y axis. */
    public static final int IMAGE_YPOS = 2;

    /** Offset of the image on the x axis, subtracted from the component's x coordinate. */
    int image_xpos = 0;
    /** Offset of the image on the y axis, subtracted from the component's y coordinate. */
    int image_ypos = 0;

    private MediaImageImpl mediaImage;

    private boolean positionFixed = false;

    private MediaListener listener;

    /**
     * Maps a media ID to the presenter currently holding that image. A later setImage with the
     * same ID replaces the earlier entry.
     */
    private static Hashtable presenters = new Hashtable();

    // Set when play() is requested before a panel is set; playback
    // then starts in addedTo() or shown().
    private boolean pending = false;

    /**
     * Creates a VisualPresenter whose default size is twice the default
     * font width by the default font height.
     */
    public VisualPresenter() {
        setDefaultWidth(Font.defaultWidth * 2);
        setDefaultHeight(Font.defaultHeight);
    }

    /**
     * The centering offsets are computed once per image. setImage clears positionFixed so the next
     * layout recomputes them.
     */
    synchronized void layout() {
        super.layout();
        int w = width;
        int h = height;
        if (positionFixed == false) {
            // If the image is not ready, positionFixed stays false and the next layout tries
            // again.
            if (mediaImage != null && mediaImage.ready()) {
                int iw = mediaImage.getWidth();
                int ih = mediaImage.getHeight();

                // Center the image when the component is larger than it
                if (w > iw)
                    image_xpos = (iw - w) / 2;

                if (h > ih)
                    image_ypos = (ih - h) / 2;

                // This is set even when neither axis was centered, so later layouts never
                // overwrite offsets given through setAttribute.
                positionFixed = true;
            }
        }
    }

    /**
     * Assigns the media data object <I>aData</I> to this VisualPresenter.
     * @param aData Media data object to be set
     * @throws NullPointerException When <I>aData</I> is null
     * @throws UIException When <I>aData</I> is not a media image
     */
    @Override
    public void setData(MediaData aData) {
        if (aData == null) throw new NullPointerException();
        if (aData instanceof MediaImage) {
        	setImage((MediaImage) aData);
        } else {
            throw new UIException(UIException.UNSUPPORTED_FORMAT,
                                  "Unknown media data");
        }
    }

    /**
     * Sets a MediaImage.
     * @param anImage A MediaImage to be played
     * @throws NullPointerException When <I>anImage</I> is null.
     * @throws UIException When the current media image is playing,
     * or the given media image cannot be used.
     */
    public void setImage(MediaImage anImage) {
        if (anImage == null) throw new NullPointerException();

        synchronized (this) {
            // A playing image cannot be replaced. The old image's registration is dropped before
            // the new one is added.
            if (mediaImage instanceof MediaImageImpl) {
                MediaImageImpl img = (MediaImageImpl) mediaImage;
                if (img.ready() && img.isPlaying()) {
                    throw new UIException(UIException.ILLEGAL_STATE,
                                          "Media image can't be set while playing");
                }
                presenters.remove(new Integer(img.mediaID));
            }

            if (anImage instanceof MediaImageImpl) {
                mediaImage = (MediaImageImpl) anImage;
                positionFixed = false;

                // The default size follows the image, so layout sizes the component to fit it.
                setDefaultWidth(anImage.getWidth());
                setDefaultHeight(anImage.getHeight());

                int mid = ((MediaImageImpl) anImage).mediaID;
                presenters.put(new Integer(mid), this);
            } else {
                throw new UIException(UIException.UNSUPPORTED_FORMAT,
                                      "Unknown media image");
            }
        }

        // This runs outside the lock, and re-lays out the panel so the new image gets centered.
        if (panel != null) panel.layout();
    }

    /**
     * Returns MediaResource.
     */
    @Override
    public MediaResource getMediaResource() {
        return mediaImage;
    }

    /**
     * Starts playback of a MediaImage.
     * @throws UIException When no media image is set.
     */
    @Override
    public void play() {
        if (mediaImage == null) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Media image is not set");
        }

        // Without a panel there is nowhere to draw, so playback is deferred to addedTo() or
        // shown().
        if (panel != null) {
            pending = false;
            mediaImage.play(this, x - image_xpos, y - image_ypos, bgcolor);
        } else {
            pending = true;
        }
    }

    /**
     * Stops playback of MediaImage.
     * @throws UIException When no media image is set.
     */
    @Override
    public void stop() {
        if (mediaImage == null) {
            throw new UIException(UIException.ILLEGAL_STATE,
                                  "Media image is not set");
        }

        // Stopping a deferred play only cancels the request, because the image was never started.
        if (pending) {
            pending = false;
        } else {
            mediaImage.stop();
        }
    }

    /**
     * Sets display attributes.
     *
     * @param attr Attributes to be changed
     * @param iValue Attribute value to be set
     */
    @Override
    public void setAttribute(int attr, int iValue) {
        // Any other attribute code is ignored.
        if (attr == IMAGE_XPOS) {
            image_xpos = iValue;
            repaint();
        } else if (attr == IMAGE_YPOS) {
            image_ypos = iValue;
            repaint();
        }
    }

    /**
     * Sets a MediaListener.
     *
     * @param aListener MediaListener to be set
     */
    @Override
    public void setMediaListener(MediaListener aListener) { listener = aListener; }


    /**
     * Does nothing when no presenter holds this ID or no listener is set.
     */
    static void fireMediaEvent(int aCode, int sndID) {
        Integer key = new Integer(sndID);
        VisualPresenter pre = (VisualPresenter) presenters.get(key);

        if (pre != null && pre.listener != null) {
            pre.listener.mediaAction(pre, aCode, sndID);
        }
    }

    /**
     * Always returns true, so a hidden presenter is still painted. It gets an empty clip, so
     * nothing shows.
     */
    boolean setupClipping(Graphics g) {
        if (super.setupClipping(g) == false) {
            // We're hidden
            g.setClipInternal(-1, -1, 0, 0);
        }
        return true;
    }

    void paintIfVisible(Graphics g) {
        if (visible == false) {
            g.setClipInternal(-1, -1, 0, 0);
        }
        paint(g);
    }

    /**
     * The field is read once, so a concurrent setImage cannot swap the image partway through
     * painting. The background is filled even when no image is set.
     */
    void paint(Graphics g) {
        MediaImageImpl img = mediaImage;
        int sx = x;
        int sy = y;
        int w  = width;
        int h  = height;

        g.setColor(bgcolor);
        g.fillRect(sx, sy, w, h);

        if (img == null) return;
        if (img.ready()) {
            img.paint(g, sx - image_xpos, sy - image_ypos, bgcolor);
        }
    }

    void hidden() {
        if (mediaImage == null || !mediaImage.ready())
            return;

        // This does not set pending, so shown() will not resume the playback.
        mediaImage.stop();
    }

    void shown() {
        if (mediaImage == null) return;
        if (pending) {
            mediaImage.play(this, x - image_xpos, y - image_ypos, bgcolor);
            pending = false;
        }
    }

    void addedTo(Panel p) {
        super.addedTo(p);
        if (mediaImage == null) return;
        // Deferred playback starts only on the current frame. Otherwise it waits for shown().
        if (pending && p == Display.current_frame) {
            mediaImage.play(this, x - image_xpos, y - image_ypos, bgcolor);
            pending = false;
        }
    }
}
