/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.opt.ui.CameraImpl. A
 * camera is not rebuilt: one device, whose pictures are JPEG files (a movie, a GIF
 * file) that it draws itself in the folder phone.cameraDir, read by the camera:
 * protocol's stand-in.
 */
package phone.opt.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import phone.Device;

public final class CameraImpl {
	private static final int SHOTS = 3;
	private static final int WIDTH = 120, HEIGHT = 90;
	private static int count;

	private CameraImpl() {
	}

	public static File file(String name) {
		return new File(Device.setting("cameraDir", System.getProperty("java.io.tmpdir")), name);
	}

	private static synchronized String picture(String format) {
		String name = "camera" + ++count + "." + format;
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(count / 7f, 0.6f, 0.9f));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.BLACK);
		g.drawString("picture " + count, 10, HEIGHT / 2);
		g.dispose();
		try {
			ImageIO.write(img, format, file(name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return name;
	}

	public static int getDevices() {
		return 1;
	}

	public static String[] takePicture0(int kind) {
		String[] names = new String[kind == 1 ? SHOTS : 1];
		for (int i = 0; i < names.length; i++) {
			names[i] = picture("jpg");
		}
		return names;
	}

	public static String takeMovie0() {
		return picture("gif");
	}

	public static int getImageLength0(String name) {
		return (int) file(name).length();
	}

	public static byte[] getImageData(String name) {
		try {
			return Files.readAllBytes(file(name).toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static int getMaxImageLength0() {
		return WIDTH * HEIGHT * 3;
	}
}
