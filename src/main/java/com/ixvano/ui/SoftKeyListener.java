/*
 * Declares press and release callbacks, each given one int soft key.
 */
package com.ixvano.ui;

public interface SoftKeyListener {
    void softKeyPressed(int softKey);
    void softKeyReleased(int softKey);
}
