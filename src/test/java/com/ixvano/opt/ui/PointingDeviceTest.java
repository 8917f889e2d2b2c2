/*
 * Tests PointingDevice against the emulated screen. The test sets phone.Screen's pointer fields
 * and sends key events, then waits for pixels of a white canvas to change as the cursor is drawn
 * and cleared. Enabling the device starts reporting the pointer; disabling it gives -1 coordinates
 * and waits for the canvas's move check to reach 0.
 */
package com.ixvano.opt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvano.ui.Apps;
import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;

import phone.Screen;

public class PointingDeviceTest {
    public static class App extends IApplication {
        public void start() {
            Display.setCurrent(new Canvas() {
                public void paint(Graphics g) {
                    g.setColor(Graphics.getColorOfName(Graphics.WHITE));
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * Places the pointer by writing the screen's fields, which getX and getY report once the
     * device is enabled.
     */
    static void moveTo(int x, int y) {
        Screen.pointerX = x;
        Screen.pointerY = y;
    }

    @Test
    public void pointerFollowsTheMouseAndItsCursorIsDrawn() throws Throwable {
        Apps.launch(App.class.getName());
        // Waits for the white fill, so the later pixel checks start from a known background.
        Apps.awaitPixel(100, 100, 0xFFFFFF);
        moveTo(100, 100);
        assertFalse(PointingDevice.isEnabled());
        // The result is -1 while the device is disabled, even with the pointer at 100,100.
        assertEquals(-1, PointingDevice.getX());
        PointingDevice.setEnabled(true);
        assertTrue(PointingDevice.isEnabled());
        assertEquals(100, PointingDevice.getX());
        assertEquals(100, PointingDevice.getY());

        // Pressing key 23 draws a black cursor that follows the pointer and leaves white behind
        // it. Pressing key 25 later clears the cursor.
        Screen.key(23, true);
        Apps.awaitPixel(100, 100, 0);
        moveTo(60, 50);
        Apps.awaitPixel(60, 50, 0);
        assertEquals(0xFFFFFF, Apps.pixel(100, 100));
        Screen.key(23, false);
        // A short pause between the release and the next press.
        Thread.sleep(50);
        Screen.key(25, true);
        Apps.awaitPixel(60, 50, 0xFFFFFF);

        PointingDevice.setEnabled(false);
        assertEquals(-1, PointingDevice.getX());
        assertEquals(-1, PointingDevice.getY());
        // After disabling, waits until the canvas's ApdMoveChk drops to 0.
        Apps.await(() -> ApdCanvas.ApdMoveChk == 0);
    }
}
