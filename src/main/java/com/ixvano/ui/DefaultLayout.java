/*
 * Flow layout: places components left to right, wraps when the next would pass the inner width,
 * centers each row horizontally and each component vertically in its row, then sets the panel's
 * logical height and scroll flag.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Vector;

class DefaultLayout extends AbstractLayout {
	private static final int x_margin = 2;
	private static final int y_margin = 2;

	void layout() {
		Panel p = panel;
		int ncomponents = p.num_components;
		Component[] components = p.components;
		int px0 = p.x_margin;
		int py0 = p.y_margin;
		int pwidth = p.width - px0 * 2;
		int pheight = p.height - py0 * 2;
		int x0 = px0;
		int y0 = py0;
		int h = 0;
		int xpos = 0;
		boolean firstInRow = true;

		Vector vrow = new Vector(4);

		for (int i = 0; i < ncomponents; i++) {
			Component c = components[i];
			c.layout();
			int w = c.width;

			// The first component in a row never wraps, so an over-wide one still gets its own
			// row.
			if (!firstInRow && xpos + x_margin + w > pwidth) {
				// Wrap: center the finished row and start a new one
				int dx = (pwidth - xpos) / 2;
				int cx = x0 + dx;
				Enumeration em = vrow.elements();
				while (em.hasMoreElements()) {
					Component rc = (Component) em.nextElement();
					rc.x = cx;
					rc.y = y0 + (h - rc.height) / 2;
					cx += rc.width + x_margin;
				}
				x0 = px0;
				y0 += h + y_margin;
				vrow.removeAllElements();
				xpos = h = 0;
			}
			firstInRow = false;

			// Include in the row
			vrow.addElement(c);
			if (xpos > 0)
				xpos += x_margin;
			xpos += w;
			if (h < c.height)
				h = c.height;

		}
		// Lays out the last, unfinished row the same way.
		int dx = (pwidth - xpos) / 2;
		int cx = x0 + dx;
		Enumeration em = vrow.elements();
		while (em.hasMoreElements()) {
			Component c = (Component) em.nextElement();
			c.x = cx;
			c.y = y0 + (h - c.height) / 2;
			cx += c.width + x_margin;
		}

		boolean new_canScroll = false;
		if (ncomponents > 0) {
			// Example: y0=2, h=20, py0=2 gives 24; scrolling is enabled only if that exceeds the
			// panel height.
			int lheight = y0 + h + py0;
			p.setLogicalHeight(lheight);
			new_canScroll = (lheight > p.height);
		}
		p.canScroll = new_canScroll;
	}
}
