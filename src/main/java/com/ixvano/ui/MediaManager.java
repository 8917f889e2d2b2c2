package com.ixvano.ui;

/**
 * An accessor class for the media data.
 */
public final class MediaManager {
    private MediaManager() {
    }

    /**
     * Creates a media data object corresponding to the specified URL.
     * @param url the URL pointing to the media data.
     */
    public static final MediaData getData(String url) {
	return new MediaDataImpl(url);
    }

    /**
     * Create a media image object corresponding to the specified URL.
     * @param url the URL pointing to the media data.
     */
    public static final MediaImage getImage(String url) {
	return new MediaImageImpl(url);
    }

    /**
     * Create a media sound object corresponding to the specified URL.
     * @param url the URL pointing to the media data.
     */
    public static final MediaSound getSound(String url) {
	return new MediaSoundImpl(url);
    }
}
