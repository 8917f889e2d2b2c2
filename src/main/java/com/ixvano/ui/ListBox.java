/*
 * A list component with six selection modes. Items are kept in a vector, alongside a parallel
 * vector in which a non-null slot marks a selected item. Key events drive the component. For most
 * types, a SELECT release enters selecting mode, where up and down move cursorPos, SELECT picks or
 * toggles an item, and SOFT1 leaves and reports the selection. CHOICE instead opens a PopupMenu
 * and runs its own key loop until SELECT is released. startRow and rows define the visible window;
 * cursor moves that need no scroll let update redraw only two rows.
 */
package com.ixvano.ui;

import java.util.Vector;

public final class ListBox extends Component implements Interactable {
	public static final int SINGLE_SELECT = 0;
	public static final int RADIO_BUTTON  = 1;
	public static final int CHECK_BOX     = 2;
	public static final int NUMBERED_LIST = 3;
	public static final int MULTIPLE_SELECT = 4;
	public static final int CHOICE        = 5;

	/**
	 * One of the six type constants, checked in the constructor and never changed.
	 */
	private int	    type;
	/**
	 * When false, rows grows by one per appended item and layout caps it to the space available;
	 * when true, rows comes from the constructor or setSize.
	 */
	private boolean	    rowsSpecified;
	int	    rows;
	Vector	    items;
	/**
	 * For CHECK_BOX and MULTIPLE_SELECT this is the lowest selected index; -1 means nothing is
	 * selected.
	 */
	int	    selectedIndex;
	/**
	 * Row under the cursor while selecting; -1 when the list is empty.
	 */
	int	    cursorPos;
	int	    startRow = 0; //the first row which should be displayed
	/**
	 * Entry i holds this list when item i is selected and null otherwise.
	 */
	Vector	    selectedItems;
	boolean	    selecting = false;
	/**
	 * When false, the next update redraws only the old and new cursor rows; cursorPosPainted is
	 * the row last drawn with the cursor highlight.
	 */
	boolean	    needFullPaint = true;
	int	    cursorPosPainted = -1;

	public ListBox(int type) {
		if (type < SINGLE_SELECT || type > CHOICE) {
			throw new IllegalArgumentException("Invalid listbox type");
		}
		this.type = type;
		items = new Vector();
		selectedIndex = -1;
		cursorPos = -1;
		selectedItems = new Vector();
		// Default height is one text row plus 4 pixels of border.
		setDefaultHeight(Font.defaultHeight + 4);
		setDefaultWidth(Display.getWidth() - 2);
	}

	public ListBox(int type, int rows) {
		this(type);
		if (rows < 0) {
			throw new IllegalArgumentException("Listbox rows is negative");
		}
		selectedIndex = -1;
		this.rowsSpecified = true;
		// A row count of 0 is treated as 1. The height is rows text rows plus 4 pixels, e.g. 3
		// rows at a 12-pixel font give 40; CHOICE always shows one row.
		if (rows == 0) rows = 1;
		this.rows = rows;

		int height;
		if (type != CHOICE) {
			height = Font.defaultHeight * rows + 4;
		} else {
			height = Font.defaultHeight + 4;
		}
		setDefaultHeight(height);
		setDefaultWidth(Display.getWidth() - 2);
	}

	public void setSize(int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Component width or height is negative");
		}

		synchronized (this) {
			this.width = width;
			this.height = height;
			this.explicitSize = true;
			layout();

			// rows is derived from the new height, e.g. (40 - 4) / 12 = 3; a height below one row
			// still yields 1.
			if (type != CHOICE) {
				this.rowsSpecified = true;
				this.rows = (this.height - 4) / Font.defaultHeight;
				if (this.rows == 0) this.rows = 1;
			}
		}

		if (panel != null) panel.layout();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void requestFocus() {
		super.requestFocus();
	}

