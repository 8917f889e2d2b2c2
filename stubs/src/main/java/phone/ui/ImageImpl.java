/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.ImageImpl, and the
 * image store that media images share (one id space): each id holds the frames of
 * an image, Java2D images.
 */
package phone.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import phone.Device;

public final class ImageImpl {
	private static final Map<Integer, BufferedImage[]> images = new HashMap<>();
	private static int nextId = 1;

	private ImageImpl() {
	}

	static synchronized int add(BufferedImage[] frames) {
		int id = nextId++;
		images.put(id, frames);
		return id;
	}

	static synchronized BufferedImage[] frames(int id) {
		BufferedImage[] frames = images.get(id);
		if (frames == null) {
			throw Device.uiException(1, "Image already disposed");
		}
		return frames;
	}

	static BufferedImage image(int id) {
		return frames(id)[0];
	}

	static synchronized void remove(int id) {
		images.remove(id);
	}

	public static int createImage0(int w, int h, int bgcolor) {
		if (w <= 0 || h <= 0) {
			throw new IllegalArgumentException("Invalid image size");
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(bgcolor));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return add(new BufferedImage[] { img });
	}

	public static Object getGraphics0(int id) {
		return Graphics.graphicsOf(new Graphics.Context(image(id), new boolean[] { true }));
	}

	public static Object copyGraphics0(int graphicsId) {
		return Graphics.graphicsOf(Graphics.context(graphicsId).copy(true));
	}

	public static int getWidth0(int id) {
		return image(id).getWidth();
	}

	public static int getHeight0(int id) {
		return image(id).getHeight();
	}

	public static void dispose0(int id) {
		remove(id);
	}

	public static void installFinalizer(Object image) {
	}
}
