/*
 * Describes one sprite for Graphics2 through package fields. It holds a source rectangle in an
 * image (sx, sy, width, height), a screen position (dx, dy), a visibility flag, a flip mode and a
 * render mode. The constructors check the image and size, and the setters check the modes. The
 * position and source origin are not range-checked.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Image;

/**
 * A part of an image, placed on the screen and drawn by
 * {@link Graphics2#drawSpriteSet(SpriteSet)}.
 */
public class Sprite {
    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    /**
     * FLIP_BOTH is 3, the same as FLIP_HORIZONTAL | FLIP_VERTICAL.
     */
    public static final int FLIP_BOTH = 3;

    public static final int RENDER_NORMAL = 0;
    public static final int RENDER_SEMI_TRANSPARENT = 1;

    Image image;
    int sx, sy;
    private int width, height;
    int dx, dy;
    /**
     * A new sprite is visible, unflipped and drawn in normal mode.
     */
    boolean visible = true;
    int flipMode = FLIP_NONE;
    int renderMode = RENDER_NORMAL;

    public Sprite(Image image) {
        // Uses the whole image as the source rectangle. A null image throws NullPointerException
        // from getWidth before the other constructor runs.
        this(image, 0, 0, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int sx, int sy, int width, int height) {
        if (image == null) {
            throw new NullPointerException();
        }
        // A zero width or height is accepted.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }
        this.image = image;
        this.sx = sx;
        this.sy = sy;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setLocation(int x, int y) {
        dx = x;
        dy = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlipMode(int mode) {
        // Accepts exactly the range 0 to 3.
        if (mode < FLIP_NONE || mode > FLIP_BOTH) {
            throw new IllegalArgumentException("Invalid flip mode");
        }
        flipMode = mode;
    }

    public void setRenderMode(int mode) {
        if (mode != RENDER_NORMAL && mode != RENDER_SEMI_TRANSPARENT) {
            throw new IllegalArgumentException("Invalid render mode");
        }
        renderMode = mode;
    }
}
