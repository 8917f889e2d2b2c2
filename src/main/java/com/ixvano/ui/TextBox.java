/*
 * Text field drawn inside a 2-pixel border and edited through a native input editor. layoutText
 * splits the shown text into lines, storing each line's end index in brPos and the line count in
 * brCount. paint draws up to rows of those lines starting at line pos, copying text, brPos, pos
 * and brCount under the object's lock, the lock that setText, layout and an accepted edit hold
 * while changing text and lines. When the box is not editable and has more lines than rows, select
 * toggles a scroll mode in which up and down move pos.
 */
package com.ixvano.ui;

public final class TextBox extends Component implements Interactable {
	public static final int NUMBER = 0;
	public static final int ALPHA = 1;
	public static final int KANA = 2;

	public static final int DISPLAY_ANY = 0;
	public static final int DISPLAY_PASSWORD = 1;

	static final int INPUT_METHOD_EVENT = 9;

	private String text;
	private int columns;
	private int rows;
	private int mode;
	private int inputMode;
	private boolean editable;
	private boolean scroll_mode;
	private int pos;
	private int brPos[] = new int[8];
	private int brCount = 0;
	private boolean needLayout = true;

	public TextBox(String text, int columns, int rows, int mode) {
		if (columns < 0 || rows < 0) {
			throw new IllegalArgumentException("Columns or rows is negative");
		}
		if (mode != NUMBER && mode != ALPHA) {
			throw new IllegalArgumentException("Invalid textbox mode");
		}
		if (text == null) {
			text = "";
		}
		this.text = text;
		this.columns = columns;
		this.rows = rows;
		this.mode = mode;
		this.editable = true;

		int fh = Font.defaultHeight;
		int fw = Font.defaultWidth;
		int dy = Display.getHeight();
		int dx = Display.getWidth();

		// Sizes are capped to the display: e.g. a 120-pixel-high display with font height 12
		// allows (120 - 4)/12 = 9 rows; the capped values feed the default height and width.
		int maxRows = (dy - 4) / fh;
		if (rows > maxRows) {
			rows = maxRows;
		}
		int maxColumns = (dx - 4) / fw;
		if (columns > maxColumns) {
			columns = maxColumns;
		}
		setDefaultHeight(rows * Font.defaultHeight + 4);
		setDefaultWidth(columns * Font.defaultWidth + 4);
	}