	public synchronized void setItems(String[] items) {
		this.items.removeAllElements();
		// Without fixed rows, rows restarts at 0 and appendItem counts it back up.
		if (!this.rowsSpecified) {
			this.rows = 0;
		}
		int l = items.length;
		selectedItems = new Vector(l);
		this.selectedIndex = -1;
		startRow = 0;
		// CHOICE always preselects the first item. Other types keep cursorPos unless it lies past
		// the new last index, in which case it returns to 0.
		if (l > 0) {
			if (type == CHOICE) {
				cursorPos = 0;
				selectedIndex = 0;
				selectedItems.addElement(this);
			} else {
				if (cursorPos > l - 1) {
					cursorPos = 0;
				}
			}
			for (int i = 0; i < l; i++) {
				appendItem(items[i]);
			}
		} else {
			cursorPos = -1;
		}

	    if (panel != null) panel.layout();
	}

	public synchronized void append(String item) {
		appendItem(item);
		// The first item added to an empty CHOICE becomes the selection.
		if (type == CHOICE && selectedIndex == -1) {
			selectedIndex = 0;
			cursorPos = 0;
			selectedItems.setElementAt(this, 0);
		}

	    if (panel != null) panel.layout();
	}

	/**
	 * Each item gets a matching null selection slot, so indexes line up between the two vectors; a
	 * null item throws.
	 */
	private void appendItem(String item) {
		if (item == null) throw new NullPointerException();
		if (!rowsSpecified) {
			rows++;
		}
		items.addElement(item);
		selectedItems.addElement(null);
	}

	public synchronized void removeAll() {
		items.removeAllElements();
		selectedIndex = -1;
		cursorPos = -1;
		startRow = 0;
		if (!rowsSpecified && type != CHOICE) {
			rows = 0;
		}
		selectedItems.removeAllElements();

		if (panel != null) panel.layout();
	}

	public int getItemCount() {
		return items.size();
	}

	public String getItem(int index) {
		return (String)items.elementAt(index);
	}

	public void select(int index) {
		selectIndex(index);
		cursorPos = index;
		repaint();
		// SELECTION_CHANGED fires only when the list is visible and its panel is the current
		// frame.
		if (visible && panel != null && panel == Display.current_frame) {
		    panel.fireComponentEvent(this, ComponentListener.SELECTION_CHANGED, selectedIndex);
		}
	}

	synchronized void selectIndex(int index) {
		// Single-choice types clear the previous slot first, so at most one slot is set. The
		// multi-select types only add, keeping selectedIndex as the minimum; selecting 5 and then
		// 2 leaves it at 2.
		if (type == SINGLE_SELECT || type == CHOICE || type == RADIO_BUTTON || type == NUMBERED_LIST) {
			if (selectedIndex != index && selectedIndex != -1) {
				selectedItems.setElementAt(null, selectedIndex);
			}
			selectedItems.setElementAt(this, index);
			selectedIndex = index;
		} else {
			selectedItems.setElementAt(this, index);
			if (selectedIndex < 0 || index < selectedIndex) selectedIndex = index;
		}
		ensureVisible(index);
	}

	public void deselect(int index) {
		deselectIndex(index);
		repaint();
		if (visible && panel != null && panel == Display.current_frame) {
		    panel.fireComponentEvent(this, ComponentListener.SELECTION_CHANGED, selectedIndex);
		}
	}

	synchronized void deselectIndex(int index) {
		if (type == CHOICE) {
			throw new UIException(UIException.ILLEGAL_STATE, "Can't deselect item in CHOICE ListBox");
		}

		selectedItems.setElementAt(null, index);
		// When the removed index was selectedIndex, the first remaining set slot from index 0
		// becomes the new one, or -1 if none remains.
		if (selectedIndex == index) {
			selectedIndex = -1;
			for (int i = 0; i < items.size(); i++) {
				if (selectedItems.elementAt(i) != null) {
					selectedIndex = i;
					break;
				}
			}
		}
	}

