/*
 * Wraps a sound held by native code under an integer handle, where -1 means none. use passes the
 * whole byte array to createSound. play and playPos stop any current playback, copy the
 * presenter's sync settings and six attributes into the native sound, then start it at the
 * presenter's priority; playPos also passes a start position. The public control methods other
 * than unuse and dispose throw ILLEGAL_STATE unless ready(), while getCurrentTime returns 0
 * instead. Both unuse and dispose reset the handle to -1 after releasing it, so a second call does
 * not release it again.
 */
package com.ixvano.ui;

import com.ixvano.opt.ui.AudioPresenter2;

class MediaSoundImpl extends MediaDataImpl implements MediaSound {
    private Object finalizer;
    /**
     * -1 marks no native sound; unuse and dispose test it before calling disposeSound.
     */
    int soundID = -1;

    static {
	init();
    }

    MediaSoundImpl(String name) {
	super(name);
    }

    void use(byte[] data) {
	// The whole array is passed, offset 0 and length data.length; a null array throws
	// NullPointerException here.
	soundID = createSound(data, 0, data.length);
    }

    public void unuse() {
	// ready() short-circuits first, because isPause() throws when not ready; a paused sound is
	// stopped as well as a playing one.
	if (ready() && (isPlaying(soundID) || isPause()))
	    stop();
	super.unuse();
	if (soundID != -1) {
	    disposeSound(soundID);
	    soundID = -1;
	}
    }

    public void play(AudioPresenter pre) {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	// A sound already playing on this handle is stopped before the presenter's settings are
	// applied and playback begins again.
	if (isPlaying(soundID))
	    stop(soundID);
	// Presenter state is read on every call, so changes to the presenter take effect at the next
	// play.
	setSyncEvent(soundID, pre.syncMode, pre.syncChannel, pre.syncKey);
	setAttribute(soundID, AudioPresenter2.KEY_SHIFT, pre.keyShift);
	setAttribute(soundID, AudioPresenter2.LOOP, pre.loop);
	setAttribute(soundID, AudioPresenter2.PANPOT, pre.panpot);
	setAttribute(soundID, AudioPresenter2.TEMPO, pre.tempo);
	setAttribute(soundID, AudioPresenter2.TRACK_ASSIGNMENT, pre.track_assignment);
	setAttribute(soundID, AudioPresenter2.VOLUME, pre.volume);
	// Class-qualified call to the static native play taking the handle and priority.
	MediaSoundImpl.play(soundID, pre.priority);
    }

    public void playPos(AudioPresenter pre, int pos) {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	if (isPlaying(soundID))
	    stop(soundID);
	setSyncEvent(soundID, pre.syncMode, pre.syncChannel, pre.syncKey);
	setAttribute(soundID, AudioPresenter2.KEY_SHIFT, pre.keyShift);
	setAttribute(soundID, AudioPresenter2.LOOP, pre.loop);
	setAttribute(soundID, AudioPresenter2.PANPOT, pre.panpot);
	setAttribute(soundID, AudioPresenter2.TEMPO, pre.tempo);
	setAttribute(soundID, AudioPresenter2.TRACK_ASSIGNMENT, pre.track_assignment);
	setAttribute(soundID, AudioPresenter2.VOLUME, pre.volume);
	// Same setup as play, then native playback starts at pos, which is passed through unchanged.
	MediaSoundImpl.playPos(soundID, pre.priority, pos);
    }

    public void pause(AudioPresenter pre) {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	// Pausing acts only on a playing sound, and restart below acts only on a paused one; otherwise
	// both return quietly.
	if (isPlaying(soundID))
	    pause(soundID);
    }

    public void restart(AudioPresenter pre) {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	if (isPause(soundID))
	    restart(soundID);
    }

    public void stop() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	stop(soundID);
    }

    public boolean isPlaying() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	return isPlaying(soundID);
    }

    public boolean isPause() {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	return isPause(soundID);
    }

    public void dispose() {
	super.dispose();
	// Releases the native sound after the superclass dispose; the -1 reset stops a later unuse or
	// dispose from releasing it twice.
	if (soundID != -1) {
	    disposeSound(soundID);
	    soundID = -1;
	}
    }

    int getCurrentTime() {
	// Returns 0 instead of throwing, unlike the public controls.
	if (! ready())
	    return 0;
	return getCurrentTime(soundID);
    }

    public void setAttribute(AudioPresenter pre, int item, int val) {
	if (! ready())
	    throw new UIException(UIException.ILLEGAL_STATE,
				  "Media sound is not usable");
	// The item code goes to native code as given, like the AudioPresenter2 keys set in play.
	setAttribute(soundID, item, val);
    }

    private static native void init();

    private static native int createSound(byte[] data, int offs, int len);

    private static native void setSyncEvent(int id, boolean mode, int port,
					    int code);

    private static native void play(int id, int priority);

    private static native void playPos(int id, int priority, int pos);

    private static native void pause(int id);

    private static native void restart(int id);

    private static native boolean isPlaying(int id);

    private static native boolean isPause(int id);

    private static native void stop(int id);

    private static native void disposeSound(int id);

    private static native int getCurrentTime(int id);

    private static native void setAttribute(int id, int item, int val);
}
