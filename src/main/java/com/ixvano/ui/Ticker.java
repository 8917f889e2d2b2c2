/*
 * Draws a framed strip of scrolling text: the first paint after creation or hiding registers it
 * with a shared helper, and each advance shifts the text left and repaints.
 */
package com.ixvano.ui;

public final class Ticker extends Component {
	private static TickerHelper helper = new TickerHelper();
	private String text;
	private int textWidth;
	private int pos;
	private boolean isShown = false;

	public Ticker() {
		this("");
	}

	public Ticker(String text) {
		setText(text);
		setDefaultWidth(Display.getWidth() - 2);
		setDefaultHeight(Font.defaultHeight + 4);
	}

	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		synchronized (this) {
			this.text = text;
			// The cached width lets advance tell when the text has fully left the strip.
			textWidth = Font.defaultFont.stringWidth(text);
		}
		repaint();
	}

	void shown() {
		helper.add(this);
	}

	synchronized void hidden() {
		helper.remove(this);
		// Clearing the flag makes the next paint register again.
		isShown = false;
	}

	void advance() {
		synchronized (this) {
			pos -= 2;
			// With textWidth 100, pos -101 gives -1, so pos restarts at width - 1.
			if (pos + textWidth < 0) {
				pos = width - 1;
			}
		}
		repaint();
	}

	void paint(Graphics g) {
		int paintX = this.x;
		int paintY = this.y;
		int paintWidth = this.width;
		int paintHeight = this.height;
		String paintText = this.text;
		if (!isShown) {
			shown();
			isShown = true;
		}
		g.setColor(super.bgcolor);
		g.fillRect(paintX, paintY, paintWidth, paintHeight);
		g.setColor(super.color);
		g.drawRect(paintX, paintY, paintWidth - 1, paintHeight - 1);
		// Centres the text vertically inside the one-pixel border.
		g.drawString(paintText, paintX + pos + 1, paintY + (paintHeight - Font.defaultHeight) / 2 + 1 + Font.defaultAscent);
	}
}
