package com.ixvano.ui;

import com.ixvano.opt.ui.ApdCanvas;
import com.ixvano.opt.ui.PointingDeviceImpl;

/**
 * Dialog class is used to display a dialog box. A pop-up is displayed
 * according to the specified type. This feature uses the dialog function that
 * displays "OK" button and a message, "Yes" or "No" or "Cancel" button and the
 * message according to type.
 */
public final class Dialog extends Frame {
	/**
	 * This is a constant indicating an information dialog is displayed.
	 */
	public static final int DIALOG_INFO = 0;
	/**
	 * This is a constant indicating a warning dialog is displayed.
	 */
	public static final int DIALOG_WARNING = 1;
	/**
	 * This is a constant indicating an error dialog is displayed.
	 */
	public static final int DIALOG_ERROR = 2;
	/**
	 * This is a constant indicating a dialog, which asks the user to choose the
	 * answer from "Yes" or "No", is displayed.
	 */
	public static final int DIALOG_YESNO = 3;
	/**
	 * This is a constant indicating a dialog, which asks the user to choose the
	 * answer from "Yes" or "No" or "Cancel", is displayed.
	 */
	public static final int DIALOG_YESNOCANCEL = 4;
	/**
	 * Constant value indicating OK button (return value of a dialog)
	 */
	public static final int BUTTON_OK = 0x01;
	/**
	 * Constant value indicating Cancel button (return value of a dialog) .
	 */
	public static final int BUTTON_CANCEL = 0x02;
	/**
	 * Constant value indicating Yes button (return value of a dialog) .
	 */
	public static final int BUTTON_YES = 0x04;
	/**
	 * Constant value indicating No button (return value of a dialog) .
	 */
	public static final int BUTTON_NO = 0x08;

	/**
	 * Guards state, so only one dialog can be shown at a time.
	 */
	private static Object lock = new Object();
	static int state = 0;
	static boolean Dialog_state = false;
	final static int SHOWING = 1;
	final static int SHOWN = 2;
	static Thread thread;

	static Frame nextFrame;

	private int type;
	private String title;
	private String text = "";

	private Panel panel;
	private Button yesButton;
	private Button noButton;
	private Button okButton;
	private Button cancelButton;

	/**
	 * The constructor of Dialog.
	 * 
	 * @param type
	 *            The setting value is one of the following, DIALOG_INFO,
	 *            DIALOG_WARNING, DIALOG_ERROR, DIALOG_YESNO or DIALOG_YESNOCANCEL
	 * @param title
	 *            The dialog title of NULL character string can be specified.
	 */
	public Dialog(int type, String title) {
		if (type < DIALOG_INFO || DIALOG_YESNOCANCEL < type)
			throw new IllegalArgumentException("Invalid dialog type");
		this.type = type;
		if (title == null)
			this.title = "";
		else
			this.title = title;
	}

	/**
	 * Builds a fresh panel with its own screen updater on every show. Example: a 240×320 display
	 * gives a panel at 24,40 sized 200×256.
	 */
	private void preparePanel(Frame frame) {
		if (Display.getCurrent() instanceof Canvas) {
			if (ApdCanvas.ApdMoveChk == 1) {
				PointingDeviceImpl.clearApdCanvas();
			}
		}
		setDialogState(true);
		panel = new Panel(frame);
		ScreenUpdater sc = new ScreenUpdater();
		sc._start();
		panel.screenUpdater = sc;
		HTMLLayout layout = new HTMLLayout();
		panel.setLayoutManager(layout);
		panel.bgcolor = bgcolor;
		int color = 0;
		// Picks white or black message text for contrast with the dialog background.
		if (Graphics.grayScale(bgcolor) < 128) {
			color = Graphics.white;
		} else {
			color = Graphics.black;
		}

		panel.x = Display.getWidth() / 10;
		panel.y = Display.getHeight() / 8;
		panel.width = Display.getWidth() * 5 / 6;
		panel.height = Display.getHeight() * 4 / 5;

		panel.impl.setBorder(BORDER_SOLID);
		switch (type) {
		case DIALOG_INFO:
		case DIALOG_WARNING:
		case DIALOG_ERROR:
			if (title != null) {
				panel.setTitle(title);
			}

			// The message is a disabled AnchorButton, so it cannot take focus and is not
			// height-clamped.
			panel.add(abtn(text, color, bgcolor));
			layout.begin("CENTER");
			okButton = button(Display.DIALOG_OK_LABEL);
			panel.add(okButton);
			layout.end();
			break;
		case DIALOG_YESNO:
			if (title != null) {
				panel.setTitle(title);
			}

			panel.add(abtn(text, color, bgcolor));
			layout.begin("CENTER");
			yesButton = button(Display.DIALOG_YES_LABEL);
			noButton = button(Display.DIALOG_NO_LABEL);
			panel.add(yesButton);
			panel.add(noButton);
			layout.end();
			break;

		case DIALOG_YESNOCANCEL:
			if (title != null) {
				panel.setTitle(title);
			}

			panel.add(abtn(text, color, bgcolor));
			layout.begin("CENTER");
			yesButton = button(Display.DIALOG_YES_LABEL);
			noButton = button(Display.DIALOG_NO_LABEL);
			cancelButton = button(Display.DIALOG_CANCEL_LABEL);
			panel.add(yesButton);
			panel.add(noButton);
			panel.add(cancelButton);
			layout.end();
			break;
		}
	}

