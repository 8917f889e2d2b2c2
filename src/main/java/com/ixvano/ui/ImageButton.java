/*
 * A button that fills a background, draws a border that shows focus and press state, and centres
 * an image inside a 2-pixel margin. Setting an image changes the default size to the image plus 4
 * pixels and asks any owning panel to lay out again.
 */
package com.ixvano.ui;

public class ImageButton extends AbstractButton {
    private Image image;

    public ImageButton() {
        // With no image, the default size is a quarter of the display width by one font line plus
        // 4 pixels.
        setDefaultWidth(Display.getWidth() / 4);
        setDefaultHeight(Font.defaultHeight + 4);
    }

    public ImageButton(Image img) {
        setImage (img);
    }

    public void setImage(Image image) {
        // The 4 extra pixels leave a 2-pixel margin on each side, so a 20x10 image gives a 24x14
        // default. The image must be non-null.
        int w = image.getWidth() + 4;
        int h = image.getHeight() + 4;
        synchronized (this) {
            this.image = image;
            setDefaultWidth(w);
            setDefaultHeight(h);
        }
        if (panel != null) {
            panel.layout();
        }
    }

    void paint(Graphics g) {
        int width;
        int height;
        Image image;
        // Fields are copied under the lock so a concurrent setImage cannot mix old and new values
        // during painting.
        synchronized (this) {
            width = this.width;
            height = this.height;
            image = this.image;
        }
        // If width, height are bigger enough then
        // draws inside-background-color.
        if (width > 4 && height > 4) {
            g.setColor(bgcolor);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }

        // Draw border rect.
        g.setColor(color);
        if (enabled) {
            if (focused && !pressed) {
                // A focused button that is not pressed gets a 2-pixel border; any other enabled
                // state gets a thin border.
                if (width > 2 && height > 2) {
                    g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
                    g.drawRect(x + 1, y + 1, width - 2, height - 2);
                }
            } else {
                if (width > 3 && height > 3) {
                    g.drawRect(x + 1, y + 1, width - 3, height - 3);
                }
            }
        }

        // Draw image.
        if (image != null) {
            try {
                int w = image.getWidth();
                int h = image.getHeight();
                int x0 = x + 2;
                int y0 = y + 2;
                if (width > w) {
                    // Example: width 30 and an image 20 wide gives x0 = x + 2 + (30 - 4 - 20) / 2
                    // = x + 5.
                    x0 += (width - 4 - w) / 2; // adjust center
                }
                if (height > h) {
                    y0 += (height - 4 - h) / 2; // adjust center
                }
                g.drawImage(image, x0, y0);

            } catch (UIException e) {
            }
        }
    }
}
