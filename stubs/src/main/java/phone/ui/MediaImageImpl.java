/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.MediaImageImpl.
 * ImageIO decodes the data (GIF, JPEG, PNG; every frame of an animation, each drawn
 * over the one before at its offset) into the image store. Playing shows the frames
 * one after another (100 ms each) and posts the visual events (8, 1 << 16 | id,
 * code): 1 playing, 2 stopped, 3 complete.
 */
package phone.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;

import phone.Device;

public final class MediaImageImpl {
	private static final int FRAME_TIME = 100;
	private static final String GIF_IMAGE = "javax_imageio_gif_image_1.0", GIF_STREAM = "javax_imageio_gif_stream_1.0";
	private static final Map<Integer, TimerTask> playing = new HashMap<>();
	private static final Map<Integer, Integer> shownFrame = new HashMap<>();

	private MediaImageImpl() {
	}

	public static void init() {
	}

	public static void initializeFinalizer(Object image) {
	}

	public static int createImage(byte[] bin) {
		List<BufferedImage> frames = new ArrayList<>();
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bin))) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				reader.setInput(in);
				for (int i = 0;; i++) {
					try {
						frames.add(frame(reader, i, frames.isEmpty() ? null : frames.get(frames.size() - 1)));
					} catch (IndexOutOfBoundsException e) {
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		if (frames.isEmpty()) {
			throw Device.uiException(4, "Unsupported image format");
		}
		return ImageImpl.add(frames.toArray(new BufferedImage[0]));
	}

	/** Frame i as the picture looks after it: a GIF frame is drawn at its offset over the one before. */
	private static BufferedImage frame(ImageReader reader, int i, BufferedImage last) throws IOException {
		BufferedImage src = reader.read(i);
		int x = 0, y = 0, w = src.getWidth(), h = src.getHeight();
		IIOMetadata meta = reader.getImageMetadata(i);
		if (meta != null && GIF_IMAGE.equals(meta.getNativeMetadataFormatName())) {
			Element d = descriptor(meta, GIF_IMAGE, "ImageDescriptor");
			x = Integer.parseInt(d.getAttribute("imageLeftPosition"));
			y = Integer.parseInt(d.getAttribute("imageTopPosition"));
			Element screen = descriptor(reader.getStreamMetadata(), GIF_STREAM, "LogicalScreenDescriptor");
			w = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
			h = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.drawImage(last, 0, 0, null);
		g.drawImage(src, x, y, null);
		g.dispose();
		return img;
	}

	private static Element descriptor(IIOMetadata meta, String format, String name) {
		return (Element) ((Element) meta.getAsTree(format)).getElementsByTagName(name).item(0);
	}

	public static void start(int g, int id, int x, int y, int itt) {
		BufferedImage[] frames = ImageImpl.frames(id);
		Graphics.Context c = Graphics.context(g).copy(true);
		stop(id);
		TimerTask task = new TimerTask() {
			int frame;

			public void run() {
				if (frame < frames.length) {
					synchronized (MediaImageImpl.class) {
						shownFrame.put(id, frame);
					}
					draw(c, frames[frame++], x, y, itt);
				} else {
					cancel();
					synchronized (MediaImageImpl.class) {
						playing.remove(id, this);
					}
					Device.post(8, 1 << 16 | id, 3);
				}
			}
		};
		synchronized (MediaImageImpl.class) {
			playing.put(id, task);
		}
		Device.post(8, 1 << 16 | id, 1);
		Device.clock.scheduleAtFixedRate(task, 0, FRAME_TIME);
	}

	public static void update(int g, int id, int x, int y, int itt) {
		Integer frame;
		synchronized (MediaImageImpl.class) {
			frame = shownFrame.get(id);
		}
		draw(Graphics.context(g), ImageImpl.frames(id)[frame == null ? 0 : frame], x, y, itt);
	}

	private static void draw(Graphics.Context c, BufferedImage img, int x, int y, int bgcolor) {
		Graphics.op(c, g -> g.drawImage(img, x, y, new java.awt.Color(bgcolor), null));
	}

	public static synchronized boolean isPlaying(int id) {
		return playing.containsKey(id);
	}

	public static void stop(int id) {
		TimerTask task;
		synchronized (MediaImageImpl.class) {
			task = playing.remove(id);
		}
		if (task != null) {
			task.cancel();
			Device.post(8, 1 << 16 | id, 2);
		}
	}

	public static void disposeImage(int id) {
		stop(id);
		synchronized (MediaImageImpl.class) {
			shownFrame.remove(id);
		}
		ImageImpl.remove(id);
	}
}
