/*
 * Draws straight onto a white canvas through the Graphics2 extension and checks the screen pixels.
 * It covers frames of animated GIFs, a set of sprites with different placements and modes, and a
 * tiled image map. The GIF files come from MediaTest.writeData, which has to run before they are
 * loaded. Each test draws into its own band of the screen: y 0 to 80 for the GIFs, 100 for the
 * sprites and 150 for the map.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvano.opt.ui.Graphics2;
import com.ixvano.opt.ui.ImageMap;
import com.ixvano.opt.ui.Sprite;
import com.ixvano.opt.ui.SpriteSet;

public class Graphics2Test {
    static final int WHITE = 0xFFFFFF, RED = 0xFF0000, BLUE = 0x0000FF, YELLOW = 0xFFFF00, MAGENTA = 0xFF00FF;

    public static class App extends IApplication {
        static Canvas canvas;

        public void start() {
            canvas = new Canvas() {
                public void paint(Graphics g) {
                    g.setColor(Graphics.getColorOfName(Graphics.WHITE));
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            };
            Display.setCurrent(canvas);
        }
    }

    static Graphics2 g;
    static MediaImage anim;
    static Image half;

    @BeforeClass
    public static void launch() throws Throwable {
        // Writes the GIF resources onto the class path before anything loads them.
        MediaTest.writeData();
        Apps.launch(App.class.getName());
        // A white corner shows the first paint is done before the tests start drawing.
        Apps.awaitPixel(0, 0, WHITE);
        g = (Graphics2) App.canvas.getGraphics();
        anim = MediaManager.getImage("resource:///m-anim.gif");
        anim.use();
        // 20 by 10, with red in columns 0..9 and blue in 10..19.
        half = Image.createImage(20, 10);
        Graphics ig = half.getGraphics();
        ig.setColor(Graphics.getColorOfName(Graphics.RED));
        ig.fillRect(0, 0, 10, 10);
        ig.setColor(Graphics.getColorOfName(Graphics.BLUE));
        ig.fillRect(10, 0, 10, 10);
    }

    @Test
    public void drawNthImageDrawsThatFrame() {
        g.drawNthImage(anim, 0, 0, 0);
        g.drawNthImage(anim, 2, 40, 0);
        assertEquals(BLUE, Apps.pixel(5, 5));
        assertEquals(MAGENTA, Apps.pixel(45, 5));
        try {
            // The file has three frames, so index 3 is refused.
            g.drawNthImage(anim, 3, 0, 0);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void nthFrameOfAnOptimizedGifIsThePictureAfterThatFrame() throws Exception {
        MediaImage layers = MediaManager.getImage("resource:///m-layers.gif");
        layers.use();
        // Frame 1 is a 10 by 10 yellow patch at 20,20 over the blue 30 by 30 first frame, and the
        // drawn picture shows both: 5,55 blue and 25,75 yellow. Frame 2 adds magenta at 0,0 and
        // keeps the yellow, so 45,55 is magenta and 65,75 yellow.
        g.drawNthImage(layers, 1, 0, 50);
        g.drawNthImage(layers, 2, 40, 50);
        assertEquals(BLUE, Apps.pixel(5, 55));
        assertEquals(YELLOW, Apps.pixel(25, 75));
        assertEquals(MAGENTA, Apps.pixel(45, 55));
        assertEquals(YELLOW, Apps.pixel(65, 75));
    }

    @Test
    public void spriteSetDrawsPlacedVisibleSpritesFlippedAndBlended() {
        Sprite plain = new Sprite(half), part = new Sprite(half, 10, 0, 10, 10), flipped = new Sprite(half),
                hidden = new Sprite(half), blended = new Sprite(half);
        plain.setLocation(0, 100);
        // Shows only the blue half, at 30..39, so 42 is white.
        part.setLocation(30, 100);
        flipped.setLocation(50, 100);
        // Mirrored, so blue is at 50..59 and red at 60..69.
        flipped.setFlipMode(Sprite.FLIP_HORIZONTAL);
        hidden.setLocation(80, 100);
        hidden.setVisible(false);
        blended.setLocation(110, 100);
        blended.setRenderMode(Sprite.RENDER_SEMI_TRANSPARENT);
        SpriteSet set = new SpriteSet(new Sprite[] { plain, part, flipped, hidden, blended });
        g.drawSpriteSet(set);
        assertEquals(RED, Apps.pixel(2, 102));
        assertEquals(BLUE, Apps.pixel(12, 102));
        assertEquals(BLUE, Apps.pixel(32, 102));
        assertEquals(WHITE, Apps.pixel(42, 102));
        assertEquals(BLUE, Apps.pixel(52, 102));
        assertEquals(RED, Apps.pixel(62, 102));
        assertEquals(WHITE, Apps.pixel(82, 102));
        // Red at about half strength over white gives a red channel of 0xFF and blue near 0x7F.
        int mixed = Apps.pixel(112, 102);
        assertEquals(0xFF, mixed >> 16);
        assertEquals(0x7F, mixed & 0xFF, 1);
        try {
            // With five sprites in the set, the test expects these arguments to run past the end
            // of the array.
            g.drawSpriteSet(set, 3, 3);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    @Test
    public void imageMapDrawsTheCellsOfItsWindow() {
        Image red = Image.createImage(10, 10), blue = Image.createImage(10, 10);
        Graphics rg = red.getGraphics(), bg = blue.getGraphics();
        rg.setColor(Graphics.getColorOfName(Graphics.RED));
        rg.fillRect(0, 0, 10, 10);
        bg.setColor(Graphics.getColorOfName(Graphics.BLUE));
        bg.fillRect(0, 0, 10, 10);
        // A 3 by 2 map of 10-pixel cells, with row 0 = 0,1,-1 and row 1 = 1,-1,0, where -1 leaves
        // a cell empty.
        ImageMap map = new ImageMap(10, 10, 3, 2, new int[] { 0, 1, -1, 1, -1, 0 }, new Image[] { red, blue });
        // The window covers columns 1..2 and rows 0..1 and is drawn at 0,150. Cell (1,0)=1 gives
        // blue at 5,155, (2,0) and (1,1) are empty, and (2,1)=0 gives red at 15,165. x 25 lies
        // past the two-cell width.
        map.setWindow(1, 0, 2, 2);
        g.drawImageMap(map, 0, 150);
        assertEquals(BLUE, Apps.pixel(5, 155));
        assertEquals(WHITE, Apps.pixel(15, 155));
        assertEquals(WHITE, Apps.pixel(5, 165));
        assertEquals(RED, Apps.pixel(15, 165));
        assertEquals(WHITE, Apps.pixel(25, 155));
        try {
            // Columns 2..3 would run past the map's width of 3.
            map.setWindow(2, 0, 2, 2);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
