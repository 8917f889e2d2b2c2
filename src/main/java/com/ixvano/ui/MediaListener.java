/*
 * Declares one callback taking a MediaPresenter source and two int values.
 */
package com.ixvano.ui;

public interface MediaListener {
    void mediaAction(MediaPresenter source, int type, int param);
}
