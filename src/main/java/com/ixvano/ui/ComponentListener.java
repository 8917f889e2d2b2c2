/*
 * Receives component events with their source, an event type such as one of the three constants,
 * and an int parameter.
 */
package com.ixvano.ui;

public interface ComponentListener {
    public static final int BUTTON_PRESSED = 1;
    public static final int SELECTION_CHANGED = 2;
    public static final int TEXT_CHANGED = 3;

    void componentAction(Component source, int type, int param);
}
