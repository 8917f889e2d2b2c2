/*
 * Draws a Frame: owns its Graphics, clears to the background color and calls Frame.paint, and runs
 * the shown, enable and disable steps. A child frame's Graphics is created from its parent's.
 */
package com.ixvano.ui;

class FrameImpl
{

    Frame frame;
    Graphics graphics;

    FrameImpl(Frame frame)
    {
        this.frame = frame;
        Frame parent = frame.parent;
        if (parent != null) {
            graphics = Graphics.create(parent.impl.graphics);
        } else {
            graphics = Graphics.create(frame);
        }
    }

    int getLogicalHeight()
    {
        return frame.height;
    }

    int getBackground()
    {
        return frame.bgcolor;
    }

    void setBorder(int border)
    {
        frame.border = border;
        if (border == Frame.BORDER_SOLID) {
            // A solid border is 2 pixels wide, so a 240 by 320 frame gets left 2, top 2, right
            // 237, bottom 317; any other value only stores border.
            frame.border_width = 2;
            frame.left = 2;
            frame.top = 2;
            frame.right = frame.width - 3;
            frame.bottom = frame.height - 3;
        }
    }

    void paint()
    {
        Graphics g = graphics;
        // lock and unlock bracket the whole drawing, and the clip keeps update inside the frame's
        // rectangle.
        g.lock();
        g.reset();
        g.setOrigin(0, 0);
        g.setClip(frame.x, frame.y, frame.width, frame.height);

        update(graphics);

        g.unlock(true);
    }

    void update(Graphics g)
    {
        // clear to the background color, then let the frame paint itself
        g.setColor(frame.bgcolor);
        g.fillRect(frame.x, frame.y, frame.width, frame.height);

        frame.paint(g);
    }

    void showSoftLabel()
    {
        Display.setSoftButtonLabels(frame.softLabel1, frame.softLabel2);
    }

    void enable()
    {
        graphics.setEnabled(true);
        shown();
    }

    void disable()
    {
        // hidden is skipped when the frame on screen draws through sub-graphics.
        if (!Display.current_frame.impl.graphics.isSubGraphics()) {
            hidden();
        }
        graphics.setEnabled(false);
    }

    void shown()
    {
        showSoftLabel();
        Display.indicateScrollable(false);

        // do bgcolor
        graphics.setColor(frame.bgcolor);
        graphics.fillRect(frame.x, frame.y, frame.width, frame.height);

	// The fill gives an immediate background; repaint then queues a full paint only if this frame
	// is current.
	frame.repaint();
    }

    void hidden()
    {
    }

    void disabled()
    {
    }
}
