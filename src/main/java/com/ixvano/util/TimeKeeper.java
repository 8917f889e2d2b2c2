/*
 * Declares an int resolution query plus start, stop and dispose calls.
 */
package com.ixvano.util;

public interface TimeKeeper {
    int getResolution();
    void start();
    void stop();
    void dispose();
}
