/*
 * Launches an i-appli whose canvas paints a fixed scene, then checks single screen pixels against
 * the geometry of each drawing call and sends keys through the phone to see them reach the canvas.
 * The app is launched once for the whole class, so every test reads the same painted frame. One
 * test draws an extra fuchsia block in the bottom-left corner, an area the others do not check.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest {
    /**
     * Colours as 0xRRGGBB, the form Apps.pixel returns once alpha is masked off.
     */
    static final int WHITE = 0xFFFFFF, RED = 0xFF0000, BLUE = 0x0000FF, YELLOW = 0xFFFF00, LIME = 0x00FF00;

    public static class App extends IApplication {
        /**
         * Static so the tests, which run outside the app, can reach the canvas the app made in
         * start.
         */
        static Board board;

        public void start() {
            board = new Board();
            Display.setCurrent(board);
        }
    }

    public static class Board extends Canvas {
        /**
         * A thread-safe list because the tests poll it from their own thread while processEvent
         * adds to it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Keypad bitmask read at the last event; while key 5 is held it reads 1 << KEY_5, and 0
         * once it is released.
         */
        volatile int held;

        Board() {
            setSoftLabel(SOFT_KEY_1, "Left");
            setSoftLabel(SOFT_KEY_2, "Right");
        }

        public void paint(Graphics g) {
            // Drawing between lock and unlock(true) reaches the screen together, as
            // lockedDrawingShowsOnUnlock checks.
            g.lock();
            g.setColor(Graphics.getColorOfName(Graphics.WHITE));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Graphics.getColorOfName(Graphics.RED));
            g.fillRect(10, 10, 20, 20);
            g.setColor(Graphics.getColorOfRGB(0, 0, 255));
            // The outline covers 40..60 in both directions, one pixel past the width, since the
            // test reads blue at 60,30 and white inside at 50,20.
            g.drawRect(40, 10, 20, 20);
            g.drawLine(70, 10, 90, 10);
            // From here coordinates shift right by 100, so the triangle spans 100..120. The
            // polyline uses points 1 and 2, (30,10) to (50,10), and lands on 130..150 at y 10,
            // while point 0 at 109,9 stays white.
            g.setOrigin(100, 0);
            g.fillPolygon(new int[] { 0, 20, 0 }, new int[] { 10, 10, 30 }, 3);
            g.drawPolyline(new int[] { 9, 30, 50 }, new int[] { 9, 10, 10 }, 1, 2);
            g.setOrigin(0, 0);
            // Only rows 100..109 of the 90..129 fill come out lime; rows 99 and 110 stay white.
            g.setClip(0, 100, 240, 10);
            g.setColor(Graphics.getColorOfName(Graphics.LIME));
            g.fillRect(0, 90, 240, 40);
            g.clearClip();
            // Copies the red square from 10..29 to 200..219, so 219,219 is red and 220,220 white.
            g.copyArea(10, 10, 20, 20, 200, 200);
            g.setColor(Graphics.getColorOfName(Graphics.BLACK));
            g.drawString("Hi", 10, 70);
            // Characters 1 and 2 of xHiy spell Hi, so the black pixel counts in the boxes at x 10
            // and x 50 must match.
            g.drawChars("xHiy".toCharArray(), 1, 2, 50, 70);

            Image img = Image.createImage(20, 20);
            Graphics ig = img.getGraphics();
            ig.setColor(Graphics.getColorOfName(Graphics.YELLOW));
            ig.fillRect(0, 0, 20, 20);
            ig.setColor(Graphics.getColorOfName(Graphics.BLUE));
            ig.fillRect(10, 0, 10, 20);
            g.drawImage(img, 150, 150);
            // Draws only the right 10 columns of the image, its blue half, at 180..189; x 190
            // stays white.
            g.drawImage(img, 180, 150, 10, 0, 10, 20);
            g.unlock(true);
        }

        public void processEvent(int type, int param) {
            // Logged as type:param; the test expects 0:5 when key 5 is pressed and 1:5 when it is
            // released.
            events.add(type + ":" + param);
            held = getKeypadState();
        }
    }

    @BeforeClass
    public static void launch() throws Throwable {
        Apps.launch(App.class.getName());
        // Waiting for the copied red square shows the first frame has reached the screen before
        // any test reads pixels.
        Apps.awaitPixel(210, 210, RED);
    }

    @Test
    public void canvasDrawsOnTheScreen() throws Exception {
        assertEquals(RED, Apps.pixel(10, 10));
        assertEquals(RED, Apps.pixel(29, 29));
        assertEquals(WHITE, Apps.pixel(30, 30));
        assertEquals(BLUE, Apps.pixel(40, 10));
        assertEquals(BLUE, Apps.pixel(60, 30));
        assertEquals(WHITE, Apps.pixel(50, 20));
        assertEquals(BLUE, Apps.pixel(80, 10));
        assertEquals(BLUE, Apps.pixel(102, 12));
        assertEquals(BLUE, Apps.pixel(140, 10));
        assertEquals(WHITE, Apps.pixel(140, 9));
        assertEquals(WHITE, Apps.pixel(5, 99));
        assertEquals(LIME, Apps.pixel(5, 100));
        assertEquals(LIME, Apps.pixel(5, 109));
        assertEquals(WHITE, Apps.pixel(5, 110));
        assertEquals(RED, Apps.pixel(219, 219));
        assertEquals(WHITE, Apps.pixel(220, 220));
        // More than ten black pixels in the 30 by 16 box ending at y 70 means the text was drawn.
        assertTrue(Apps.count(10, 55, 30, 16, 0) > 10);
        assertEquals(Apps.count(10, 55, 30, 16, 0), Apps.count(50, 55, 30, 16, 0));
    }

    @Test
    public void offScreenImageIsDrawnWholeAndInPart() throws Exception {
        assertEquals(YELLOW, Apps.pixel(155, 155));
        assertEquals(BLUE, Apps.pixel(165, 169));
        assertEquals(BLUE, Apps.pixel(180, 150));
        assertEquals(WHITE, Apps.pixel(190, 155));
    }

    @Test
    public void lockedDrawingShowsOnUnlock() throws Exception {
        Graphics g = App.board.getGraphics();
        g.lock();
        g.setColor(Graphics.getColorOfName(Graphics.FUCHSIA));
        g.fillRect(0, 230, 10, 10);
        // Still white, because the locked fill is not shown until unlock.
        assertEquals(WHITE, Apps.pixel(0, 230));
        g.unlock(true);
        assertEquals(0xFF00FF, Apps.pixel(0, 230));
    }

    @Test
    public void keysReachTheCanvasAndTheKeypadState() throws Exception {
        Board b = App.board;
        phone.Screen.key(Display.KEY_5, true);
        Apps.await(() -> b.events.contains("0:5"));
        assertEquals(1 << Display.KEY_5, b.held);
        phone.Screen.key(Display.KEY_5, false);
        Apps.await(() -> b.events.contains("1:5"));
        assertEquals(0, b.held);
        assertArrayEquals(new String[] { "Left", "Right" }, phone.Screen.softLabels());
    }
}