	private AnchorButton abtn(String btext, int color, int bgcolor) {
		AnchorButton abtn = new AnchorButton(null, btext);
		abtn.setEnabled(false);
		abtn.setForeground(color);
		abtn.setBackground(bgcolor);

		return abtn;
	}

	private Button button(String text) {
		Button b = new Button(text);
		// Buttons are always black on white, whatever the dialog colours.
		b.setForeground(Graphics.black);
		b.setBackground(Graphics.white);
		return b;
	}

	/**
	 * Set the background color. The format is indicated in Graphics.
	 * 
	 * @param color
	 *            Background color component's integer representation
	 */
	public void setBackground(int color) {
		super.setBackground(color);

		if (Display.current_frame == this)
			repaint();
	}

	/**
	 * Sets a message to be displayed on the dialog box for the dialog.
	 * 
	 * @param text
	 *            Any character string can be set.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public void setSoftLabel(int softKeyIndex, String label) {
	}

	/**
	 * Displays a dialog box and returns the value of the dialog button clicked
	 * by user.
	 * 
	 * @return the value of the returned dialog will be one of the following,
	 *         BUTTON_OK, BUTTON_CANCEL, BUTTON_YES or BUTTON_NO
	 */
	public int show() throws UIException {
		// Blocks the calling thread until the user selects a button.
		Frame current = Display.getCurrent();
		nextFrame = null;
		int result = 0;

		// The dialog's size is temporarily set to the panel's and restored when the dialog closes.
		int save_width = this.width;
		int save_height = this.height;

		synchronized (lock) {
			if (state != 0)
				throw new UIException(UIException.BUSY_RESOURCE, "Another dialog is shown");

			if (current != null) {
				current.impl.disabled();
			}

			state = SHOWING;
		}

		// Display.lock is held for the whole key loop.
		synchronized (Display.lock) {
			preparePanel(current);

			this.width = panel.width;
			this.height = panel.height;
			Display.setCurrent(panel);
			state = SHOWN;
			thread = Thread.currentThread();

			{

				int lastKey = EventHandler.getKeyEvent();
				for (;;) {
					// Bit 0x100 marks a key release and the low byte is the key code.
					boolean released = (lastKey & 0x100) == 0x100;
					int code = lastKey & 0xff;
					if (released) {
						// Selection acts on release. A press is only forwarded to the focused
						// component. If focus is on none of the buttons, the result stays 0.
						if (code == Display.KEY_SELECT) {
							panel.screenUpdater._stop();
							Component c = panel.getFocusedComponent();
							setDialogState(false);
							if (c == yesButton) {
								result = Dialog.BUTTON_YES;
							} else if (c == noButton) {
								result = Dialog.BUTTON_NO;
							} else if (c == cancelButton) {
								result = Dialog.BUTTON_CANCEL;
							} else if (c == okButton) {
								result = Dialog.BUTTON_OK;
							}
							// With no previous frame, the display is cleared after the loop
							// instead of restored.
							if (current != null) {
								this.width = save_width;
								this.height = save_height;

								state = 0;
								Display.setCurrent(current);
							}
							break;
						}
						if (code == Display.KEY_LEFT || code == Display.KEY_UP)
							panel.moveCursor(-1);
						if (code == Display.KEY_RIGHT || code == Display.KEY_DOWN)
							panel.moveCursor(+1);
					} else {
						if (code == Display.KEY_SELECT) {
							Component c = panel.getFocusedComponent();
							if (c != null) {
								c.processEvent(Display.KEY_PRESSED_EVENT, code);
							}
						}
					}
					lastKey = EventHandler.getKeyEvent();
				}
			}

		}
		synchronized (lock) {
			state = 0;
			thread = null;
			if (current == null) {
				panel.impl.disable();
				Display.clearDisplay();
			}
		}

		// A frame requested during the dialog replaces the restored one once the dialog closes.
		if (nextFrame != null) {
			Display.setCurrent(nextFrame);
			nextFrame = null;
		}

		return result;
	}

	static void setDialogState(boolean state) {
		Dialog_state = state;
	}

	public static boolean isDialogState() {
		return Dialog_state;
	}

	static void setNextFrame(Frame frame) {
		nextFrame = frame;
	}

}
