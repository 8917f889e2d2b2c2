/*
 * Declares two key callbacks, each given a Panel and an int key.
 */
package com.ixvano.ui;

public interface KeyListener {
    void keyPressed(Panel panel, int key);
    void keyReleased(Panel panel, int key);
}
