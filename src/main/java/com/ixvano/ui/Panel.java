/*
 * A scrollable frame holds a growable array of components, lays them out, and paints them shifted
 * by the vertical scroll offset ypos. Layout uses an AbstractLayout, or lets each component lay
 * itself out when none is set. Key events go first to the focused component; arrow keys then move
 * focus and scroll through moveCursor, and other keys reach the soft-key or key listener. Focus is
 * tracked only through a DefaultFocus, whose index points into components. Visibility is judged
 * against the view rows ypos to ypos+viewHeight-1, and an optional title takes y0 rows above the
 * content area.
 */
package com.ixvano.ui;

public class Panel extends Frame {
    private static final int TITLE_COLOR = Graphics.silver;
    private static final int SCROLL_HEIGHT = Font.defaultHeight;
    /**
     * Only the first num_components entries are in use; add grows the array when it is full.
     */
    Component components[];
    int num_components;
    private String title;
    private ComponentListener componentListener;
    private SoftKeyListener softKeyListener;
    private KeyListener keyListener;
    FocusManager focusManager;
    AbstractLayout layoutManager;
    int x_margin = 1;
    int y_margin = 1;
    /**
     * Scroll offset of the view into the content; moveCursor's step scrolling clamps ypos to
     * 0..logicalHeight-viewHeight.
     */
    int xpos, ypos;
    /**
     * Rows taken by the title: Font.defaultHeight + 1 when a title is set, else 0.
     */
    int y0;
    /**
     * When set, the next paint redraws the frame and title, not just the content area.
     */
    boolean needFullPaint = true;
    boolean canScroll = false;

    public Panel() {
	this(null);
    }

    Panel(Frame parent) {
	super(parent);
	components = new Component[4];
	layoutManager = new DefaultLayout();
	layoutManager.setPanel(this);
	focusManager = new DefaultFocus(this);
    }

    public void setTitle(String ti) {
	title = ti;
	if (ti != null) {
	    // The title row plus one pixel moves top down, and layout runs again for the smaller view.
	    y0 = Font.defaultHeight + 1;
	    needFullPaint = true;
	} else
	    y0 = 0;
	top = border_width + y0;
	layout();
    }

    int getViewHeight() {
	// Both bounds are inclusive, so top 10 and bottom 109 give 100 rows.
	return bottom - top + 1;
    }

    public void setBackground(int c) {
	super.setBackground(c);
	if (Display.current_frame == this)
	    repaint();
    }

    public void add(Component comp) {
	comp.addedTo(this);
	Component newcomps[];
	int len;
	synchronized (this) {
	    newcomps = components;
	    len = num_components;
	    // When full, the array grows to (len + 1) * 2, for example from 4 to 10 slots; len is then
	    // reset to be the insert index.
	    if (len >= newcomps.length) {
		len = (len + 1) * 2;
		newcomps = new Component[len];
		len = num_components;
		System.arraycopy(components, 0, newcomps, 0, components.length);
		components = newcomps;
	    }
	    newcomps[len] = comp;
	    ++num_components;
	}
	if (layoutManager != null)
	    layoutManager.addComponent(comp);
	layout();
	// Only the first focusable component gets focus, and only if it is an AnchorButton or fully
	// visible.
	if (getFocusedIndex() == -1 && comp.canTakeFocus()) {
	    if (comp instanceof AnchorButton
		|| getVisibility(comp) == VISIBLE)
		setFocus(comp);
	}
    }

    private static final int VISIBLE = 0;
    private static final int PARTIAL_BOTTOM = 1;
    private static final int PARTIAL_TOP = 2;
    private static final int NOT_VISIBLE = 3;
    /** @return -1 for other */
    private int getVisibility(Component comp) {
	// Classifies a component against the view rows ypos to ypos+vheight-1; for example, with ypos
	// 0 and vheight 100, a component at y 90 with height 20 ends at 109, so it is PARTIAL_BOTTOM.
	int vheight = getViewHeight();
	int ty = comp.y;
	int th = comp.height;
	boolean t1 = ty >= ypos;
	boolean t2 = ty <= ypos + vheight - 1;
	boolean t3 = ty + th - 1 >= ypos;
	boolean t4 = ty + th - 1 <= ypos + vheight - 1;
	// Starting at or below ypos: VISIBLE if its bottom fits, PARTIAL_BOTTOM if only its top is in
	// view, -1 if it starts below the view. Starting above: NOT_VISIBLE if its bottom is also past
	// the view, PARTIAL_TOP if its bottom is inside, -1 if it ends above.
	if (t1) {
	    if (t4)
		return VISIBLE;
	    else if (t2 && ! t4)
		return PARTIAL_BOTTOM;
	} else {
	    if (! t4)
		return NOT_VISIBLE;
	    else if (t3)
		return PARTIAL_TOP;
	}
	return -1;
    }

