/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.Graphics.
 * A graphics id is a context (origin, clip, colour, font, line style, enabled flag)
 * on a target, the screen or an image; drawing is Java2D. Colours are 0xRRGGBB.
 */
package phone.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import phone.Device;
import phone.Screen;

public final class Graphics {
	private static final int[] NAMED = { 0x000000, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF, 0xFFFF00,
			0xFFFFFF, 0x808080, 0x000080, 0x008000, 0x008080, 0x800000, 0x800080, 0x808000, 0xC0C0C0 };

	/** A graphics context. Copies of one context share its enabled flag. */
	static final class Context {
		BufferedImage target;
		boolean[] enabled;
		boolean sub;
		int ox, oy;
		Rectangle clip;
		int color;
		java.awt.Font font = Font.awt(0, 0, 0);
		int lineWidth = 1, lineStyle;

		Context(BufferedImage target, boolean[] enabled) {
			this.target = target;
			this.enabled = enabled;
		}

		Context copy(boolean share) {
			Context c = new Context(target, share ? enabled : new boolean[] { enabled[0] });
			c.sub = sub || !share;
			c.ox = ox;
			c.oy = oy;
			c.clip = clip == null ? null : new Rectangle(clip);
			c.color = color;
			c.font = font;
			c.lineWidth = lineWidth;
			c.lineStyle = lineStyle;
			return c;
		}

		boolean onScreen() {
			return target == Screen.back;
		}