	public boolean isIndexSelected(int index) {
		return selectedItems.elementAt(index) != null;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	boolean processEvent(int type, int param) {
		// Returns true when the event is consumed; a disabled or hidden list consumes nothing.
		if (!enabled || !visible) {
			return false;
		}

		if (this.type == CHOICE) {
			if (type == Display.KEY_RELEASED_EVENT && param == Display.KEY_SELECT) {
				PopupMenu menu = new PopupMenu(this);
				Display.setCurrent(menu);
				cursorPos = selectedIndex;
				ensureVisible(cursorPos);
				menu.repaint();
				selecting = true;
				// This loop blocks on key events. Bit 0x100 marks a release and the low 8 bits
				// give the key code; only a released SELECT ends the loop.
				for (int keyevent = EventHandler.getKeyEvent();; keyevent = EventHandler.getKeyEvent()) {
				    boolean released = (keyevent & 0x100) == 0x100;
				    int keycode = keyevent & 0xFF;

				    if (released && keycode == Display.KEY_SELECT) {
					// the popup is closed, report the chosen item
					selecting = false;
					Display.setCurrent(panel);
				        panel.fireComponentEvent(this, ComponentListener.SELECTION_CHANGED, selectedIndex);

					return true;
				    }

				    if (!released) {
					if (keycode == Display.KEY_UP || keycode == Display.KEY_LEFT) {
					    menu.moveCursor(-1);
					}
					if (keycode == Display.KEY_DOWN || keycode == Display.KEY_RIGHT) {
					    menu.moveCursor(1);
					}
				    }
				}
			}
		} else if (selecting) {
			if (type == Display.KEY_RELEASED_EVENT) {
				if (param == Display.KEY_SELECT) {
					// select or toggle the item under the cursor
					if (cursorPos >= 0) {
						// Check boxes and multi-select toggle the item; other types replace the
						// selection.
						if (this.type == MULTIPLE_SELECT || this.type == CHECK_BOX) {
							if (selectedItems.elementAt(cursorPos) == null) {
								selectIndex(cursorPos);
							} else {
								deselectIndex(cursorPos);
							}
						} else {
							selectIndex(cursorPos);
						}
					}

					repaint();
				} else if (param == Display.KEY_SOFT1) {
					// SOFT1 leaves selecting mode, restores the soft label and reports the current
					// selectedIndex.
					selecting = false;
					repaint();
					panel.impl.showSoftLabel();
				        panel.fireComponentEvent(this, ComponentListener.SELECTION_CHANGED, selectedIndex);
				}
			} else if (type == Display.KEY_PRESSED_EVENT) {
				if (param == Display.KEY_UP) {
					moveCursor(-1);
				} else if (param == Display.KEY_DOWN) {
					moveCursor(1);
				}
				if (this.type == NUMBERED_LIST) {
					if (param >= Display.KEY_1 && param <= Display.KEY_9) {
						// The item index is param - 1; keys past the last item are ignored.
						int n = param - 1;
						if (n < items.size()) {
							selectIndex(n);
							cursorPos = n;
							repaint();
						}
					}
				}
			}
			// While selecting, every event is consumed.
			return true;
		} else if (type == Display.KEY_RELEASED_EVENT) {
			// Outside selecting mode, a SELECT release enters it and scrolls the panel to show the
			// list; a SELECT press is consumed too.
			if (param == Display.KEY_SELECT) {
				selecting = true;
				panel.ensureVisible(this);
				repaint();
				return true;
			}
		} else if (type == Display.KEY_PRESSED_EVENT && param == Display.KEY_SELECT) {
			return true;
		}

		return false;
	}

	void moveCursor(int offset) {
		// Moves one row whatever the offset's size, stopping at either end. startRow changes only
		// when the cursor leaves the window: with rows 3 and startRow 0, moving from 2 to 3 sets
		// startRow to 1.
		if (offset < 0 && cursorPos > 0) {
			cursorPos--;
			if (startRow > cursorPos) {
				startRow = cursorPos;
				needFullPaint = true;
			} else {
				needFullPaint = false;
			}
			repaint();
		} else if (offset > 0 && cursorPos < items.size() - 1) {
			cursorPos++;
			if (startRow + rows <= cursorPos) {
				startRow = cursorPos - rows + 1;
				needFullPaint = true;
			} else {
				needFullPaint = false;
			}
			repaint();
		}
	}

	void ensureVisible(int row) {
		// The smallest scroll that shows the row: with rows 3, row 7 gives startRow 5.
		if (row < startRow) {
			startRow = row;
			repaint();
		} else if (row >= startRow + rows) {
			startRow = row - rows + 1;
			repaint();
		}
	}

	void layout() {
		int maxw, maxh;
		// Space is the panel interior minus its margins, or the display less 2 pixels when there
		// is no panel; r is how many rows fit.
		if (panel != null) {
			maxw = panel.right - panel.left + 1 - panel.x_margin * 2;
			maxh = panel.bottom - panel.top + 1 - panel.y_margin * 2;
		} else {
			maxw = Display.getWidth() - 2;
			maxh = Display.getHeight() - 2;
		}
		int eh = Font.defaultHeight;
		int r = (maxh - 4) / eh;

		// Auto-sized lists are capped at r rows, with at least 1, and their height is recomputed
		// unless setSize fixed it.
		if (type != CHOICE  && !rowsSpecified) {
			if (rows > r) rows = r;
			if (rows == 0) rows = 1;

			if (!explicitSize) {
				height = rows * eh + 4;
			}
		}

		if (width > maxw) width = maxw;
		if (height > maxh) height = maxh;
	}

	void update(Graphics g) {
		if (needFullPaint) {
			super.update(g);
		} else {
		    int w = this.width;
		    // The local copy gives both calls the same cursor: first the row last highlighted is
		    // redrawn plain, then the new cursor row is drawn highlighted. Full paint is then
		    // re-armed.
		    int cursorPos = this.cursorPos;
		    paintListItem(g, x + 2, y + 2, w, cursorPos, cursorPosPainted);
		    paintListItem(g, x + 2, y + 2, w, cursorPos, cursorPos);
		    needFullPaint = true;
		}
	}

	void paint(Graphics g) {
		final int ascent = Font.defaultAscent;

		int	w, h;
		w = this.width;
		h = this.height;
		// A disabled list draws in gray.
		int color = !enabled ? Graphics.gray : this.color;
		g.setColor(color);
		g.lock();
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);

		g.setColor(color);
		int selectedIndex = this.selectedIndex;
		// CHOICE draws only the selected item's text.
		if (type == CHOICE) {
			synchronized (this) {
				if (selectedIndex != -1 && selectedIndex < items.size()) {
					String s = (String)items.elementAt(selectedIndex);
					int baseline = y + 2 + ascent;
					g.drawString(s, x + 2, baseline);
				}
			}
		} else {
			paintList(g, x + 2, y + 2, w);
		}

		// Focus outside selecting mode is shown by a 2-pixel frame inset by one pixel; otherwise a
		// 1-pixel frame sits at the edge.
		if (focused && !selecting && enabled) {
			if (w > 2 && h > 2) {
				g.setColor(color);
				g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
				g.drawRect(x + 1, y + 1, w - 2, h - 2);
				g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
			}
		} else {
			if (w > 1 && h > 1) {
				g.setColor(color);
				g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
				g.drawRect(x, y, w - 1, h - 1);
			}
		}
		g.unlock(false);

		if (selecting) {
			// While selecting, the scroll indicator reflects whether there are more items than
			// rows.
			Display.indicateScrollable(items.size() > rows);
			Display.setSoftButtonLabels(Display.SOFT_BUTTON_LABEL_SELECT, null);
		} else {
			Display.indicateScrollable(panel.canScroll);
		}
	}

