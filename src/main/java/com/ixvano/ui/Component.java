package com.ixvano.ui;

/**
 * Components are the generic base class for all widget objects and graphic
 * objects displayed in the screen area of the terminal.
 */
public abstract class Component {
	private static int defaultColor = Graphics.black;
	private static int defaultBackground = Graphics.white;
	/**
	 * The parent panel of this component
	 */
	Panel panel;
	boolean visible;
	boolean enabled;
	boolean focused;
	int x;
	int y;

	boolean explicitSize = false;
	int width;
	int height;

	int color;
	int bgcolor;

	/**
	 * Create an instance of the component.
	 */
	public Component() {
		visible = true;
		enabled = true;
		color = defaultColor;
		bgcolor = defaultBackground;
	}

	/**
	 * Returns a height of this component (if not changed by setSize method,
	 * returns the proper display height or the button label height including
	 * margins). The height reflects the preferred height in the coordinate
	 * system of the parent panel if displayed on that parent panel. The initial
	 * height of components is not defined.
	 * 
	 * @return height of this component
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Keeps the height from setSize once one was given. Otherwise clamps h to the parent's inner
	 * height, which is bottom - top + 1 minus both margins. With no parent it clamps to the
	 * display height minus 2. Example: top 0, bottom 99, y_margin 2 gives at most 96. AnchorButton
	 * is exempt and keeps any requested height.
	 */
	void setDefaultHeight(int h) {
		if (explicitSize)
			return;

		if ((this instanceof AnchorButton) == false) {
			int height = panel != null ? panel.bottom - panel.top + 1 - panel.y_margin * 2
					: Display.getHeight() - 2;
			if (height < h)
				h = height;
		}
		this.height = h;
	}

	/**
	 * Returns a width of this component (if not changed by setSize method,
	 * returns the proper display width or the button label width including
	 * margins). The width reflects the preferred width in the coordinate system
	 * of the parent panel if displayed on that parent panel. The initial width
	 * of components is not defined.
	 * 
	 * @return width of this component
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Same rule as setDefaultHeight, for width, but with no AnchorButton exemption. Example: left
	 * 0, right 119, x_margin 2 gives at most 116.
	 */
	void setDefaultWidth(int w) {
		if (explicitSize)
			return;

		int width = panel != null ? panel.right - panel.left + 1 - panel.x_margin * 2 : Display.getWidth() - 2;
		if (width < w)
			w = width;
		this.width = w;
	}

	/**
	 * Returns an x-position of this component. This is a position reserved for
	 * the component in the relative x-coordinate system of the parent panel
	 * when the component is displayed on that parent panel. This value is set
	 * by setLocation. The initial value of the position is not defined.
	 * 
	 * @return an x-position of this component.
	 */
	public int getX() {
		return x;
	}

	/**
	 * Returns a y-position of this component. This is a position reserved for
	 * the component in the relative y-coordinate system of the parent panel
	 * when the component is displayed on that parent panel. This value is set
	 * by setLocation. The initial value of the position is not defined.
	 * 
	 * @return an y-position of this component.
	 */
	public int getY() {
		return y;
	}

	/**
	 * Set the background color. The format is indicated in Graphics.
	 * 
	 * @param color
	 *            Background color component's integer representation
	 */
	public void setBackground(int color) {
		if (!Graphics.validColor(color))
			throw new IllegalArgumentException("Invalid color");
		bgcolor = color;
		repaint();
	}

	/**
	 * Set the foreground color. The format is indicated in Graphics.
	 * 
	 * @param color
	 *            Foreground color component's integer representation
	 */
	public void setForeground(int color) {
		if (!Graphics.validColor(color))
			throw new IllegalArgumentException("Invalid color");
		this.color = color;
		repaint();
	}

	/**
	 * Sets the position of the upper-left corner of this component in the
	 * coordinate system of the parent panel.
	 * 
	 * @param x
	 *            Position of the x-axis (horizontal direction).
	 * @param y
	 *            Position of the y-axis (vertical direction).
	 */
	public void setLocation(int x, int y) {
		// Relayout runs only on a real move, so repeated calls with the same point cost nothing.
		if (this.x != x || this.y != y) {
			this.x = x;
			this.y = y;
			if (panel != null)
				panel.layout();
		}
	}