		/** A Java2D graphics in this context's coordinates, or null if it may not draw. */
		Graphics2D begin() {
			if (!enabled[0]) {
				return null;
			}
			Graphics2D g = target.createGraphics();
			if (clip != null) {
				g.clip(clip);
			}
			g.translate(ox, oy);
			g.setColor(new Color(color));
			g.setFont(font);
			g.setStroke(lineStyle == 1
					? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 1, 1 }, 0)
					: new BasicStroke(lineWidth));
			return g;
		}

		void end(Graphics2D g) {
			g.dispose();
			if (onScreen() && Screen.lockCount == 0) {
				Screen.show();
			}
		}
	}

	private static final Map<Integer, Context> contexts = new HashMap<>();
	private static int nextId = 1;

	private Graphics() {
	}

	static synchronized int add(Context c) {
		int id = nextId++;
		contexts.put(id, c);
		return id;
	}

	static synchronized Context context(int id) {
		Context c = contexts.get(id);
		if (c == null) {
			throw Device.uiException(1, "Graphics already disposed");
		}
		return c;
	}

	public static int id(Object graphics) {
		return (Integer) Device.get(graphics, "id");
	}

	/** A new com.ixvano Graphics object for the context. */
	static Object graphicsOf(Context c) {
		Object g = instantiate();
		Device.set(g, "id", add(c));
		return g;
	}

	public static Object instantiate() {
		try {
			java.lang.reflect.Constructor<?> k = Device.runtimeClass("opt.ui.j3d.Micro3DGraphics").getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int createGraphics(int bgcolor) {
		return add(new Context(Screen.back, new boolean[] { false }));
	}

	public static int copyGraphics(int id, int isRep) {
		return add(context(id).copy(isRep == 1));
	}

	public static boolean isSubGraphics(int id) {
		return context(id).sub;
	}

	public static void setEnabled(int id, boolean b) {
		context(id).enabled[0] = b;
	}

	public static synchronized void disposeGraphics(int id) {
		contexts.remove(id);
	}

	public static void setOrigin0(int id, int x, int y) {
		Context c = context(id);
		c.ox = x;
		c.oy = y;
	}

	public static void setClip0(int id, int x, int y, int w, int h) {
		context(id).clip = new Rectangle(x, y, Math.max(w, 0), Math.max(h, 0));
	}

	public static void setClip1(int id, int x, int y, int w, int h) {
		Context c = context(id);
		setClip0(id, c.ox + x, c.oy + y, w, h);
	}

	public static void clipRect0(int id, int x, int y, int w, int h) {
		Context c = context(id);
		Rectangle r = new Rectangle(c.ox + x, c.oy + y, Math.max(w, 0), Math.max(h, 0));
		c.clip = c.clip == null ? r : c.clip.intersection(r);
	}

	public static void clearClip0(int id) {
		context(id).clip = null;
	}

	public static void setFont0(int id, int face, int style, int size) {
		context(id).font = Font.awt(face, style, size);
	}

	public static void setColor0(int id, int c) {
		context(id).color = c;
	}

	public static void setLineStyle0(int id, int width, int style) {
		Context c = context(id);
		c.lineWidth = width;
		c.lineStyle = style;
	}

	public static void copyArea0(int id, int sx, int sy, int w, int h, int x, int y) {
		op(id, g -> g.copyArea(sx, sy, w, h, x - sx, y - sy));
	}

	public static void drawImage0(int id, Object img, int x, int y, int sx, int sy, int sw, int sh) {
		draw(id, img, x, y, sw, sh, sx, sy, 0, 0);
	}

	/** Draws part of an image, flipped (1 horizontally, 2 vertically) and half-transparent (render 1). */
	public static void draw(int id, Object img, int x, int y, int w, int h, int sx, int sy, int flip, int render) {
		BufferedImage src = ImageImpl.image((Integer) Device.get(img, "imageID"));
		int x1 = (flip & 1) != 0 ? x + w : x, x2 = (flip & 1) != 0 ? x : x + w;
		int y1 = (flip & 2) != 0 ? y + h : y, y2 = (flip & 2) != 0 ? y : y + h;
		op(id, g -> {
			if (render == 1) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			}
			g.drawImage(src, x1, y1, x2, y2, sx, sy, sx + w, sy + h, null);
		});
	}

	/** Draws the n-th frame of a (media) image. */
	public static void drawFrame(Object g, int imageId, int n, int x, int y) {
		BufferedImage[] frames = ImageImpl.frames(imageId);
		if (n < 0 || n >= frames.length) {
			throw new IllegalArgumentException("Invalid image index");
		}
		op(id(g), gr -> gr.drawImage(frames[n], x, y, null));
	}

	interface Op {
		void draw(Graphics2D g);
	}

	private static void op(int id, Op op) {
		op(context(id), op);
	}

	/** Draws in the context, if it may draw, and shows the screen if that is its target and not locked. */
	static void op(Context c, Op op) {
		synchronized (Screen.class) {
			Graphics2D g = c.begin();
			if (g != null) {
				op.draw(g);
				c.end(g);
			}
		}
	}

	public static void drawLine0(int id, int x1, int y1, int x2, int y2) {
		op(id, g -> g.drawLine(x1, y1, x2, y2));
	}

	public static void drawRect0(int id, int x, int y, int width, int height) {
		op(id, g -> g.drawRect(x, y, width, height));
	}

	public static void fillRect0(int id, int x, int y, int width, int height) {
		op(id, g -> g.fillRect(x, y, width, height));
	}

	public static void clearRect0(int id, int x, int y, int width, int height, int bgcolor) {
		op(id, g -> {
			g.setColor(new Color(bgcolor));
			g.fillRect(x, y, width, height);
		});
	}

	public static void drawPolyline0(int id, int[] xs, int[] ys, int offset, int n) {
		op(id, g -> g.drawPolyline(slice(xs, offset, n), slice(ys, offset, n), n));
	}

	public static void fillPolygon0(int id, int[] xs, int[] ys, int offset, int n) {
		op(id, g -> g.fillPolygon(slice(xs, offset, n), slice(ys, offset, n), n));
	}

	private static int[] slice(int[] a, int offset, int n) {
		int[] s = new int[n];
		System.arraycopy(a, offset, s, 0, n);
		return s;
	}

	public static void roundRect0(int id, int x, int y, int width, int height, int arc, boolean filled) {
		op(id, g -> {
			if (filled) {
				g.fillRoundRect(x, y, width, height, arc, arc);
			} else {
				g.drawRoundRect(x, y, width, height, arc, arc);
			}
		});
	}

	public static void drawString0(int id, String str, int offset, int len, int x, int y, boolean pictoColor) {
		op(id, g -> g.drawString(str.substring(offset, offset + len), x, y));
	}

	public static void drawChars0(int id, char[] data, int x, int y, int offset, int len, boolean pictoColor) {
		op(id, g -> g.drawString(new String(data, offset, len), x, y));
	}

	public static int getColorOfName0(int n) {
		if (n < 0 || n >= NAMED.length) {
			throw new IllegalArgumentException("Invalid color name");
		}
		return NAMED[n];
	}

	public static int getColorOfRGB0(int r, int g, int b) {
		if ((r | g | b) < 0 || r > 255 || g > 255 || b > 255) {
			throw new IllegalArgumentException("Invalid color");
		}
		return r << 16 | g << 8 | b;
	}

	public static boolean validColor(int c) {
		return (c & 0xFF000000) == 0;
	}

	public static int grayScale(int c) {
		return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
	}

	public static void lock0(int id) {
		synchronized (Screen.class) {
			if (context(id).onScreen()) {
				Screen.lockCount++;
			}
		}
	}

	public static void unlock0(int id, boolean flush) {
		synchronized (Screen.class) {
			if (context(id).onScreen()) {
				if (Screen.lockCount > 0) {
					Screen.lockCount--;
				}
				if (Screen.lockCount == 0 || flush) {
					Screen.show();
				}
			}
		}
	}
}
