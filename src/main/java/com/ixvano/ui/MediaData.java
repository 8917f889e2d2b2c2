package com.ixvano.ui;

/**
 * Declares nothing beyond MediaResource and only narrows the type.
 */
public interface MediaData extends MediaResource {
}
