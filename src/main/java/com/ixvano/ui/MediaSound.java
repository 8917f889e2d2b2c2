package com.ixvano.ui;

/**
 * Declares nothing beyond MediaData and only narrows the type further.
 */
public interface MediaSound extends MediaData {
}
