/*
 * Drives one panel through the phone screen and checks what it draws and whom it tells. The nested
 * App fills the panel with a ticker, a label, a button and six list boxes, one of each selection
 * type. It also registers itself as the panel's component, key and soft-key listener and writes
 * each callback as a string into a log. Each test presses keys through Apps and then polls the
 * log, screen pixels or panel fields until the expected effect shows. The app and panel are
 * launched once and shared by all tests, so a test that moves focus or scrolls puts them back at
 * the top.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Screen;

public class PanelTest {
    public static class App extends IApplication implements ComponentListener, KeyListener, SoftKeyListener {
        static App app;
        /**
         * Callbacks arrive on a thread other than the test's, which polls this list, so it must
         * tolerate concurrent reads and writes.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        Panel panel = new Panel();
        Ticker ticker = new Ticker("a ticker text that is longer than the screen is wide, scrolling");
        Button button = new Button("Button");
        /**
         * Each box lands at component index 3 plus its array index, after the ticker (0), label
         * (1) and button (2); this is how log entries such as "action 7 ..." name a list.
         */
        ListBox[] lists = new ListBox[6];

        public void start() {
            panel.setTitle("Title");
            panel.setBackground(Graphics.getColorOfName(Graphics.YELLOW));
            panel.setSoftLabel(Frame.SOFT_KEY_1, "One");
            panel.add(ticker);
            panel.add(new Label("Label", Label.RIGHT));
            panel.add(button);
            // Must keep the same length as lists, since the loop below indexes it by the lists'
            // positions.
            int[] types = { ListBox.SINGLE_SELECT, ListBox.CHECK_BOX, ListBox.NUMBERED_LIST, ListBox.RADIO_BUTTON,
                    ListBox.MULTIPLE_SELECT, ListBox.CHOICE };
            for (int i = 0; i < lists.length; i++) {
                lists[i] = new ListBox(types[i]);
                lists[i].setItems(new String[] { "zero", "one", "two" });
                panel.add(lists[i]);
            }
            panel.setComponentListener(this);
            panel.setKeyListener(this);
            panel.setSoftKeyListener(this);
            Display.setCurrent(panel);
            // Assigned last, so a non-null App.app means the panel is already filled and current.
            app = this;
        }

        public void componentAction(Component c, int type, int param) {
            // Logs the component's position in panel.components, or -1 if it is not in the panel;
            // for example, the button logs as "action 2 ...".
            log.add("action " + Arrays.asList(panel.components).indexOf(c) + " " + type + " " + param);
        }

        public void keyPressed(Panel p, int key) {
            log.add("pressed " + key);
        }

        public void keyReleased(Panel p, int key) {
            log.add("released " + key);
        }

        public void softKeyPressed(int key) {
            log.add("soft pressed " + key);
        }

        public void softKeyReleased(int key) {
            log.add("soft released " + key);
        }
    }

    static App app;
    static Panel panel;

    @BeforeClass
    public static void launch() throws Throwable {
        Apps.launch(App.class.getName());
        app = App.app;
        panel = app.panel;
        // Waits until more than 1000 pixels of the 240 by 240 screen have the colour 0xFFFF00
        // before any test runs.
        Apps.await(() -> Apps.count(0, 0, 240, 240, 0xFFFF00) > 1000);
    }

    /**
     * Waits for the given log entry; on a timeout it relies on Apps.await to fail the test.
     */
    static void pressAndWait(int key, String entry) throws InterruptedException {
        Apps.press(key);
        Apps.await(() -> app.log.contains(entry));
    }

    @Test
    public void panelShowsItsComponentsAndReportsToItsListeners() throws Exception {
        assertEquals(0xC0C0C0, Apps.pixel(1, 1));
        assertEquals("One", Screen.softLabels()[0]);
        app.button.requestFocus();
        // Expects the button, component 2, to report type 1 with param 20.
        pressAndWait(Display.KEY_SELECT, "action 2 1 20");
        // Waits for the release, which follows the press, then checks that the press was logged
        // too.
        pressAndWait(Display.KEY_1, "released 1");
        assertTrue(app.log.contains("pressed 1"));
        // The label set for SOFT_KEY_1 shows in slot 0, and the soft-key callbacks report the key
        // as 0.
        pressAndWait(Display.KEY_SOFT1, "soft released 0");
        assertTrue(app.log.contains("soft pressed 0"));
    }

    @Test
    public void tickerTextScrolls() throws Exception {
        // Samples a 100 by 10 block one default font height below the ticker's top edge, and
        // passes once a later snapshot of the same block differs.
        int x = app.ticker.getX(), y = app.ticker.getY() + Font.defaultHeight;
        int[] before = Screen.snapshot().getRGB(x, y, 100, 10, null, 0, 100);
        Apps.await(() -> !Arrays.equals(before, Screen.snapshot().getRGB(x, y, 100, 10, null, 0, 100)));
    }

    @Test
    public void arrowKeysMoveTheFocusAndScrollThePanel() throws Exception {
        assertTrue(panel.canScroll);
        toTop();
        // the focus goes down the lists in turn; one not fully in view takes more presses, which scroll
        for (ListBox list : app.lists) {
            // Allows at most four presses per list; a list only partly in view may need extra
            // presses while the panel scrolls. The sleep lets each press take effect before focus
            // is read again.
            for (int presses = 0; panel.getFocusedComponent() != list; presses++) {
                assertTrue(presses < 5);
                Apps.press(Display.KEY_DOWN);
                Thread.sleep(100);
            }
        }
        // After focus reaches the last list, the panel must have scrolled down far enough that the
        // whole last list lies inside the visible height.
        assertTrue(panel.ypos > 0);
        assertTrue(app.lists[5].y + app.lists[5].height <= panel.ypos + panel.getViewHeight());
        assertTrue(Screen.scrollable());
        // Restores the top position so tests that run later find the button focused and ypos at 0.
        toTop();
    }

    static void toTop() throws InterruptedException {
        // Twelve UP presses are sent without waiting, which the test counts on to walk back over
        // all six lists; the await then requires focus back on the button.
        for (int i = 0; i < 12; i++) {
            Apps.press(Display.KEY_UP);
        }
        Apps.await(() -> panel.getFocusedComponent() == app.button && panel.ypos == 0);
    }

    @Test
    public void listBoxSelectsByItsType() throws Exception {
        ListBox single = app.lists[0], check = app.lists[1], numbered = app.lists[2], multiple = app.lists[4],
                choice = app.lists[5];
        // Single select keeps one choice, so selecting 2 drops 0.
        single.select(0);
        single.select(2);
        assertFalse(single.isIndexSelected(0));
        assertEquals(2, single.getSelectedIndex());

        // Check boxes keep both choices; getSelectedIndex returns 1 while 1 and 2 are selected,
        // and 2 once 1 is cleared.
        check.select(2);
        check.select(1);
        assertTrue(check.isIndexSelected(2) && check.isIndexSelected(1));
        assertEquals(1, check.getSelectedIndex());
        check.deselect(1);
        assertEquals(2, check.getSelectedIndex());

        // The choice box starts with item 0 selected, and deselecting that item throws a
        // UIException with status ILLEGAL_STATE.
        assertEquals(0, choice.getSelectedIndex());
        try {
            choice.deselect(0);
            fail();
        } catch (UIException e) {
            assertEquals(UIException.ILLEGAL_STATE, e.getStatus());
        }

        // keys: SELECT starts selecting, then moves and toggles; soft key 1 ends it
        multiple.requestFocus();
        // The keys are sent without waiting; the test then waits for the action that soft key 1
        // sends from component 7 (lists[4]) with param 0, and expects items 0 and 2 selected and
        // item 1 not.
        for (int key : new int[] { Display.KEY_SELECT, Display.KEY_DOWN, Display.KEY_SELECT, Display.KEY_DOWN,
                Display.KEY_SELECT, Display.KEY_SELECT, Display.KEY_DOWN, Display.KEY_SELECT }) {
            Apps.press(key);
        }
        pressAndWait(Display.KEY_SOFT1, "action 7 2 0");
        assertTrue(multiple.isIndexSelected(0));
        assertFalse(multiple.isIndexSelected(1));
        assertTrue(multiple.isIndexSelected(2));

        numbered.requestFocus();
        Apps.press(Display.KEY_SELECT);
        Apps.press(Display.KEY_2);
        // Waits for the numbered list, component 5, to report param 1 after digit key 2.
        pressAndWait(Display.KEY_SOFT1, "action 5 2 1");

        choice.requestFocus();
        Apps.press(Display.KEY_SELECT);
        // SELECT on the choice box opens a PopupMenu as the current display; two DOWN presses then
        // SELECT close it with the action from component 8 with param 2, and the panel is current
        // again.
        Apps.await(() -> Display.getCurrent() instanceof PopupMenu);
        Apps.press(Display.KEY_DOWN);
        Apps.press(Display.KEY_DOWN);
        pressAndWait(Display.KEY_SELECT, "action 8 2 2");
        assertSame(panel, Display.getCurrent());
    }

    @Test
    public void listBoxGivenNewItemsShowsThemFromTheTop() throws Exception {
        // Builds its own panel with a three-row list of eight items, so it does not disturb the
        // shared panel until that panel is made current again at the end.
        Panel p = new Panel();
        ListBox list = new ListBox(ListBox.SINGLE_SELECT, 3);
        list.setItems(new String[] { "0", "1", "2", "3", "4", "5", "6", "7" });
        p.add(list);
        Display.setCurrent(p);
        list.requestFocus();
        Apps.press(Display.KEY_SELECT);
        for (int i = 0; i < 5; i++) {
            Apps.press(Display.KEY_DOWN);
        }
        // After SELECT and five DOWN presses the list has scrolled so that its first shown row is
        // row 2.
        Apps.await(() -> list.startRow == 2);
        list.setItems(new String[] { "x", "y" });
        // Passes once pixels of colour 0 appear in the first row's area, which means the new items
        // are drawn from the top even though the list had been scrolled.
        Apps.await(() -> Apps.count(list.getX() + 3, list.getY() + 3, 20, Font.defaultHeight - 2, 0) > 0);
        // emptied with the cursor on its second row, then given one item: SELECT picks nothing
        Apps.press(Display.KEY_DOWN);
        Apps.await(() -> list.cursorPos == 1);
        list.removeAll();
        list.append("z");
        // Sends the release event straight to the list rather than through a key press, so it is
        // handled before the assertion that nothing was selected.
        list.processEvent(Display.KEY_RELEASED_EVENT, Display.KEY_SELECT);
        assertEquals(-1, list.getSelectedIndex());
        Display.setCurrent(panel);
    }

    @Test
    public void htmlLayoutPlacesComponentsByItsTags() {
        Panel p = new Panel();
        HTMLLayout html = new HTMLLayout();
        p.setLayoutManager(html);
        Label a = new Label("a"), b = new Label("b"), c = new Label("c"), d = new Label("d");
        html.begin(HTMLLayout.CENTER);
        p.add(a);
        html.end();
        html.begin(HTMLLayout.RIGHT);
        p.add(b);
        html.end();
        p.add(c);
        html.br();
        p.add(d);
        // The width available inside the panel margins; with a width of 200 and a 20-pixel label,
        // the centred label would start at x_margin + 90.
        int width = p.right - p.left + 1 - 2 * p.x_margin;
        assertEquals(p.x_margin + (width - a.getWidth()) / 2, a.getX());
        // The right-aligned label ends flush with the right margin.
        assertEquals(p.x_margin + width, b.getX() + b.getWidth());
        assertEquals(p.x_margin, c.getX());
        // Each of the four labels is laid out below the one before it.
        assertTrue(b.getY() > a.getY() && c.getY() > b.getY() && d.getY() > c.getY());
        try {
            // end() with no block still open throws a UIException.
            html.end();
            fail();
        } catch (UIException e) {
        }
        try {
            // A tag that the layout does not take is refused with IllegalArgumentException.
            html.begin("TABLE");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
