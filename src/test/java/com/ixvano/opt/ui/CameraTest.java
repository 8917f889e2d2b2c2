/*
 * Tests Camera inside a launched application whose canvas gives a surface to draw a picture on.
 * Camera 0 is taken once for the class, and asking for it again while held fails with
 * BUSY_RESOURCE. The tests cover single and continuous shots, reading images as streams and as
 * MediaImages, movies, and the checks on attributes and sizes.
 */
package com.ixvano.opt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvano.ui.Apps;
import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.MediaImage;
import com.ixvano.ui.UIException;

public class CameraTest {
    /**
     * Makes an empty canvas current so the test has a target to draw on; the canvas is static so
     * the test can reach it.
     */
    public static class App extends IApplication {
        static Canvas canvas;

        public void start() {
            canvas = new Canvas() {
                public void paint(Graphics g) {
                }
            };
            Display.setCurrent(canvas);
        }
    }

    static Camera camera;

    @BeforeClass
    public static void launch() throws Throwable {
        Apps.launch(App.class.getName());
        // Both tests share this one camera, so settings made in one carry over to the other in
        // whatever order JUnit runs them.
        camera = Camera.getCamera(0);
    }

    @Test
    public void cameraTakesPicturesThatAreMediaImages() throws Throwable {
        // Continuous shot is turned off first, so the first takePicture gives exactly one image.
        camera.setAttribute(Camera.DEV_CONTINUOUS_SHOT, Camera.ATTR_CONTINUOUS_SHOT_OFF);
        try {
            Camera.getCamera(0);
            fail();
        } catch (UIException e) {
            assertEquals(UIException.BUSY_RESOURCE, e.getStatus());
        }
        try {
            Camera.getCamera(1);
            fail();
        } catch (IllegalArgumentException e) {
        }
        camera.takePicture();
        assertEquals(1, camera.getNumberOfImages());
        // With continuous shot on, one takePicture gives several images, and the last of them is
        // checked.
        camera.setAttribute(Camera.DEV_CONTINUOUS_SHOT, Camera.ATTR_CONTINUOUS_SHOT_ON);
        camera.takePicture();
        int n = camera.getNumberOfImages();
        assertTrue(n > 1);
        long length = camera.getImageLength(n - 1);
        // The image length must be positive and at most getMaxImageLength, and the stream yields
        // exactly that many bytes.
        assertTrue(length > 0 && length <= camera.getMaxImageLength());
        try (InputStream in = camera.getInputStream(n - 1)) {
            assertEquals(length, in.readAllBytes().length);
        }
        MediaImage picture = camera.getImage(n - 1);
        picture.use();
        Graphics g = App.canvas.getGraphics();
        g.drawImage(picture.getImage(), 0, 0);
        int corner = Apps.pixel(0, 0);
        // The picture is drawn at the canvas corner. That pixel must be neither pure white nor
        // black, which shows that image data was really drawn.
        assertTrue(Integer.toHexString(corner), corner != 0xFFFFFF && corner != 0);

        // takeMovie leaves a single image in place of the earlier ones, and disposeImages then
        // clears it.
        camera.takeMovie();
        assertEquals(1, camera.getNumberOfImages());
        camera.getImage(0).use();
        camera.disposeImages();
        assertEquals(0, camera.getNumberOfImages());
    }

    @Test
    public void attributesAndSizesAreChecked() {
        assertTrue(camera.isAvailable(Camera.DEV_SOUND));
        assertFalse(camera.isAvailable(3));
        camera.setAttribute(Camera.DEV_QUALITY, Camera.ATTR_QUALITY_LOW);
        assertEquals(Camera.ATTR_QUALITY_LOW, camera.getAttribute(Camera.DEV_QUALITY));
        camera.setAttribute(Camera.DEV_SOUND, Camera.ATTR_VOLUME_MAX);
        assertEquals(Camera.ATTR_VOLUME_MAX, camera.getAttribute(Camera.DEV_SOUND));
        assertEquals(-1, camera.getAttribute(3));
        int[][] bad = { { Camera.DEV_CONTINUOUS_SHOT, 2 }, { Camera.DEV_QUALITY, 3 }, { Camera.DEV_SOUND, 128 },
                { Camera.DEV_SOUND, -1 } };
        for (int[] attr : bad) {
            try {
                camera.setAttribute(attr[0], attr[1]);
                fail(attr[0] + "=" + attr[1]);
            } catch (IllegalArgumentException e) {
            }
        }
        // An image size of 120 by 90 is accepted, but a zero width is rejected.
        camera.setImageSize(120, 90);
        try {
            camera.setImageSize(0, 90);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
