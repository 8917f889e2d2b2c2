/*
 * Stand-in for the phone's firmware, its screen and keypad: the screen is an image
 * that the graphics natives draw into and that show() puts on view, in a window
 * (AWT) when a display is there, with the soft-key labels and the scroll mark
 * below it. The window's keys, mouse and fold key post the phone's events;
 * tests call key() and read snapshot().
 */
package phone;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public final class Screen {
	public static final int WIDTH = Device.setting("width", 240);
	public static final int HEIGHT = Device.setting("height", 240);
	private static final int BAR = 20;

	/** What the graphics natives draw into. */
	public static final BufferedImage back = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
	private static final BufferedImage front = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);

	public static int lockCount;
	private static String soft1 = "", soft2 = "";
	private static boolean scrollable;
	private static boolean folded;
	/** The key that brought the application back: its release is not posted. */
	private static int waking = -1;

	/** The pointing device: on, where the mouse is, and whether its cursor shows. */
	public static volatile boolean pointerEnabled;
	public static volatile int pointerX, pointerY;
	public static volatile boolean cursorShown;

	private static java.awt.Canvas view;
	private static final Map<Integer, Integer> held = new HashMap<>();

	private Screen() {
	}

	public static synchronized void init() {
		java.awt.Graphics2D g = back.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.dispose();
		show();
		if (!GraphicsEnvironment.isHeadless()) {
			openWindow();
		}
	}

	/** Puts what was drawn on view. */
	public static synchronized void show() {
		front.getGraphics().drawImage(back, 0, 0, null);
		repaintWindow();
	}

	/** What the screen shows now, with the pointer's cursor. */
	public static synchronized BufferedImage snapshot() {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.drawImage(front, 0, 0, null);
		if (cursorShown) {
			g.setColor(Color.BLACK);
			g.drawLine(pointerX - 4, pointerY, pointerX + 4, pointerY);
			g.drawLine(pointerX, pointerY - 4, pointerX, pointerY + 4);
		}
		g.dispose();
		return img;
	}

	public static synchronized void setSoftLabels(String sel, String com) {
		soft1 = sel == null ? "" : sel;
		soft2 = com == null ? "" : com;
		repaintWindow();
	}

	public static synchronized String[] softLabels() {
		return new String[] { soft1, soft2 };
	}

	public static synchronized void setScrollable(boolean scroll) {
		scrollable = scroll;
		repaintWindow();
	}

	public static synchronized boolean scrollable() {
		return scrollable;
	}

	/**
	 * A key of the keypad, by its code in Display, pressed or released. A key brings
	 * a deactivated application back to the foreground instead (MODE_CHANGED_EVENT).
	 */
	public static synchronized void key(int code, boolean pressed) {
		if (Device.state != Device.ACTIVATED) {
			if (pressed) {
				Device.state = Device.ACTIVATED;
				Device.post(10, 0, 0);
				waking = code;
			}
			return;
		}
		if (!pressed && code == waking) {
			waking = -1;
			return;
		}
		Device.post(pressed ? 0 : 1, code, 0);
	}

	/** The fold of the phone closed or opened (FOLD_CHANGED_EVENT). */
	public static void fold() {
		folded = !folded;
		Device.post(13, folded ? 1 : 0, 0);
	}

	private static void repaintWindow() {
		if (view != null) {
			view.repaint();
		}
	}

	private static int code(KeyEvent e) {
		char c = e.getKeyChar();
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c == '*') {
			return 10;
		}
		if (c == '#') {
			return 11;
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			return 16;
		case KeyEvent.VK_UP:
			return 17;
		case KeyEvent.VK_RIGHT:
			return 18;
		case KeyEvent.VK_DOWN:
			return 19;
		case KeyEvent.VK_ENTER:
			return 20;
		case KeyEvent.VK_F1:
			return 21;
		case KeyEvent.VK_F2:
			return 22;
		default:
			return -1;
		}
	}

	private static void openWindow() {
		Frame frame = new Frame("i-appli");
		view = new java.awt.Canvas() {
			public void update(Graphics g) {
				paint(g);
			}

			public void paint(Graphics g) {
				g.drawImage(snapshot(), 0, 0, null);
				String[] labels = softLabels();
				g.setColor(Color.DARK_GRAY);
				g.fillRect(0, Screen.HEIGHT, Screen.WIDTH, BAR);
				g.setColor(Color.WHITE);
				g.drawString(labels[0], 4, Screen.HEIGHT + 15);
				g.drawString(labels[1], Screen.WIDTH - 4 - g.getFontMetrics().stringWidth(labels[1]), Screen.HEIGHT + 15);
				if (scrollable()) {
					g.drawString("\u2195", Screen.WIDTH / 2 - 3, Screen.HEIGHT + 15);
				}
			}
		};
		view.setPreferredSize(new Dimension(WIDTH, HEIGHT + BAR));
		view.setFocusTraversalKeysEnabled(false);
		view.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F3) {
					fold();
					return;
				}
				int code = code(e);
				if (code >= 0 && !held.containsKey(e.getKeyCode())) {
					held.put(e.getKeyCode(), code);
					key(code, true);
				}
			}

			public void keyReleased(KeyEvent e) {
				Integer code = held.remove(e.getKeyCode());
				if (code != null) {
					key(code, false);
				}
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				pointerX = e.getX();
				pointerY = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				mouseMoved(e);
			}

			public void mousePressed(MouseEvent e) {
				if (pointerEnabled) {
					key(e.getButton() == MouseEvent.BUTTON1 ? 23 : 25, true);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (pointerEnabled) {
					key(e.getButton() == MouseEvent.BUTTON1 ? 23 : 25, false);
				}
			}
		};
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
		frame.add(view, BorderLayout.CENTER);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
		view.requestFocus();
	}
}
