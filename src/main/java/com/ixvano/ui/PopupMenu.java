/*
 * Displays a ListBox's items in a bordered panel over the list box, with fewer rows and a higher
 * position when needed so it fits the display. moveCursor steps the selection one row, scrolling
 * startRow when needed. paint then redraws either the whole list or only the rows the cursor left
 * and entered.
 */
package com.ixvano.ui;

class PopupMenu extends Panel {
	ListBox listBox;

	PopupMenu(ListBox listBox) {
		super(listBox.panel);
		this.listBox = listBox;
		x = listBox.x;
		y = listBox.y;
		width = listBox.width;

		int fh = Font.defaultHeight;
		int dy = Display.getHeight();
		// Four pixels cover the two-pixel border on each side; e.g. font height 12 on a 120-pixel
		// display turns 10 rows (124) into 116/12 = 9.
		if (fh * listBox.rows + 4 > dy) {
			listBox.rows = (dy - 4) / fh;
		}
		int h = fh * listBox.rows + 4;
		if (y + h > dy - 1) {
			y = dy - h - 1;
		}
		height = h;
		color = listBox.color;
		impl.setBorder(BORDER_SOLID);
	}

	void moveCursor(int direction) {
		int n = listBox.selectedIndex;
		if ((n > 0) && (direction < 0)) {
			n--;
			if (listBox.startRow > n) {
				listBox.startRow = n;
				needFullPaint = true;
			} else {
				needFullPaint = false;
			}
			listBox.selectIndex(n);
			listBox.cursorPos = n;
			repaint();
		}
		if ((n < listBox.items.size() - 1) && (direction > 0)) {
			n++;
			if (listBox.startRow + listBox.rows <= n) {
				listBox.startRow = n - listBox.rows + 1;
				needFullPaint = true;
			} else {
				needFullPaint = false;
			}
			listBox.selectIndex(n);
			listBox.cursorPos = n;
			repaint();
		}
	}

	void paint(Graphics g) {
		g.lock();
		if (needFullPaint) {
			super.paint(g);
			listBox.paintList(g, x + 2, y + 2, width);
		} else {
			int w = width;
			int n = listBox.cursorPos;
			listBox.paintListItem(g, x + 2, y + 2, w, n, listBox.cursorPosPainted);
			listBox.paintListItem(g, x + 2, y + 2, w, n, n);
			// Resets to a full paint so only the repaint requested by moveCursor takes the partial
			// path.
			needFullPaint = true;
		}
		g.unlock(false);
		Display.indicateScrollable(listBox.items.size() > listBox.rows);
	}
}
