/*
 * Checks how text boxes edit, draw and scroll. Seven boxes are placed on one panel, and the app
 * logs each component action as the box's text followed by the action type. Drawing is checked by
 * comparing the screen pixels inside two boxes that should look the same, through inside(). The
 * editor is driven by SELECT and soft key 1, and by phone.ui.TextBox's commit and cancel, and its
 * opening and closing are told by the label on soft key 1.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Screen;

public class TextBoxTest {
    public static class App extends IApplication implements ComponentListener {
        static App app;
        final List<String> log = new CopyOnWriteArrayList<>();
        Panel panel = new Panel();
        /**
         * password and stars are compared by pixels, as are leading and blank, and lines after one
         * scroll is compared with second; each pair is built with the same size so the pixel
         * blocks line up.
         */
        TextBox edit = new TextBox("old", 8, 1, TextBox.DISPLAY_ANY);
        TextBox password = new TextBox("abc", 8, 1, TextBox.DISPLAY_PASSWORD);
        TextBox stars = new TextBox("***", 8, 1, TextBox.DISPLAY_ANY);
        TextBox lines = new TextBox("a\nb\nc", 8, 1, TextBox.DISPLAY_ANY);
        TextBox second = new TextBox("b", 8, 1, TextBox.DISPLAY_ANY);
        TextBox leading = new TextBox("\nb\nc", 8, 3, TextBox.DISPLAY_ANY);
        TextBox blank = new TextBox(" \nb\nc", 8, 3, TextBox.DISPLAY_ANY);

        public void start() {
            lines.setEditable(false);
            for (TextBox t : new TextBox[] { edit, password, stars, lines, second, leading, blank }) {
                panel.add(t);
            }
            panel.setComponentListener(this);
            Display.setCurrent(panel);
            app = this;
        }

        public void componentAction(Component c, int type, int param) {
            log.add(((TextBox) c).getText() + " " + type);
        }
    }

    static App app;

    @BeforeClass
    public static void launch() throws Throwable {
        Apps.launch(App.class.getName());
        app = App.app;
        // Waits until more than 100 pixels on the 240 by 240 screen have colour 0 before any test
        // runs.
        Apps.await(() -> Apps.count(0, 0, 240, 240, 0) > 100);
    }

    static int[] inside(TextBox t) {
        // Reads a block inset 3 pixels from each side of the box: with a 40 by 20 box, w is 36,
        // and the block is 34 by 14 starting at (x+3, y+3), stored with a row stride of w.
        int w = t.getWidth() - 4, h = t.getHeight() - 4;
        return Screen.snapshot().getRGB(t.getX() + 3, t.getY() + 3, w - 2, h - 2, null, 0, w);
    }

    @Test
    public void selectOpensTheEditorAndCommitSetsTheText() throws Exception {
        app.log.clear();
        app.edit.requestFocus();
        Apps.press(Display.KEY_SELECT);
        // The editor counts as open while soft key 1 is labelled "Commit".
        Apps.await(() -> "Commit".equals(Screen.softLabels()[0]));
        phone.ui.TextBox.commit("new text");
        // Committing sets the text and reports it as an action of type 3.
        Apps.await(() -> app.log.contains("new text 3"));
        assertEquals("new text", app.edit.getText());
        assertFalse("Commit".equals(Screen.softLabels()[0]));

        Apps.press(Display.KEY_SELECT);
        Apps.await(() -> "Commit".equals(Screen.softLabels()[0]));
        phone.ui.TextBox.cancel();
        Apps.await(() -> !"Commit".equals(Screen.softLabels()[0]));
        assertEquals("new text", app.edit.getText());
        // A cancel leaves the text as it was and sends no action, so the log still holds only the
        // commit.
        assertEquals(1, app.log.size());
    }

    @Test
    public void softKeyOneInTheEditorCommitsTheTextItShows() throws Exception {
        app.edit.setText("shown");
        app.log.clear();
        app.edit.requestFocus();
        Apps.press(Display.KEY_SELECT);
        Apps.await(() -> "Commit".equals(Screen.softLabels()[0]));
        Apps.press(Display.KEY_SOFT1);
        Apps.await(() -> !app.log.isEmpty());
        // Soft key 1 commits the text the editor shows, and the log must then hold exactly that
        // one action.
        assertEquals("[shown 3]", app.log.toString());
    }

    @Test
    public void leadingNewlineLeavesTheFirstRowEmpty() {
        // A first row holding only a space must look the same as an empty first row.
        assertArrayEquals(inside(app.blank), inside(app.leading));
    }

    @Test
    public void passwordBoxShowsAsterisks() {
        // Compared with a plain box that holds "***", so a password of three characters must be
        // drawn as three asterisks.
        assertArrayEquals(inside(app.stars), inside(app.password));
    }

    @Test
    public void readOnlyBoxWithMoreLinesThanRowsScrolls() throws Exception {
        app.lines.requestFocus();
        int[] first = inside(app.lines);
        Apps.press(Display.KEY_SELECT);
        // On a read-only box, SELECT turns on scrolling instead of opening the editor.
        Apps.await(() -> Screen.scrollable());
        Apps.press(Display.KEY_DOWN);
        // One DOWN press shows the second line "b", drawn just like the box that holds only "b".
        // The stored text stays the same.
        Apps.await(() -> java.util.Arrays.equals(inside(app.second), inside(app.lines)));
        assertFalse(java.util.Arrays.equals(first, inside(app.lines)));
        assertEquals("a\nb\nc", app.lines.getText());
    }
}
