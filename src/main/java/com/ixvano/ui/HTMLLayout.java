/*
 * Lays out a panel's components in rows, following a tree of alignment (LEFT, RIGHT, CENTER),
 * paragraph and line-break nodes built by begin, br and end calls. Components added while a node
 * is open go into that node, and setPanel seeds a fresh root with the panel's existing components.
 * layout finds the root and walks the tree recursively, keeping a running vertical cursor. It
 * flushes each batch of components through processComponents, which wraps them into aligned lines.
 * The final cursor becomes the panel's logical height and decides whether it can scroll.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Vector;

public class HTMLLayout extends AbstractLayout {
    public static final String    CENTER = "CENTER";
    public static final String    LEFT   = "LEFT";
    public static final String    RIGHT  = "RIGHT";
    public static final String    P      =  "P";

    private static final String   BR            = "BR";
    private static final int      x_margin      = 2;
    private static final int      y_margin      = 1;
    private static final int      br_height     = 3;
    private static final int      p_height      = 3;
    /**
     * Values of the shared state[0] during layout: inside a paragraph, just after one closed, or
     * just after a break; 0 means an aligned block was last output.
     */
    private static final int      P_IN          = 1;
    private static final int      P_OUT         = 2;
    private static final int      BR_OUT        = 3;

    private Panel         panel;
    /**
     * The node currently open; begin moves down into a new child, end moves back to its parent.
     */
    private HTMLElements  elements;
    /**
     * Vertical cursor in panel coordinates, advanced by each line, paragraph gap and break gap.
     */
    private int           ypos;

    public HTMLLayout() {
        elements = new HTMLElements(null, LEFT);
    }

    public void begin(String tag) {
        if (tag != null) {
            tag = tag.toUpperCase();
        }
        // Mapping the uppercased name back to the constant itself lets layout compare tags with
        // ==.
        if (CENTER.equals(tag)){
            tag = CENTER;
        } else if (LEFT.equals(tag)){
            tag = LEFT;
        } else if (RIGHT.equals(tag)){
            tag = RIGHT;
        } else if (P.equals(tag)){
            tag = P;
        } else {
            throw new IllegalArgumentException("Invalid tag name");
        }
        HTMLElements e = new HTMLElements(elements, tag);
        elements.add(e);
        elements = e;
    }

    /**
     * Adds a break node to the open node but does not open it, so no end call is needed.
     */
    public void br() {
        HTMLElements e = new HTMLElements(elements, BR);
        elements.add(e);
    }

    public void end() {
        if (elements.parent == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Too many end method");
        }
        // The open node's depth must not exceed 4 when it is closed.
        if (elements.depth > 4) {
            throw new UIException(UIException.ILLEGAL_STATE, "Too many nested method");
        }
        elements = elements.parent;
    }

    /**
     * Rebuilds the tree from scratch, so earlier begin/end structure is lost and the panel's
     * components all go under a LEFT root.
     */
    void setPanel(Panel panel) {
        // initialize elements
        elements = new HTMLElements(null, LEFT);

        if (this.panel != null) {
            this.panel.setLayoutManager(null);
        }
        this.panel = panel;

        int n = panel.num_components;
        Component[] components = panel.components;
        for (int i = 0; i < n; i++) {
            addComponent(components[i]);
        }
    }

    void addComponent(Component c) {
        elements.add(c);
    }

    void layout() {
        if (panel == null) {
           return;
        }

        HTMLElements root;
        // The tree is built from the current open node, so the root is reached by walking up the
        // parent links.
        for (root = elements; root.parent != null; root = root.parent) {
        }

        if (elements.depth > 4) {
            throw new UIException(UIException.ILLEGAL_STATE, "Too many nested method");
        }

        ypos = panel.y_margin;
        // state starts at 0, LEFT is the default alignment, and the empty Vector gathers
        // components between flushes.
        layout(root, new int[] { 0 }, LEFT, new Vector());
        boolean canScroll = false;
        if (panel.num_components > 0) {
            int height = ypos;
            panel.setLogicalHeight(height);
            canScroll = height > panel.height;
        }
        panel.canScroll = canScroll;
    }

    void processComponents(String align, Vector components) {
        // Panel margins; x_margin / y_margin are the gaps between components and lines.
        int w = panel.x_margin;
        int h = panel.y_margin;
        // Usable line width: with left 0, right 99 and a panel margin of 4 this is 100 - 8 = 92.
        int pw = panel.right - panel.left + 1 - w * 2;
        int size = components.size();
        int x = w;
        int y = ypos;
        int y0 = y;
        int linew = 0;
        int lineh = 0;
        int start = 0;
        boolean isFirst = true;
        for (int i = 0; i < size; i++) {
            Component c = (Component)components.elementAt(i);
            c.layout();
            int cw = c.width;
            int ch = c.height;
            // Widths 40, 40, 20 with pw 92: 40, then 40+2+40=82 fits, then 82+2+20=104 does not,
            // so the first two are placed and 20 starts a new line.
            if (!isFirst && (linew + x_margin + cw > pw)) {
                if (align == LEFT) {
                    x = w;
                } else if (align == RIGHT) {
                    // Places the line flush against the right margin.
                    x = panel.right - panel.left + 1 - w - linew;
                } else if (align == CENTER) {
                    // For that 82-wide line, 4 + (92-82)/2 = 9.
                    x = w + (pw - linew) / 2;
                }
                Component c0 = (Component)components.elementAt(start);
                c0.x = x;
                // Each component is centred vertically within its line's tallest height.
                c0.y = y + (lineh - c0.height) / 2;
                x += c0.width;
                for (int j = start + 1; j < i; j++) {
                    c0 = (Component)components.elementAt(j);
                    x += x_margin;
                    c0.x = x;
                    c0.y = y + (lineh - c0.height) / 2;
                    x += c0.width;
                }
                y += lineh + y_margin;
                linew = cw;
                lineh = ch;
                start = i;
            } else {
                if (lineh < ch) {
                    lineh = ch;
                }
                linew += cw;
                if (!isFirst) {
                    linew += x_margin;
                }
            }
            isFirst = false;
        }
        // The last line is placed here; callers only pass a non-empty list, since elementAt(start)
        // needs at least one entry.
        if (align == LEFT) {
            x = w;
        } else if (align == RIGHT) {
            x = panel.right - panel.left + 1 - w - linew;
        } else if (align == CENTER) {
            x = w + (pw - linew) / 2;
        }
        Component c0 = (Component)components.elementAt(start);
        c0.x = x;
        c0.y = y + (lineh - c0.height) / 2;
        x += c0.width;
        for (int j = start + 1; j < size; j++) {
            c0 = (Component)components.elementAt(j);
            x += x_margin;
            c0.x = x;
            c0.y = y + (lineh - c0.height) / 2;
            x += c0.width;
        }
        // Moves the cursor past every line output plus one trailing gap.
        ypos += y - y0 + lineh + y_margin;
    }

    void process_P() {
        ypos += p_height;
    }

    void process_BR(boolean output_cr) {
        if (output_cr) {
            ypos += br_height;
        }
    }

    /**
     * Recursive walk; components is shared across calls, so pending ones either flush in the
     * current block or join a child's flow.
     */
    void layout(HTMLElements e, int[] state, String parent_tag, Vector components) {
        String tag = e.tag;
        Vector subelements = e.elements;
        if (tag == LEFT || tag == RIGHT || tag == CENTER) {
            for (Enumeration enumerator = subelements.elements();
                 enumerator.hasMoreElements(); ) {
                Object obj = enumerator.nextElement();
                if (obj instanceof HTMLElements) {
                    // A child with a different tag first forces pending components out with this
                    // block's alignment; a same-tag child keeps adding to the same flow.
                    if (((HTMLElements)obj).tag != tag) {
                        if (components.size() > 0) {
                            // A preceding paragraph gets a gap before this block.
                            if (state[0] == P_OUT || state[0] == P_IN) {
                                process_P();
                            }
                            state[0] = 0;
                            processComponents(tag, components);
                            components.removeAllElements();
                        }
                    }
                    layout((HTMLElements)obj, state, tag, components);
                } else {
                    components.addElement(obj);
                }
            }
            if (components.size() > 0) {
                if (state[0] == P_OUT || state[0] == P_IN) {
                    process_P();
                }
                state[0] = 0;
                processComponents(tag, components);
            }
       } else if (tag == P) {
            for (Enumeration enumerator = subelements.elements();
                 enumerator.hasMoreElements(); ) {
                Object obj = enumerator.nextElement();
                if (obj instanceof HTMLElements) {
                    if (components.size() > 0) {
                        if (state[0] != P_IN) {
                            process_P();
                        }
                        state[0] = P_IN;
                        processComponents(parent_tag, components);
                        components.removeAllElements();
                    }
                    layout((HTMLElements)obj, state, parent_tag, components);
                } else {
                    components.addElement(obj);
                }
            }
            if (components.size() > 0) {
                if (state[0] != P_IN) {
                    process_P();
                }
                processComponents(parent_tag, components);
            }
            state[0] = P_OUT;
        } else if (tag == BR) {
            // A break right after a paragraph first gets the paragraph gap; only a second break in
            // a row adds vertical space.
            if (state[0] == P_OUT) {
                process_P();
            }
            process_BR(state[0] == BR_OUT);
            state[0] = BR_OUT;
        }
        // Clears whatever this call output, so the caller does not lay it out again.
        components.removeAllElements();
    }
}