    public void setComponentListener(ComponentListener listener) {
	componentListener = listener;
    }

    public void setSoftKeyListener(SoftKeyListener listener) {
	softKeyListener = listener;
    }

    public void setKeyListener(KeyListener listener) {
	keyListener = listener;
    }

    public void setFocusManager(FocusManager fm) {
	// While the application is inactive the call returns silently; otherwise only the panel's own
	// manager is accepted, and nothing is changed.
	if (! IApplication.isActive())
	    return;
	if (fm == null)
	    throw new NullPointerException();
	if (fm != focusManager)
	    throw new IllegalArgumentException("Unknown focus manager");
    }

    public FocusManager getFocusManager() {
	return focusManager;
    }

    public void setLayoutManager(LayoutManager lm) {
	// Only AbstractLayout instances are accepted; null is allowed and makes layout use the
	// per-component branch.
	if (lm != null) {
	    if (! (lm instanceof AbstractLayout))
		throw new IllegalArgumentException("Unknown layout manager");
	    ((AbstractLayout) lm).setPanel(this);
	}
	layoutManager = (AbstractLayout) lm;
	layout();
    }

    public void setSoftLabel(int key, String name) {
	boolean shown = softLabelShown;
	super.setSoftLabel(key, name);
	// Showing or hiding the soft labels changes the usable area, so the layout runs again.
	if (softLabelShown != shown)
	    layout();
    }

    void setLogicalHeight(int n) {
	((PanelImpl) impl).logicalHeight = n;
    }

    void layout() {
	// Without a manager, each component lays itself out and the logical height is the largest y +
	// height, for example 130 for components ending at 80 and 130.
	if (layoutManager == null) {
	    int val = 0;
	    int len = num_components;
	    Component comps[] = components;
	    for (int i = 0; i < len; ++i) {
		comps[i].layout();
		int h = comps[i].y + comps[i].height;
		if (h > val)
		    val = h;
	    }
	    setLogicalHeight(val);
	} else
	    layoutManager.layout();
	// Focus marking is recomputed because the layout may have moved the focused component into or
	// out of view.
	Component comp = getFocusedComponent();
	if (comp != null && comp.canTakeFocus()) {
	    if (comp instanceof AnchorButton
		|| getVisibility(comp) == VISIBLE) {
		comp.setFocused(true);
	    } else
		comp.setFocused(false);
	}
	if (Display.getCurrent() == this)
	    repaint();
    }

    private int getFocusedIndex() {
	// Only a DefaultFocus exposes an index; any other manager gives -1, so getFocusedComponent
	// returns null.
	if (focusManager instanceof DefaultFocus)
	    return ((DefaultFocus) focusManager).getFocusedIndex();
	else
	    return -1;
    }

    synchronized Component getFocusedComponent() {
	int focused = getFocusedIndex();
	if (focused >= 0)
	    return components[focused];
	else
	    return null;
    }

    void setFocus(Component comp) {
	if (focusManager instanceof DefaultFocus) {
	    DefaultFocus dfm = (DefaultFocus) focusManager;
	    if (comp.canTakeFocus()) {
		int index = getComponentIndex(comp);
		if (index != -1)
		    dfm.setFocus(index);
	    }
	}
    }

    void ensureVisible(Component comp) {
	if (getVisibility(comp) != VISIBLE) {
	    // A component above the view is brought in at the top edge. One below is aligned to the
	    // bottom with one row to spare: y 150 and height 20 with a 100-row view give ypos 71, a
	    // view of 71..170.
	    if (comp.y < ypos) {
		ypos = comp.y - top + y0 - 1;
		repaint();
	    } else {
		ypos = comp.y + comp.height + 1 - getViewHeight();
		repaint();
	    }
	}
    }

    Component getComponent(int index) {
	return components[index];
    }

    synchronized int getComponentIndex(Component comp) {
	int len = num_components;
	Component comps[] = components;
	for (int i = 0; i < len; ++i) {
	    if (comps[i] == comp)
		return i;
	}
	return -1;
    }

    void fireKeyEvent(int type, int code) {
	if (keyListener != null && Display.getCurrent() == this) {
	    if (type == Display.KEY_PRESSED_EVENT)
		keyListener.keyPressed(this, code);
	    else
		keyListener.keyReleased(this, code);
	}
    }

