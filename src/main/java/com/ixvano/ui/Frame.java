/*
 * Base of every screen: holds geometry, colors, border and soft-key labels, and hands drawing to a
 * FrameImpl chosen by subclass. Changes reach the screen only while this frame is
 * Display.current_frame, through ScreenUpdater or the soft-button labels.
 */
package com.ixvano.ui;

public abstract class Frame
{

    public static final int SOFT_KEY_1 = 0;
    public static final int SOFT_KEY_2 = 1;

    static final int defaultBackground = Graphics.white;
    int bgcolor = defaultBackground;

    static final int defaultForeground = Graphics.black;
    int color = defaultForeground;

    int x;
    int y;
    int width;
    int height;
    int left;
    int top;
    int right;
    int bottom;
    int border_width = 0;
    static final int BORDER_SOLID = 1;
    int border;

    Frame parent;

    String softLabel1;
    String softLabel2;
    boolean softLabelShown = false;

    FrameImpl impl;
    ScreenUpdater screenUpdater;

    public Frame()
    {
        this(null);
    }

    Frame(Frame parent)
    {
        this.screenUpdater = ScreenUpdater.getInstance();
        this.parent = parent;
        width = Display.getWidth();
        height  = Display.getHeight();
        // right and bottom are last pixel indices, so a width of 240 gives right 239;
        // FrameImpl.setBorder narrows these bounds.
        right = width - 1;
        bottom = height - 1;

        // parent is assigned first because the FrameImpl constructor reads frame.parent to choose
        // its Graphics.
        impl = createImpl(this);
    }

    static FrameImpl createImpl(Frame frame)
    {
        // Canvas is tested before Panel, and any other subclass gets a plain FrameImpl.
        if (frame instanceof Canvas) {
            return new CanvasImpl((Canvas)frame);
        } else if (frame instanceof Panel) {
            return new PanelImpl((Panel)frame);
        } else {
            return new FrameImpl(frame);
        }
    }

    public final int getHeight()
    {
        // Height comes from the impl, so an impl subclass can report a logical height; width is
        // always the stored value.
        return impl.getLogicalHeight();
    }

    public final int getWidth()
    {
        return width;
    }

    public void setBackground(int bgcolor)
    {
        // The color is only stored; nothing is redrawn until the next paint.
        if (Graphics.validColor(bgcolor)) {
            this.bgcolor = bgcolor;
        } else {
            throw new IllegalArgumentException("Invalid color");
        }
    }

    public void setSoftLabel(int softKey, String label)
    {
        if (softKey == SOFT_KEY_1) {
            this.softLabel1 = label;
        } else if (softKey == SOFT_KEY_2) {
            this.softLabel2 = label;
        } else {
            throw new IllegalArgumentException("Invalid soft key #");
        }
        // Labels are stored even for a frame not on screen; FrameImpl.showSoftLabel sends them
        // when it is shown.
        if (Display.current_frame == this) {
            Display.setSoftButtonLabels(softLabel1, softLabel2);
        }
    }

    /**
     * Does nothing here; EventHandler passes key and resume events through it.
     */
    void processEvent(int type, int code)
    {
    }

    void repaint()
    {
        // Repaint requests from a frame that is not on screen are dropped.
        if (Display.current_frame == this) {
            screenUpdater._notify(this);
        }
    }

    void paint(Graphics g)
    {
        int x = this.x;
        int y = this.y;
        int w = this.width;
        int h = this.height;
        if (border == BORDER_SOLID) {
            g.setColor(color);
            g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
            // solid border, inset by one pixel
            g.drawRect(x+1, y+1, w-2, h-2);
        }
    }
}
