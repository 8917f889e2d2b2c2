package com.ixvano.ui;

/**
 * A component that takes the focus and the user's input.
 */
public interface Interactable {
    /**
     * Turns whether the component takes the user's input on or off.
     */
    void setEnabled(boolean enabled);
    void requestFocus();
}