    void fireSoftKeyEvent(int type, int code) {
	if (softKeyListener != null && Display.getCurrent() == this) {
	    int id;
	    // Any code other than KEY_SOFT1 maps to SOFT_KEY_2.
	    if (code == Display.KEY_SOFT1)
		id = SOFT_KEY_1;
	    else
		id = SOFT_KEY_2;
	    if (type == Display.KEY_PRESSED_EVENT)
		softKeyListener.softKeyPressed(id);
	    else
		softKeyListener.softKeyReleased(id);
	}
    }

    boolean offScreen(Component comp) {
	// True when the component lies wholly left of, above, right of or below the scrolled view.
	return comp.width <= xpos - comp.x || comp.height <= ypos - comp.y
	    || comp.x >= xpos + width || comp.y >= ypos + getViewHeight();
    }

    void paint(Graphics g) {
	g.lock();
	int x = this.x;
	int y = this.y;
	int xp = xpos;
	int yp = ypos;
	int orig_width = this.width;
	int orig_height = this.height;
	int orig_left = left;
	int orig_top = top;
	int orig_right = right;
	int orig_bottom = bottom;
	// The frame border and title are drawn only when needFullPaint is set; the content area below
	// is cleared and redrawn every time.
	if (needFullPaint) {
	    g.clearClip();
	    g.reset();
	    super.paint(g);
	    g.clearClip();
	    g.reset();
	    String ti = title;
	    if (ti != null) {
		int border_width = this.border_width;
		int y0 = this.y0;
		int width = orig_right - orig_left + 1;
		g.setOrigin(x, y);
		g.setClip(orig_left, border_width, width, y0);
		g.setColor(TITLE_COLOR);
		g.fillRect(orig_left, border_width, width, Font.defaultHeight);
		g.setColor(Graphics.black);
		// Centres the title, for example (120 - 40) / 2 = 40; the result is clamped so it never
		// starts left of the content edge.
		int xt = (orig_width - Font.defaultFont.stringWidth(ti)) / 2;
		if (xt < orig_left)
		    xt = orig_left;
		g.drawString(ti, xt, border_width + Font.defaultAscent);
	    }
	    needFullPaint = false;
	}
	g.setClipInternal(x + orig_left, y + orig_top,
			  orig_right - orig_left + 1,
			  orig_bottom - orig_top + 1);
	g.setColor(bgcolor);
	g.fillRect(x + orig_left, y + orig_top,
		   orig_right - orig_left + 1,
		   orig_bottom - orig_top + 1);
	int len = num_components;
	Component comps[] = components;
	for (int i = 0; i < len; ++i) {
	    Component comp = comps[i];
	    if (comp.setupClipping(g)) {
		g.reset();
		// The origin is shifted by the scroll offset, so components paint in content coordinates.
		g.setOrigin(x + orig_left - xp, y + orig_top - yp);
		comp.paintIfVisible(g);
	    }
	}
	// With no layout manager the focused component is painted a second time after the others, so
	// it ends up over any that overlap it.
	if (layoutManager == null) {
	    Component comp = getFocusedComponent();
	    if (comp != null && comp.canTakeFocus())
		comp.paintIfVisible(g);
	}
	// Unlocks the graphics context locked at the start of paint.
	g.unlock(false);
	Display.indicateScrollable(canScroll);
    }

