/*
 * Tracks which child of a panel holds focus by index, with -1 meaning none. setFocus unmarks and
 * repaints the old component before marking the new one, and getNextFocusIndex scans from the
 * current index for a component that can take focus.
 */
package com.ixvano.ui;

class DefaultFocus implements FocusManager {
	private Panel panel;
	private int focusedIndex;

	DefaultFocus(Panel panel) {
		focusedIndex = -1;
		this.panel = panel;
	}

	synchronized void setFocus(int i) {
		if (focusedIndex != i) {
			if (focusedIndex != -1) {
				Component c = panel.getComponent(focusedIndex);
				c.setFocused(false);
				c.repaint();
			}
		}
		// A negative index only clears focus; passing the current index skips clearing but still
		// re-marks and repaints it.
		if (i >= 0) {
			Component c = panel.getComponent(i);
			c.setFocused(true);
			c.repaint();
		}
		focusedIndex = i;
	}

	synchronized int getNextFocusIndex(int dir) {
		int ncomponents = panel.num_components;
		Component[] components = panel.components;
		int i = -1;
		if (dir > 0) {
			for (i = focusedIndex + 1; i < ncomponents; i++) {
				Component c = components[i];
				if (c.canTakeFocus())
					break;
			}
			// Running past the end yields -1 instead of wrapping to the first component.
			if (i >= ncomponents) {
				i = -1;
			}
		} else {
			// With nothing focused, a backward scan starts at the last component, e.g. index 4 of
			// 5, and ends at -1 when none qualifies.
			i = focusedIndex < 0 ? ncomponents - 1 : focusedIndex - 1;
			for (; i > -1; i--) {
				Component c = components[i];
				if (c.canTakeFocus())
					break;
			}
		}
		return i;
	}

	int getFocusedIndex() {
		return focusedIndex;
	}
}
