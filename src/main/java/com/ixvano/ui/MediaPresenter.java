/*
 * Declares getting a resource, setting data, play and stop, int attributes and a listener.
 */
package com.ixvano.ui;

public interface MediaPresenter {
    MediaResource getMediaResource();
    void setData(MediaData data);
    void play();
    void stop();
    void setAttribute(int attr, int value);
    void setMediaListener(MediaListener listener);
}
