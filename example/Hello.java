/*
 * Shows a canvas with a 40-pixel square, a title and the code of the last key pressed. start makes
 * Box the current display. Box's processEvent changes the shared fields x, y and key, then calls
 * repaint, and paint redraws the whole screen from those fields. Arrow keys move the square by 10
 * pixels, soft key 1 puts it back at (100, 100), and soft key 2 ends the application.
 */
import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Font;
import com.ixvano.ui.Frame;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;

/**
 * A short i-appli: a box that the arrow keys move, the last key's code, and
 * soft key 2 to quit.
 */
public class Hello extends IApplication {
    public void start() {
        Display.setCurrent(new Box());
    }

    class Box extends Canvas {
        /**
         * key stays -1 until the first key press, so the screen first shows "key: -1".
         */
        int x = 100, y = 100, key = -1;

        Box() {
            setSoftLabel(Frame.SOFT_KEY_1, "Reset");
            setSoftLabel(Frame.SOFT_KEY_2, "Quit");
        }

        public void paint(Graphics g) {
            g.lock();
            g.setColor(Graphics.getColorOfName(Graphics.WHITE));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Graphics.getColorOfRGB(0, 128, 255));
            g.fillRect(x, y, 40, 40);
            g.setColor(Graphics.getColorOfName(Graphics.BLACK));
            // The outline is 39 wide so that it covers the same 40 pixels as the fill, because an
            // outline of width w spans w + 1 pixels.
            g.drawRect(x, y, 39, 39);
            g.setFont(Font.getFont(Font.FACE_SYSTEM | Font.STYLE_BOLD | Font.SIZE_LARGE));
            g.drawString("Hello, i-appli", 10, 30);
            g.setFont(Font.getDefaultFont());
            g.drawString("key: " + key, 10, getHeight() - 10);
            g.unlock(true);
        }

        public void processEvent(int type, int param) {
            // Other event types return here without a repaint.
            if (type != Display.KEY_PRESSED_EVENT) {
                return;
            }
            key = param;
            switch (param) {
            case Display.KEY_LEFT: x -= 10; break;
            case Display.KEY_RIGHT: x += 10; break;
            case Display.KEY_UP: y -= 10; break;
            case Display.KEY_DOWN: y += 10; break;
            case Display.KEY_SOFT1: x = y = 100; break;
            // No break is needed because this is the last case; control leaves the switch and
            // reaches repaint.
            case Display.KEY_SOFT2: terminate();
            }
            repaint();
        }
    }
}
