/*
 * Drives Dialog through an app whose panel opens a dialog when soft key 1 is released, pressing
 * phone keys to pick a button and reading the value show returned. While the dialog is open it
 * replaces the panel as the current screen, and the panel comes back afterwards. The tests also
 * check that a second dialog is refused while one is open and that an unknown type is rejected.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

public class DialogTest {
    /** Soft key 1 shows a dialog of the next type; its result goes to result. */
    public static class App extends IApplication implements SoftKeyListener {
        static App app;
        Panel panel = new Panel();
        /**
         * Volatile because softKeyReleased sets result while the test thread polls it.
         */
        volatile int type, result;

        public void start() {
            panel.add(new Label("under the dialog"));
            panel.setSoftKeyListener(this);
            Display.setCurrent(panel);
            app = this;
        }

        public void softKeyPressed(int key) {
        }

        public void softKeyReleased(int key) {
            Dialog d = new Dialog(type, "Title");
            d.setText("Text");
            // result changes only after show returns; the tests wait for it to turn non-zero once
            // Select is pressed.
            result = d.show();
        }
    }

    static App app;

    @BeforeClass
    public static void launch() throws Throwable {
        Apps.launch(App.class.getName());
        app = App.app;
    }

    static int show(int type, int... keys) throws Exception {
        app.type = type;
        // Cleared so the wait below can tell this dialog's answer from the previous one, which
        // relies on every button value being non-zero.
        app.result = 0;
        Apps.press(Display.KEY_SOFT1);
        Apps.await(() -> Display.getCurrent() != app.panel);
        // Pixel 25,100 is black while the dialog is drawn and white again on the panel, so each
        // call starts and ends on the plain panel.
        Apps.awaitPixel(25, 100, 0);
        for (int key : keys) {
            Apps.press(key);
        }
        Apps.press(Display.KEY_SELECT);
        Apps.await(() -> app.result != 0);
        assertSame(app.panel, Display.getCurrent());
        Apps.awaitPixel(25, 100, 0xFFFFFF);
        return app.result;
    }

    @Test
    public void dialogsReturnTheButtonChosen() throws Exception {
        assertEquals(Dialog.BUTTON_OK, show(Dialog.DIALOG_INFO));
        assertEquals(Dialog.BUTTON_OK, show(Dialog.DIALOG_WARNING));
        assertEquals(Dialog.BUTTON_OK, show(Dialog.DIALOG_ERROR));
        assertEquals(Dialog.BUTTON_YES, show(Dialog.DIALOG_YESNO));
        assertEquals(Dialog.BUTTON_NO, show(Dialog.DIALOG_YESNO, Display.KEY_RIGHT));
        // Right then Left returns to Yes, and two Downs reach Cancel.
        assertEquals(Dialog.BUTTON_YES, show(Dialog.DIALOG_YESNOCANCEL, Display.KEY_RIGHT, Display.KEY_LEFT));
        assertEquals(Dialog.BUTTON_CANCEL, show(Dialog.DIALOG_YESNOCANCEL, Display.KEY_DOWN, Display.KEY_DOWN));
    }

    @Test
    public void onlyOneDialogIsShownAtATime() throws Exception {
        app.type = Dialog.DIALOG_INFO;
        app.result = 0;
        Apps.press(Display.KEY_SOFT1);
        Apps.await(() -> Dialog.state == Dialog.SHOWN);
        assertNotSame(app.panel, Display.getCurrent());
        try {
            // Made on the test thread while the first dialog is still open.
            new Dialog(Dialog.DIALOG_INFO, "second").show();
            fail();
        } catch (UIException e) {
            assertEquals(UIException.BUSY_RESOURCE, e.getStatus());
        }
        Apps.press(Display.KEY_SELECT);
        Apps.await(() -> app.result == Dialog.BUTTON_OK);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownDialogTypeIsRefused() {
        new Dialog(Dialog.DIALOG_YESNOCANCEL + 1, "x");
    }
}
