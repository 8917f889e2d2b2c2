/*
 * Stand-in for the phone's firmware: the natives of com.ixvano.ui.Font, on Java2D
 * fonts. Face 0 system, 1 monospace, 2 proportional; style bit 1 bold, bit 2 italic;
 * size 0 medium (12 px), 1 small (10 px), 2 large (16 px).
 */
package phone.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public final class Font {
	private static final String[] FACES = { "Dialog", "Monospaced", "SansSerif" };
	private static final int[] SIZES = { 12, 10, 16 };
	private static final java.awt.Graphics scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	private Font() {
	}

	static java.awt.Font awt(int face, int style, int size) {
		return new java.awt.Font(FACES[face], style & 3, SIZES[size]);
	}

	private static synchronized FontMetrics metrics(int face, int style, int size) {
		return scratch.getFontMetrics(awt(face, style, size));
	}

	public static int getAscent(Object font, int face, int style, int size) {
		return metrics(face, style, size).getAscent();
	}

	public static int getDescent(Object font, int face, int style, int size) {
		return metrics(face, style, size).getDescent();
	}

	public static int stringWidth0(Object font, int face, int style, int size, String s, int offset, int length) {
		if (length < 0) {
			length = s.length() - offset;
		}
		return metrics(face, style, size).stringWidth(s.substring(offset, offset + length));
	}

	/** The index in s at which the text from offset, length chars long, breaks to fit width. */
	public static int getLineBreak0(Object font, int face, int style, int size, String s, int offset, int length, int width) {
		FontMetrics m = metrics(face, style, size);
		int end = offset;
		int w = 0;
		while (end < offset + length) {
			w += m.charWidth(s.charAt(end));
			if (w > width) {
				break;
			}
			end++;
		}
		return end;
	}
}