	//assume the requested text can be displayed in one row
	void paintListItem(Graphics g, int x, int y, int w, int cursorPos, int index) {
		final int eh = Font.defaultHeight;
		final int ascent = Font.defaultAscent;
		// Rows are placed at (index - startRow) rows below the top, so only indexes in the window
		// land inside the box; out-of-range indexes draw nothing.
		int offset = index - startRow;

		String s;
		synchronized (this) {
			if (index < 0 || index >= items.size()) {
				return;
			}

			s = (String)items.elementAt(index);
		}
		int startX = x;
		int startY = y + offset * eh;
		int color = !enabled ? Graphics.gray : this.color;
		int bgcolor = this.bgcolor;

		if (type == CHECK_BOX || type == RADIO_BUTTON) {
			if (w > 3) {
				g.setColor(bgcolor);
				g.fillRect(x, startY, w - 4, eh);
				g.setColor(color);
			}

			// A 10-pixel marker, filled or dotted when selected, sits before text moved 15 pixels
			// right.
			if (type == CHECK_BOX) {
				if (selectedItems.elementAt(index) != null) {
					g.fillRect(x, startY + (eh - 10) / 2, 10, 10);
				} else {
					g.drawRect(x, startY + (eh - 10) / 2, 10, 10);
				}
			} else if (type == RADIO_BUTTON) {
				g.roundRect(x + 1, startY + (eh - 10) / 2, 10, 10, 10, false);
				if (selectedItems.elementAt(index) != null) {
					g.roundRect(x + 4, startY + (eh - 10) / 2 + 3, 5, 5, 4, true);
				}
			}
			startX += 15;
			g.setColor(color);
			if (selecting && index == cursorPos) {
				// The cursor row swaps its colours and is recorded in cursorPosPainted, so update
				// can later redraw it plain.
				int c = color; color = bgcolor; bgcolor = c;
				cursorPosPainted = index;
			}
			if (w > 17) {
				g.setColor(bgcolor);
				g.fillRect(startX - 2, startY, w - (startX - x) - 2, eh);
			}
			g.setColor(color);
			g.drawString(s, startX, startY + ascent);
		} else {
			if (type != CHOICE) {
				if (type == NUMBERED_LIST) {
					// Only the first nine items get an "n. " prefix; later ones are padded with
					// spaces.
					if (index < 9) {
						s = (index + 1) + ". " + s;
					} else {
						s = "   " + s;
					}
				}

				// Selected items in plain lists are drawn inverted; the cursor row gets an outline
				// instead.
				if (selectedItems.elementAt(index) != null) {
					int c = color; color = bgcolor; bgcolor = c;
				}
			}

			if (type == CHOICE) {
				if (selecting && index == cursorPos) {
					int c = color; color = bgcolor; bgcolor = c;
					cursorPosPainted = index;
				}

				if (w > 4) {
					g.setColor(bgcolor);
					g.fillRect(startX, startY, w - (startX - x) - 4, eh);
				}

				g.setColor(color);
			} else {
				if (w > 4) {
					g.setColor(bgcolor);
					g.fillRect(startX, startY, w - (startX - x) - 4, eh);

					g.setColor(color);
				    	if (selecting && index == cursorPos) {
						g.drawRect(startX, startY, w - (startX - x) - 5, eh - 1);
						cursorPosPainted = index;
					}
				}
			}

			g.drawString(s, startX + 1, startY + ascent);
		}
	}

	void paintList(Graphics g, int x, int y, int w) {
		int count = items.size();
		// At most rows items are drawn from startRow; indexes past the end return early in
		// paintListItem.
		if (count > rows) count = rows;
		for (int i = 0; i < count; i++) {
			paintListItem(g, x, y, w, cursorPos, startRow + i);
		}
	}
}
