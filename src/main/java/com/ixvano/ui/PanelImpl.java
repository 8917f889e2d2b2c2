/*
 * Holds panel-specific frame behaviour: it works out the panel's logical height, paints with an
 * optional background fill, and passes show, hide and disable events to child tickers, presenters
 * and the focused component. On show, the scroll indicator comes from the panel flag or from a
 * focused list that is mid-selection, and it is cleared when the application is inactive.
 */
package com.ixvano.ui;

class PanelImpl extends FrameImpl {
    Panel panel;
    int logicalHeight;

    PanelImpl(Panel panel) {
        super(panel);
        this.panel = panel;
    }

    int getLogicalHeight() {
        // A zero logicalHeight means unset, so the frame height below panel.y0 is used; for
        // example, height 200 and y0 40 give 160.
        if (logicalHeight == 0)
            return frame.height - panel.y0;
        return logicalHeight;
    }

    void update(Graphics g) {
        if (panel.needFullPaint) {
                g.setColor(frame.bgcolor);
                g.fillRect(frame.x, frame.y, frame.width, frame.height);
        }
        frame.paint(g);
    }

    void shown() {
        showSoftLabel();
        boolean c = panel.canScroll;
        int len = panel.num_components;
        Component comps[] = panel.components;
        for (int i = 0; i < len; ++i) {
            Component comp = comps[i];
            if (comp instanceof Ticker)
                ((Ticker) comp).hidden();
            else if (comp instanceof ListBox) {
                ListBox list = (ListBox) comp;
                if (list.focused && list.selecting)
                    c = true;
            } else if (comp instanceof VisualPresenter)
                ((VisualPresenter) comp).shown();
        }
        boolean active = IApplication.isActive();
        // When the application is inactive, the scroll indicator is never shown and the focused
        // component is unfocused.
        if (! active)
            c = false;
        Display.indicateScrollable(c);
        Component comp = panel.getFocusedComponent();
        if (comp != null)
            comp.setFocused(active);
        // Makes update fill the whole frame with the background colour before painting.
        panel.needFullPaint = true;
        panel.repaint();
    }

    void hidden() {
        int len = panel.num_components;
        Component comps[] = panel.components;
        for (int i = 0; i < len; ++i) {
            Component comp = comps[i];
            if (comp instanceof VisualPresenter)
                ((VisualPresenter) comp).hidden();
            else if (comp instanceof Ticker)
                ((Ticker) comp).hidden();
        }
    }

    void disabled() {
        Component comp = panel.getFocusedComponent();
        if (comp != null) {
            comp.setFocused(false);
            comp.repaint();
        }
    }
}