	/**
	 * Sets the size of this component. If this component has been displayed on
	 * a parent panel, the internal state must be changed so that re-displaying
	 * the component on that parent panel does not cause a change in the size of
	 * the component. Sets the width and height of this component.
	 * 
	 * @param width
	 *            width of this component
	 * @param height
	 *            height of this component
	 */
	public void setSize(int width, int height) {
		if (width < 0 || height < 0)
			throw new IllegalArgumentException("Component width or height is negative");
		// Set even when the size is unchanged, so later default sizing never overrides it. Zero is
		// accepted.
		explicitSize = true;
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			if (panel != null)
				panel.layout();
		}
	}

	/**
	 * Sets the display/nondisplay of this component. If VISIBLE is true, this
	 * component is to be displayed. Otherwise, this component is not to be
	 * displayed.
	 * 
	 * @param visible
	 *            whether in the display
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (panel != null) {
			// A hidden component drops its focus flag. Showing it again restores the flag only if
			// the panel still names it as focused.
			if (focused) {
				if (visible == false)
					focused = false;
			} else {
				if (visible && this == panel.getFocusedComponent())
					focused = true;
			}
			// Without a layout manager the whole panel is repainted. Otherwise only this component
			// is repainted.
			if (panel.layoutManager == null) {
				panel.repaint();
			} else {
				repaint();
			}
		}
	}

	void repaint() {
		// Repaints are queued only while the owning panel is the frame on screen.
		if (panel != null && panel == Display.current_frame)
			panel.screenUpdater._notify(this);
	}

	void paintIfVisible(Graphics g) {
		if (visible == false)
			return;
		g.setColor(color);
		paint(g);
	}

	void paint(Graphics g) {
	}

	/**
	 * Clears the component's rectangle with the panel background first, so an invisible component
	 * leaves a blank area instead of stale pixels.
	 */
	void update(Graphics g) {
		g.setColor(panel.bgcolor);
		g.fillRect(x, y, width, height);
		g.setColor(color);
		paintIfVisible(g);
	}

	/**
	 * Intersects the component, shifted by the panel's scroll offset, with the panel's content
	 * area. Returns false with no parent or no overlap. Example: right - left = 99, scroll xpos
	 * 20, x 10, width 20 gives a clip 10 wide at content column 0.
	 */
	boolean setupClipping(Graphics g) {
		Panel p = panel;
		if (p == null)
			return false;

		int left = 0;
		int top = 0;
		int right = p.right - p.left;
		int bottom = p.bottom - p.top;

		int xpos = x - p.xpos;
		int ypos = y - p.ypos;
		int w = width;
		int h = height;

		if (left < xpos)
			left = xpos;
		if (top < ypos)
			top = ypos;
		if (right > xpos + w - 1)
			right = xpos + w - 1;
		if (bottom > ypos + h - 1)
			bottom = ypos + h - 1;
		if (right < left || bottom < top)
			return false;

		g.setClipInternal(p.x + p.left + left, p.y + p.top + top, right - left + 1, bottom - top + 1);
		return true;
	}

	/**
	 * Requires a parent panel. The origin makes component coordinates panel-logical, so scrolled
	 * content is drawn shifted.
	 */
	void paint() {
		Panel p = panel;
		Graphics g = p.impl.graphics;
		if (setupClipping(g)) {
			g.reset();
			g.setOrigin(p.x + p.left - p.xpos, p.y + p.top - p.ypos);
			update(g);
		}
	}

	/**
	 * A component belongs to one panel only. Adding it a second time throws, even to the same
	 * panel.
	 */
	void addedTo(Panel panel) {
		if (this.panel != null)
			throw new UIException(UIException.ILLEGAL_STATE, "Component already added to other Panel");
		this.panel = panel;
	}

	/**
	 * Sets the enable/disable of this component according to the setting value
	 * of ENABLED. If this component has been enabled, this component receives
	 * the user inputs and response; otherwise this component does not receive
	 * user inputs.
	 * 
	 * @param enabled
	 *            Whether it accepts user input
	 */
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (panel != null) {
			if (focused) {
				if (enabled == false)
					focused = false;
			} else {
				if (enabled && this == panel.getFocusedComponent())
					focused = true;
			}
			repaint();
		}
	}

	/**
	 * Only enabled, visible Interactable components can take focus.
	 */
	boolean canTakeFocus() {
		return this instanceof Interactable && enabled && visible;
	}

	void setFocused(boolean focused) {
		this.focused = focused;
	}

	/**
	 * Requests the focus transitions to this component.
	 */
	void requestFocus() {
		// Ignored while the application is inactive.
		if (IApplication.isActive() == false)
			return;
		if (panel != null) {
			if (panel.focusManager == null)
				throw new UIException(UIException.ILLEGAL_STATE, "Focus manager is null");
			panel.setFocus(this);
			panel.ensureVisible(this);
		}
	}

	boolean processEvent(int type, int param) {
		return false;
	}

	/**
	 * Requires a parent. It only shrinks to the panel's inner area and, unlike the setDefault
	 * methods, it also applies after setSize.
	 */
	void layout() {
		int w = width;
		int h = height;
		int pw = panel.right - panel.left + 1 - panel.x_margin * 2;
		int ph = panel.bottom - panel.top + 1 - panel.y_margin * 2;

		if (w > pw) {
			width = pw;
		}
		if (h > ph) {
			height = ph;
		}
	}
}
