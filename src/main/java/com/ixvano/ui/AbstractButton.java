/*
 * Base button behaviour driven by the select key: pressing it sets the pressed flag and repaints,
 * and releasing it clears the flag, repaints and reports a BUTTON_PRESSED component event to the
 * owning panel.
 */
package com.ixvano.ui;

//*****************************************
// class AbstractButton
//*****************************************
abstract class AbstractButton extends Component implements Interactable {
    // このボタンの押下状態
    boolean pressed = false;

    /**
     * このオブジェクトにフォーカスを移します。
     */
    public void requestFocus() {
	super.requestFocus();
    }

    /**
     * このボタンの有効状態を設定します。
     *
     * @param enabled 有効状態を表す。trueなら有効な状態、falseなら無効な状態である
     * @see #isEnabled()
     */
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
    }

    //*********************
    // method processEvent
    //*********************
    boolean processEvent(int type, int key) {
	// A disabled or hidden button consumes no events.
	if (!enabled || !visible) {
	    return false;
	}

	switch (type) {
	case Display.KEY_PRESSED_EVENT:
	    if (key == Display.KEY_SELECT) {
		pressed = true;
		repaint();
		return true;
	    }
	    break;

	case Display.KEY_RELEASED_EVENT:
	    if (key == Display.KEY_SELECT) {
		pressed = false;
		repaint();
		panel.fireComponentEvent(this, ComponentListener.BUTTON_PRESSED, key);
		return true;
	    }
	    break;

	default:
	    return false;
	}
	// For other keys during a press or release event, the event counts as consumed only while the
	// button is still held down.
	return pressed;
    }
}
