/*
 * A label that fills its bounds with the background colour and draws an image centred within them.
 * Setting an image makes the default size exactly the image size and lays out any owning panel
 * again.
 */
package com.ixvano.ui;

public final class ImageLabel extends Component {
    private Image image;

    public ImageLabel() {
        // With no image, the default size is two font widths by one font height.
        setDefaultWidth(Font.defaultWidth * 2);
        setDefaultHeight(Font.defaultHeight);
    }

    public ImageLabel(Image image) {
        setImage(image);
    }

    public void setImage(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        synchronized (this) {
            this.image = image;
            setDefaultWidth(width);
            setDefaultHeight(height);
        }
        if (panel != null) {
            panel.layout();
        }
    }

    void paint(Graphics g) {
        Image image;
        int x;
        int y;
        int width;
        int height;
        // Fields are taken under the lock so a concurrent setImage cannot change them partway
        // through painting.
        synchronized (this) {
            image = this.image;
            x = this.x;
            y = this.y;
            width = this.width;
            height = this.height;
        }
        g.setColor(bgcolor);
        g.fillRect(x, y, width, height);

        // Draw image.
        if (image != null) {
            try {
                int w = image.getWidth();
                int h = image.getHeight();
                // Example: width 50 and an image 30 wide shifts x by 10; an image as wide as the
                // label or wider starts at the left edge.
                if (width > w) {
                    x += (width - w) / 2; // adjust center
                }
                if (height > h) {
                    y += (height - h) / 2; // adjust center
                }
                g.drawImage(image, x, y);

            } catch (UIException e) {
            }
        }
    }
}