    /**
     * Moves focus one step in dir (-1 back, 1 forward), scrolling by one font height when the
     * target is not fully in view.
     */
    void moveCursor(int dir) {
	final Component comps[] = components;
	if (! (focusManager instanceof DefaultFocus))
	    return;
	Font font = Font.defaultFont;
	int logH = ((PanelImpl) impl).logicalHeight;
	int vh = getViewHeight();
	DefaultFocus dfm = (DefaultFocus) focusManager;
	int index = dfm.getNextFocusIndex(dir);
	int fcIndex = dfm.getFocusedIndex();
	Component oldFocused = getFocusedComponent();
	int oldStatus = -1;
	if (oldFocused != null) {
	    oldStatus = getVisibility(oldFocused);
	    // A non-anchor focused component cut off in the direction of travel is scrolled fully into
	    // view and keeps focus, instead of focus moving on.
	    if (! (oldFocused instanceof AnchorButton)
		&& ((oldStatus == PARTIAL_BOTTOM && dir == 1)
		    || (oldStatus == PARTIAL_TOP && dir == -1))) {
		ensureVisible(oldFocused);
		dfm.setFocus(fcIndex);
		return;
	    }
	}
	int pos = ypos;
	if (index != -1) {
	    Component comp = comps[index];
	    int status = getVisibility(comp);
	    if (status == VISIBLE) {
		dfm.setFocus(index);
		return;
	    } else {
		// Scrolls one step in dir and clamps to the content range; for example, ypos 195 with a
		// limit of 200 stops at 200.
		if (dir == 1) {
		    if (ypos < logH - vh) {
			ypos += SCROLL_HEIGHT;
			if (ypos > logH - vh)
			    ypos = logH - vh;
		    }
		} else {
		    if (ypos > 0) {
			ypos -= SCROLL_HEIGHT;
			if (ypos < 0)
			    ypos = 0;
		    }
		}
		// canDetach holds when the old focus is an AnchorButton lying off the view in the
		// direction of travel.
		boolean canDetach = oldFocused instanceof AnchorButton
		    && ((dir == 1 && (oldStatus == PARTIAL_BOTTOM
				      || oldStatus == NOT_VISIBLE))
			|| (dir == -1 && (oldStatus == PARTIAL_TOP
					  || oldStatus == NOT_VISIBLE)));
		int newStatus = getVisibility(comp);
		if (newStatus == VISIBLE || (! canDetach
					  && (comp instanceof AnchorButton)
					  && newStatus != -1)) {
		    // Put the cursor on the targeted component immediately,
		    // except when leaving an off-screen anchor button for a
		    // component that is not fully visible.
		    dfm.setFocus(index);
		} else {
		    if (dir == -1 && status != PARTIAL_BOTTOM &&
			newStatus == PARTIAL_BOTTOM) {
			// Align the bottom of this component with the bottom
			// edge of the screen.
			ypos = comp.y + comp.height - vh + y_margin;
			dfm.setFocus(index);
		    } else if (dir == 1 && status != PARTIAL_TOP &&
			       newStatus == PARTIAL_TOP) {
			// Align the top of this component with the top edge
			// of the screen.
			ypos = comp.y - y_margin;
			dfm.setFocus(index);
		    } else if (status != NOT_VISIBLE
			       && newStatus == NOT_VISIBLE) {
			if (dir == -1)
			    ypos = comp.y + comp.height - vh + y_margin;
			else
			    ypos = comp.y - y_margin;
			dfm.setFocus(index);
		    }
		}
	    }
	} else {
	    // With nothing further to focus, the panel only scrolls.
	    if (dir == 1) {
		if (ypos < logH - vh) {
		    ypos += SCROLL_HEIGHT;
		    if (ypos > logH - vh)
			ypos = logH - vh;
		}
	    } else {
		if (ypos > 0) {
		    ypos -= SCROLL_HEIGHT;
		    if (ypos < 0)
			ypos = 0;
		}
	    }
	}
	// A non-anchor focus left not fully visible is cleared if nothing lies further in dir;
	// otherwise it is just shown unfocused.
	Component focused = getFocusedComponent();
	if (focused != null && !(focused instanceof AnchorButton)
	    && getVisibility(focused) != VISIBLE) {
	    if (dfm.getNextFocusIndex(dir) == -1)
		dfm.setFocus(-1);
	    else
		focused.setFocused(false);
	}
	// Repaint only when the scroll position actually changed.
	if (pos != ypos)
	    repaint();
    }

    void processEvent(int type, int param) {
	switch (type) {
	case Display.KEY_PRESSED_EVENT:
	case Display.KEY_RELEASED_EVENT:
	    Component comp = getFocusedComponent();
	    // The focused component gets the key first if it is on screen and marked focused;
	    // returning true consumes the key.
	    if (comp != null && ! offScreen(comp) && comp.focused) {
		if (comp.processEvent(type, param))
		    return;
	    }
	    if (focusManager != null) {
		// Arrow keys are consumed on release too, but only a press moves the cursor.
		if (param == Display.KEY_LEFT || param == Display.KEY_UP) {
		    if (type == Display.KEY_PRESSED_EVENT)
			moveCursor(-1);
		    return;
		} else if (param == Display.KEY_RIGHT
			   || param == Display.KEY_DOWN) {
		    if (type == Display.KEY_PRESSED_EVENT)
			moveCursor(1);
		    return;
		}
	    }
	    if (param == Display.KEY_SOFT1 || param == Display.KEY_SOFT2)
		fireSoftKeyEvent(type, param);
	    else
		fireKeyEvent(type, param);
	}
    }

    void fireComponentEvent(Component comp, int action, int code) {
	// Listener events are delivered only while this panel is the current display.
	if (componentListener != null && Display.getCurrent() == this)
	    componentListener.componentAction(comp, action, code);
    }
}
