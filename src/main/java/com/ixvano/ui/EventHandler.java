/*
 * Reads fixed three-int events (type and two parameters) from the "events:" connection on a
 * background thread and dispatches them to timers, the current frame, media presenters and the
 * running application. All readers share a one-event buffer guarded by the instance monitor:
 * getNextEvent keeps an event its caller's mask rejects and waits, so another reader can take it.
 * getKeyEvent called from another thread sets waitingKeyEvent, which makes the background loop
 * leave key and timer events for that caller. start must run before any static wait call, because
 * those go through instance.
 */
package com.ixvano.ui;

import com.ixvano.dojaemu.sys.TimerTable;
import com.ixvano.opt.ui.PointingDeviceImpl;

import java.io.DataInput;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public class EventHandler implements Runnable
{

    private static final int AUDIO_MEDIA_TYPE = 0;
    private static final int VISUAL_MEDIA_TYPE = 1;

    /**
     * Subtracted from system event types 10 to 13 before they reach the application, giving 1 to
     * 4.
     */
    private static final int MAPPLI_EVENT_BASE = 9;

    private static final int KEY_APD = 23;
    private static final int KEY_RUP = 25;
    /**
     * Set to 1 while the KEY_APD key is held on a Canvas and back to 0 on its release; each change
     * is also passed to ApdXYInit0.
     */
    public static int APD_MOVING = 0;

    private static EventHandler instance = null;
    private static DataInput eventSource;
    private static Thread eventThread;

    private static final int ALL_EVENTS = 0xFFFF;
    /**
     * Bits 0, 1 and 7 are set, so a reader with this mask accepts only event types 0, 1 and 7; the
     * event thread uses the complement to skip those types while a dialog reader waits.
     */
    private static final int DIALOG_EVENT_MASK = 0x83;

    /**
     * Bit n is set while key code n (below 32) is held; both handleKeyEvent and _getKeyEvent
     * update it.
     */
    private static int keypadState;

    static void start()
    {
        try {
            InputConnection events = (InputConnection)Connector.open("events:");
            eventSource = (DataInput)events.openInputStream();

            if (instance == null) {
                instance = new EventHandler();
            }
            // eventSource is assigned above, before _start, so the new thread never finds it null.
            instance._start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected EventHandler()
    {
    }

    void _start()
    {
        Thread thr = new Thread(this);
        thr.setPriority(3);
        // Recorded so _getKeyEvent can tell whether it is running on the event thread.
        eventThread = thr;
        thr.start();
    }

    /**
     * Holds the one event that has been read but not yet taken by a reader whose mask accepts it;
     * hasEventInBuffer marks it as full.
     */
    private int eventBuffer[] = new int[3];
    private boolean hasEventInBuffer = false;

    /**
     * Blocks until the buffered or next read event passes mask, then copies it into event and
     * empties the buffer. A mask equal to DIALOG_EVENT_MASK marks this caller as the dialog key
     * reader for the whole wait.
     */
    void getNextEvent(int[] event, int mask) throws IOException
    {
	if (mask == DIALOG_EVENT_MASK) {
	    this.waitingKeyEvent = true;
	}

        try {
            synchronized (this) {
                while (true) {
                    // The stream is read under the monitor, so only one thread reads at a time and
                    // no buffered event is overwritten before a reader takes it.
                    if (!hasEventInBuffer) {
                        DataInput di = eventSource;
                        eventBuffer[0] = di.readInt();
                        eventBuffer[1] = di.readInt();
                        eventBuffer[2] = di.readInt();
                        hasEventInBuffer = true;
                    }
                    int type = eventBuffer[0];
                    int param1 = eventBuffer[1];
                    int param2 = eventBuffer[2];
                    // Key and timer events are left for a waiting dialog reader.
                    if ((mask & (1 << (type & 0xff))) == 0 ||
			((mask != DIALOG_EVENT_MASK) &&
			 (type == Display.KEY_PRESSED_EVENT || type == Display.KEY_RELEASED_EVENT || type == Display.TIMER_EXPIRED_EVENT) && waitingKeyEvent)) {
                        // Waiting releases the monitor until a taker calls notifyAll; then this
                        // event is checked again or a fresh one is read. Example: type 5 tests bit
                        // 0x20, which ALL_EVENTS has and 0x83 lacks.
                        this.wait();
			// Once no dialog reader waits, a non-dialog caller drops its narrowed mask and stops
			// skipping key and timer events.
			if (!waitingKeyEvent && mask != DIALOG_EVENT_MASK) {
			    mask = ALL_EVENTS;
			}
                    } else {
                        event[0] = type;
                        event[1] = param1;
                        event[2] = param2;
                        hasEventInBuffer = false;
			
			if (mask == DIALOG_EVENT_MASK) {
			    this.waitingKeyEvent = false;
			}

                        // Wakes every waiter so each checks the now empty buffer and one of them
                        // reads the next event.
                        this.notifyAll();
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interruption while waiting reaches callers as an IO exception, which run and the
            // wait methods catch with everything else.
            throw new InterruptedIOException();
        }
    }

    public void run() {
        int[] event = new int[3];

        while (true) {
            try {
                int type;

		// While a dialog reader waits, types 0, 1 and 7 are excluded here so that reader receives
		// them.
		if (waitingKeyEvent) {
		    getNextEvent(event, ALL_EVENTS & ~DIALOG_EVENT_MASK);
		} else {
		    getNextEvent(event, ALL_EVENTS);
		}

                // Only the low byte chooses the handler; a type not listed is removed from the
                // buffer and dropped.
                type = event[0] & 0xFF;
                switch (type) {
                case Display.TIMER_EXPIRED_EVENT:
                    int id = event[1];
                    int timerType = event[2];
                    // Timer type 0 goes to TimerTable and type 1 to ShortTimer; any other value is
                    // dropped.
                    if (timerType == 0) {
                        TimerTable.fireTimerEvent(id);
                    } else if (timerType == 1) {
                        ShortTimer.fireTimerEvent(id);
                    }
                    break;
                case Display.KEY_PRESSED_EVENT:
                case Display.KEY_RELEASED_EVENT:
                    handleKeyEvent(type, event[1]);
                    break;
                case 10: // system events
                case 11:
                case 12:
                case 13:
                    handleSystemEvent(type, event[1]);
                    break;
                case Display.MEDIA_EVENT:
                    handleMediaEvent(event[1], event[2]);
                    break;
                case Display.RESUME_VM_EVENT:
                    handleResumeEvent(event[1]);
                    break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure in a handler ends the running application with status -1, but the
                // loop keeps going, so the thread stays alive for later events.
                if (IApplication.getCurrentApp() != null) {
                    IApplication.exit(-1);
                }
            }
        }
    }

    static int getKeyEvent()
    {
        return instance._getKeyEvent();
    }

    /**
     * volatile because dialog threads set it inside the monitor while run reads it outside.
     */
    private volatile boolean waitingKeyEvent = false;

    /**
     * Returns the next key code, handling any other event met on the way; only timers of type 0
     * are fired here.
     */
    int _getKeyEvent()
    {
        try {
            int mask;
            if (Thread.currentThread() == eventThread) {
                // We are in the event thread, and therefore want to process all events while
                // we wait.
                mask = ALL_EVENTS;
            } else {
                // We are not in the event thread. Accept only key events, and process them
                // here. 
                mask = DIALOG_EVENT_MASK;
            }

            int type;
            int[] event = new int[3];

            while (true) {
                getNextEvent(event, mask);

                type = event[0] & 0xFF;
                switch (type) {
                case Display.KEY_PRESSED_EVENT:
                case Display.KEY_RELEASED_EVENT: {
                    int keycode = event[1];
                    if (keycode < 32) {
                        // This is a real DoJa key code, so update the internal key state.
                        if (type == Display.KEY_PRESSED_EVENT) {
                            keypadState |= 1 << keycode;
                        } else {
                            keypadState &= ~(1 << keycode);
                            // Example: releasing key 5 clears bit 0x20 of keypadState and returns
                            // 0x105. Codes of 32 and above come back unchanged for both press and
                            // release, and do not touch keypadState.
                            keycode |= 0x100;
                        }
                    }
                    return keycode;
                }
                case Display.TIMER_EXPIRED_EVENT: {
                    int id = event[1];
                    int timerType = event[2];
                    if (timerType == 0) {
                        TimerTable.fireTimerEvent(id);
                    }
                    break;
                }
                case Display.MEDIA_EVENT:
                    handleMediaEvent(event[1], event[2]);
                    break;
                case Display.RESUME_VM_EVENT:
                    handleResumeEvent(event[1]);
                    break;
                case 10: // system events
                case 11:
                case 12:
                case 13:
                    handleSystemEvent(type, event[1]);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure is reported as key code 0.
            return 0;
        }
    }

    static int getKeypadState()
    {
        return keypadState;
    }

    static int waitForInputMethodEvent()
    {
        return instance._waitForInputMethodEvent();
    }

    /**
     * Returns 0 on a release of SOFT1 or SELECT or on an INPUT_METHOD_EVENT, 1 on a release of
     * SOFT2, and -1 if reading fails. Key presses and other releases are dropped, and keypadState
     * is not updated here.
     */
    int _waitForInputMethodEvent()
    {
        try {
            int type;
            int[] event = new int[3];

            while (true) {
                getNextEvent(event, ALL_EVENTS);

                type = event[0] & 0xFF;
                switch (type) {
                case Display.KEY_RELEASED_EVENT: {
                    int keycode = event[1];
                    if (keycode == Display.KEY_SOFT1 || keycode == Display.KEY_SELECT) {
                        return 0;
                    } else if (keycode == Display.KEY_SOFT2) {
                        return 1;
                    }
                    break;
                }
                case Display.TIMER_EXPIRED_EVENT: {
                    int id = event[1];
                    int timerType = event[2];
                    if (timerType == 0) {
                        TimerTable.fireTimerEvent(id);
                    }
                    break;
                }
                case Display.MEDIA_EVENT:
                    handleMediaEvent(event[1], event[2]);
                    break;
                case Display.RESUME_VM_EVENT:
                    handleResumeEvent(event[1]);
                    break;
                case TextBox.INPUT_METHOD_EVENT:
                    return 0;
                case 10: // system events
                case 11:
                case 12:
                case 13:
                    handleSystemEvent(type, event[1]);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Updates keypadState first, then routes the key: KEY_APD and KEY_RUP drive the pointing
     * device and never reach the frame, and every other key goes to the current frame's
     * processEvent.
     */
    private void handleKeyEvent(int type, int keycode)
    {
        if (keycode < 32) {
            // This is a real DoJa key code.
            if (type == Display.KEY_PRESSED_EVENT) {
                keypadState |= 1 << keycode;
            } else {
                keypadState &= ~(1 << keycode);
            }
        }
        Frame current = Display.getCurrent();

        // APD press and release act only when the current frame is a Canvas; on any other frame
        // the key does nothing beyond the keypadState update.
        if (keycode == KEY_APD) {
            if (type == Display.KEY_PRESSED_EVENT) {
                if (current != null && current instanceof Canvas) {
                    current.processEvent(64, 20);
                    PointingDeviceImpl.startApd();
                    APD_MOVING = 1;
                    ApdXYInit0(APD_MOVING);
                }
            } else if (type == Display.KEY_RELEASED_EVENT) {
                if (current != null && current instanceof Canvas) {
                    APD_MOVING = 0;
                    ApdXYInit0(APD_MOVING);
                }
            }
        } else if (keycode == KEY_RUP) {
            if (type == Display.KEY_PRESSED_EVENT) {
                PointingDeviceImpl.clearApdCanvas();
            }
        } else if (current != null) {
            current.processEvent(type, keycode);
        }
    }

    private static void handleMediaEvent(int eventInfo, int eventValue)
    {
        // Example: eventInfo 0x00010005 gives media type 1 (visual) and id 5. Because >>
        // sign-extends, an info with bit 31 set gives a negative type that matches no case.
        int mediaType = (eventInfo & 0xFFFF0000) >> 16;
        int mediaId = eventInfo & 0xFFFF;
        switch (mediaType) {
        case AUDIO_MEDIA_TYPE:
            AudioPresenter.fireMediaEvent(eventValue, mediaId);
            break;
        case VISUAL_MEDIA_TYPE:
            VisualPresenter.fireMediaEvent(eventValue, mediaId);
            break;
        }
    }

    private static native void ApdXYInit0(int reserved);

    private static void handleResumeEvent(int type)
    {
        // Tell the Frame that its screen is shown (which repaints the background), and
        // then give it a chance to do its own repaint.
        Frame current = Display.getCurrent();
        if (current != null) {
            current.impl.shown();
        }
        if (current != null) {
            current.processEvent(Display.RESUME_VM_EVENT, 0);
        }

        // Resume the application only for resume type 0
        if (type == 0) {
            IApplication currentApp = IApplication.getCurrentApp();
            if (currentApp != null) {
                currentApp.resume();
            }
        }
    }

    /**
     * Only an MApplication receives system events; otherwise they are dropped. Type 10 first
     * redraws the current frame, and types 10 to 13 reach processSystemEvent as 1 to 4.
     */
    private static void handleSystemEvent(int type, int info)
    {
        IApplication currentApp = IApplication.getCurrentApp();
        if (currentApp instanceof MApplication) {
            if (type == 10) {
                // Re-draw the current foreground frame.
                Frame current = Display.current_frame;
                if (current != null) {
                    current.impl.shown();
                }
            }

            MApplication mapp = (MApplication)currentApp;
            mapp.processSystemEvent(type - MAPPLI_EVENT_BASE, info);
        }
    }
}
