package com.ixvano.ui;

import com.ixvano.opt.ui.ApdCanvas;
import com.ixvano.opt.ui.PointingDeviceImpl;

public class Display {

	/**
	 * Constant value indicating "0" key.
	 */
	public static final int KEY_0 = 0;

	/**
	 * Constant value indicating "1" key.
	 */
	public static final int KEY_1 = 1;

	/**
	 * Constant value indicating "2" key.
	 */
	public static final int KEY_2 = 2;

	/**
	 * Constant value indicating "3" key.
	 */
	public static final int KEY_3 = 3;

	/**
	 * Constant value indicating "4" key.
	 */
	public static final int KEY_4 = 4;

	/**
	 * Constant value indicating "5" key.
	 */
	public static final int KEY_5 = 5;

	/**
	 * Constant value indicating "6" key.
	 */
	public static final int KEY_6 = 6;

	/**
	 * Constant value indicating "7" key.
	 */
	public static final int KEY_7 = 7;

	/**
	 * Constant value indicating "8" key.
	 */
	public static final int KEY_8 = 8;

	/**
	 * Constant value indicating "9" key.
	 */
	public static final int KEY_9 = 9;

	/**
	 * Constant value indicating "*" key.
	 */
	public static final int KEY_ASTERISK = 10;

	/**
	 * Constant value indicating "#" key.
	 */
	public static final int KEY_POUND = 11;

	/**
	 * Constant value indicating left key.
	 */
	public static final int KEY_LEFT = 16;

	/**
	 * Constant value indicating up key.
	 */
	public static final int KEY_UP = 17;

	/**
	 * Constant value indicating right key.
	 */
	public static final int KEY_RIGHT = 18;

	/**
	 * Constant value indicating down key.
	 */
	public static final int KEY_DOWN = 19;

	/**
	 * Constant value indicating full/center push key.
	 */
	public static final int KEY_SELECT = 20;

	/**
	 * Constant value indicating [sp1] key.
	 */
	public static final int KEY_SOFT1 = 21;

	/**
	 * Constant value indicating [sp2] key.
	 */
	public static final int KEY_SOFT2 = 22;

	/**
	 * Constant value indicating iappli (i-applii) key.
	 */
	public static final int KEY_IAPP = 24;

	/**
	 * Minimum value in the range of value available to options on key code.
	 */
	protected static final int MIN_OPTION_KEY = 26;

	/**
	 * Maximum value in the range of value available to options on key code.
	 */
	protected static final int MAX_OPTION_KEY = 31;

	/**
	 * Constant value indicating key being pressed.
	 */
	public static final int KEY_PRESSED_EVENT = 0;

	/**
	 * Constant value indicating key being released.
	 */
	public static final int KEY_RELEASED_EVENT = 1;

	/**
	 * Constant value indicating media event
	 */
	public static final int MEDIA_EVENT = 8;
	
	/**
	 * Constant value indicating that the pointing device related to touch panel has been moved.
	 */
	public static final int POINTER_MOVED_EVENT = 0x40;

	/**
	 * Minimum value in the range that can be custom defined with event code.
	 */
	protected static final int MIN_VENDOR_EVENT = 0x40;

	/**
	 * Minimum value in the range that can be custom defined with key code.
	 */
	protected static final int MIN_VENDOR_KEY = 26;

	/**
	 * Maximum value in the range that can be custom defined with event code.
	 */
	protected static final int MAX_VENDOR_EVENT = 0x7f;

	/**
	 * Maximum value in the range that can be custom defined with key code.
	 */
	protected static final int MAX_VENDOR_KEY = 31;

	/**
	 * Constant value indicating Jam event
	 */
	public static final int RESUME_VM_EVENT = 4;

	/**
	 * Constant value indicating Jam event
	 */
	public static final int RESET_VM_EVENT = 5;

	/**
	 * Constant value indicating Jam event
	 */
	public static final int UPDATE_VM_EVENT = 6;

	/**
	 * Constant value indicating timer expire event
	 */
	public static final int TIMER_EXPIRED_EVENT = 7;

	static Frame current_frame = null;

	static String DIALOG_YES_LABEL = null;
	static String DIALOG_NO_LABEL = null;
	static String DIALOG_CANCEL_LABEL = null;
	static String DIALOG_OK_LABEL = null;
	static String SOFT_BUTTON_LABEL_SELECT = null;
	static String SOFT_BUTTON_LABEL_COMMIT = null;
	static String SOFT_BUTTON_LABEL_CANCEL = null;

	static Object lock = new Object();

	static {
		try {
			initDisplay();
			EventHandler.start();
			ScreenUpdater.start();
		} catch (Throwable t) {
			Launcher.exception = t;
			t.printStackTrace();
			System.exit(-1);
		}
	}

	static native void initDisplay();

	static void init() {
	}

	Display() {
	}

	/**
	 * Returns the currently used frame. If there is no frame currently used,
	 * null is returned.
	 * 
	 * @return the currently used frame.
	 */
	public static Frame getCurrent() {
		return current_frame;
	}

	/**
	 * Returns the display area height.
	 * 
	 * @return display area height
	 */
	public native static int getHeight();

	/**
	 * Returns the display area width.
	 * 
	 * @return display area width
	 */
	public native static int getWidth();

	/**
	 * Returns whether it supports the color display.
	 * 
	 * @return always true
	 */
	public static boolean isColor() {
		return true;
	}

	/**
	 * Returns the number of colors supported by actual hardware spec of the
	 * terminal in case of including color display function.
	 */
	public native static int numColors();

	/**
	 * Specify the displayed application screen, and specify the dedicated frame
	 * so that the specified frame has been registered in the event listener, and
	 * it should receive various events for operations. When the present
	 * application has not been operated in the foreground state, it obtains an
	 * exemplary record of the program for forward state at first, and
	 * subsequently the display frame is registered. Even if there is no frame to
	 * switch over from, the frame can be specified using this method if 
	 * IApplication has been activated in the foreground state.
	 * 
	 * @param nextFrame
	 *            the frame to be displayed
	 */
	public static void setCurrent(Frame nextFrame) {
		if (nextFrame instanceof Dialog) {
			throw new IllegalArgumentException("Dialog can't be set current");
		}
		if (!(nextFrame instanceof Canvas)) {
			if (ApdCanvas.ApdMoveChk == 1) {
				PointingDeviceImpl.clearApdCanvas();
			}
		}
		if (nextFrame == null)
			throw new NullPointerException();

		// While a dialog is shown, a frame set from the dialog thread is shown after it closes
		if (Dialog.state == Dialog.SHOWN && Thread.currentThread() == Dialog.thread) {
			Dialog.setNextFrame(nextFrame);
			return;
		}

		synchronized (lock) {
			Frame f = current_frame;
			if (nextFrame == f)
				return;

			current_frame = nextFrame;
			if (f != null) {
				f.impl.disable();
			}
			nextFrame.impl.enable();
		}
	}

	static native void indicateScrollable(boolean scroll);

	static native void setSoftButtonLabels(String sel, String com);

	static native void clearDisplay();
}