	public void setSize(int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Component width or height is negative");
		}
		synchronized (this) {
			this.width = width;
			this.height = height;
			this.explicitSize = true;
			// Rows follow the new height: 40 pixels with font height 12 give (40 - 4)/12 = 3, and
			// a height too small for one line still counts as 1 row.
			rows = (this.height - 4) / Font.defaultHeight;
			if (rows == 0) {
				rows = 1;
			}
			// Setting the flag lets layout run again, since it returns at once when needLayout is
			// false.
			this.needLayout = true;
			layout();
		}
		if (panel != null) {
			panel.layout();
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void requestFocus() {
		super.requestFocus();
	}

	public void setText(String text) {
		synchronized (this) {
			if (text == null) {
				text = "";
			}
			this.text = text;
			pos = 0;
			brCount = 0;
			layoutText();
		}
		repaint();
		if (panel != null) {
			panel.fireComponentEvent(this, ComponentListener.TEXT_CHANGED, 0);
		}
	}

	public String getText() {
		return text;
	}

	public void setInputMode(int inputMode) {
		if (inputMode != NUMBER && inputMode != ALPHA && inputMode != KANA) {
			throw new IllegalArgumentException("Invalid input mode");
		}
		this.inputMode = inputMode;
	}

	public void setEditable(boolean isEditable) {
		editable = isEditable;
		repaint();
	}

	synchronized void layout() {
		if (!needLayout) {
			return;
		}
		int maxX, maxY;
		if (panel != null) {
			// Limits come from the panel's inner area less its margins, or from the display less 2
			// pixels without a panel.
			maxX = panel.right - panel.left + 1 - panel.x_margin * 2;
			maxY = panel.bottom - panel.top + 1 - panel.y_margin * 2;
		} else {
			maxX = Display.getWidth() - 2;
			maxY = Display.getHeight() - 2;
		}
		int rws = (maxY - 4) / Font.defaultHeight;

		if (rows > rws) {
			rows = rws;
		} else if (rows == 0) {
			rows = 1;
		}
		if (width > maxX) {
			width = maxX;
		}
		if (height > maxY) {
			height = maxY;
		}
		if (text != null) {
			layoutText();
		}
		needLayout = false;
	}

	private void layoutText() {
		Font f = Font.defaultFont;
		int fh = Font.defaultHeight;
		int fa = Font.defaultAscent;
		String string = text;
		if (mode == ALPHA) {
			// パスワード
			char pass[] = new char[string.length()];
			for (int i = 0; i < pass.length; i++) {
				pass[i] = '*';
			}
			string = new String(pass);
		}
		// Lines are measured against the width inside the border; with no room the previous break
		// table is left as it is.
		int maxWidth = width - 4;
		if (maxWidth <= 0)
			return;
		int length = string.length();
		int p = 0;
		int r = 0;
		brCount = 0;
		while (length > p) {
			int split;
			int lineEnd = string.indexOf('\n', p);
			if (lineEnd >= 0) {
				split = lineEnd - p;
			} else {
				split = length - p;
			}
			// getLineBreak receives the start and the length up to the next newline, and its
			// result is used as the line's end index; if it equals the start, split++ forces one
			// character so the loop always advances. E.g. "ab\ncd" yields brPos {2, 5} if each
			// whole line fits.
			split = f.getLineBreak(string, p, split, maxWidth);
			if (p == split) {
				split++;
			}
			if (brCount >= brPos.length) {
				int[] tmp = new int[(brCount + 1) * 2];
				System.arraycopy(brPos, 0, tmp, 0, brCount);
				brPos = tmp;
			}
			brPos[brCount++] = split;
			p = split;
			// A break on the newline itself skips it so the next line starts after it.
			if (p == lineEnd) {
				p++;
			}
		}
	}

	void paint(Graphics g) {
		int width = this.width;
		int height = this.height;
		g.setColor(bgcolor);
		g.fillRect(x, y, width, height);

		g.setColor(!enabled ? Graphics.gray : color);
		if (focused && enabled && !scroll_mode) {
			g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
			g.drawRect(x + 1, y + 1, width - 2, height - 2);
		} else {
			g.drawRect(x, y, width - 1, height - 1);
		}

		Font f = Font.defaultFont;
		int fh = Font.defaultHeight;
		int fa = Font.defaultAscent;
		int p, n, r;
		String string;
		int length;
		int[] br;
		// The copies let drawing continue without the lock while setText or an edit replaces the
		// fields.
		synchronized (this) {
			string = text;
			length = string.length();
			br = brPos;
			n = pos;
			r = brCount;
		}
		if (mode == ALPHA) {
			// パスワード
			char chars[] = new char[length];
			for (int i = 0; i < chars.length; i++) {
				chars[i] = '*';
			}
			string = new String(chars);
		}
		p = 0;
		if (n > 0) {
			p = br[n - 1];
		}
		if (p < length - 1 && string.charAt(p) == '\n') {
			p++;
		}
		int y1 = 2 + fa;
		int top = n;
		// The number of lines drawn is the lines left after pos, at most rows: e.g. 7 lines, pos 5
		// and rows 3 draw 2.
		n = r - n;
		if (n > rows) {
			n = rows;
		}
		while (n-- > 0) {
			int y2 = br[top++];
			g.drawString(string, p, y2-p, x + 2, y + y1);
			y1 += fh;
			p = y2;
			if (p < length - 1 && string.charAt(p) == '\n') {
				p++;
			}
		}
		if (!editable && scroll_mode) {
			Display.indicateScrollable(rows < r);
		}
	}

	boolean processEvent(int type, int param) {
		if (!enabled || !visible) {
			return false;
		}
		// Returning true consumes the event; unhandled events fall through to return scroll_mode,
		// so in scroll mode keys stay with this box.
		switch (type) {
		case Display.KEY_PRESSED_EVENT:
			if (param == Display.KEY_SELECT) {
				return true;
			}
			if (scroll_mode) {
				if (param == Display.KEY_UP) {
					if (pos > 0) {
						pos--;
						repaint();
					}
					return true;
				} else if (param == Display.KEY_DOWN) {
					// pos stops where the last line is at the bottom row: 7 lines and 3 rows allow
					// pos up to 4.
					if (pos < brCount - rows) {
						pos++;
						repaint();
					}
					return true;
				}
			}
			break;
		case Display.KEY_RELEASED_EVENT:
			if (param == Display.KEY_SELECT) {
				if (editable) {
					int r;
					// Display.lock is held across the blocking native edit and the soft-label
					// restore; a result of 0 makes the edited bytes the new text.
					synchronized (Display.lock) {
						Display.setSoftButtonLabels(Display.SOFT_BUTTON_LABEL_COMMIT, Display.SOFT_BUTTON_LABEL_CANCEL);
						r = edit(text, mode, inputMode);
						byte edited[] = getEditedText();
						if (r == 0) {
							synchronized (this) {
								text = new String(edited);
								layoutText();
							}
						}
						if (panel != null && Display.current_frame == panel) {
							panel.impl.showSoftLabel();
						}
					}
					repaint();
					if (r == 0) {
						panel.fireComponentEvent(this, ComponentListener.TEXT_CHANGED, 0);
					}
				} else {
					if (rows < brCount) {
						scroll_mode = !scroll_mode;
						repaint();
					}
				}
				return true;
			}
			if ((param == Display.KEY_UP || param == Display.KEY_DOWN) && scroll_mode) {
				return true;
			}
		}
		return scroll_mode;
	}

	/**
	 * Starts the native editor, then blocks until the input-method event arrives and returns its
	 * value.
	 */
	private int edit(String text, int mode, int inputmode) {
		editText(text, mode, inputmode);
		return EventHandler.waitForInputMethodEvent();
	}

	private static native void editText(String text, int mode, int inputmode);
	private static native byte[] getEditedText();
}
