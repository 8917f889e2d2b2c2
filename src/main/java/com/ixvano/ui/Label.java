/*
 * Shows one line of text aligned left, center or right. Changing the text recomputes its default
 * size from the default font, and both setters relayout any owning panel; paint reads size and
 * text under the same lock setText uses.
 */
package com.ixvano.ui;

public final class Label extends Component {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	private String	 label;
	private int	 alignment;
	private int	 defaultWidth;

	public Label() {
		this("", CENTER);
	}

	public Label(String text) {
		this(text, CENTER);
	}

	public Label(String text, int a) {
		setText(text);
		setAlignment(a);
	}

	public void setText(String label) {
		if (label == null) label = "";
		synchronized (this) {
			this.label = label;
			// Empty text still reserves twice the font's default width, so the label keeps a
			// nonzero size.
			defaultWidth = (label.length() == 0)
					? (Font.defaultWidth * 2) : Font.defaultFont.stringWidth(label);
			setDefaultWidth(defaultWidth);
			setDefaultHeight(Font.defaultHeight);
		}
		if (panel != null) {
			panel.layout();
		}
	}

	public void setAlignment(int a) {
		if (a != CENTER && a != LEFT && a != RIGHT) {
			throw new IllegalArgumentException("Invalid alignment");
		}
		this.alignment = a;
		if (panel != null) {
			panel.layout();
		}
	}

	void paint(Graphics g) {
		Font font = Font.defaultFont;
		int height = Font.defaultHeight;
		int ascent = Font.defaultAscent;

		int	w;
		int	h;
		String	s;
		int	defw;
		synchronized (this) {
			w = this.width;
			h = this.height;
			s = label;
			defw = defaultWidth;
		}
		// Centers the line height vertically, then adds the ascent; e.g. h=20, height=12,
		// ascent=10, y=0 gives baseline 14.
		int baseline = (h - height) / 2 + y + ascent;

		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);
		g.setColor(color);
		// Alignment offsets apply only when the component is wider than the text's default width.
		if (w > defw) {
			int linebreak = font.getLineBreak(s, 0, s.length(), w);
			if (linebreak > 0) {
				s = s.substring(0, linebreak);
			}

			if (alignment == LEFT) {
				g.drawString(s, x, baseline);
			} else if (alignment == RIGHT) {
				g.drawString(s, x + w - defw, baseline);
			} else if (alignment == CENTER) {
				g.drawString(s, x + (w - defw) / 2, baseline);
			}
		} else {
			g.drawString(s, x, baseline);
		}
	}
}
