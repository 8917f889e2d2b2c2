/*
 * Canvas frame implementation that reserves short timers by id, repaints the frame into a clipped
 * Graphics, and stops the canvas's timers when it is hidden. Each id can be taken only once until
 * removeTimer releases it. The Graphics object is reused after a reset while it is not disposed,
 * and recreated otherwise.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Hashtable;

//*****************************************
// class CanvasImpl
//*****************************************
class CanvasImpl extends FrameImpl {

    /**
     * Maps Integer ids to the ShortTimer created for that id.
     */
    Hashtable timers = new Hashtable(); // short timer

    //*********************
    // constructor
    //*********************
    CanvasImpl(Frame f) {
        super(f);
    }

    //*********************
    // method getShortTimer
    //*********************
    ShortTimer getShortTimer(int id, int interval, boolean oneshot) {
        if (interval < 0) {
            throw new IllegalArgumentException("Time is negative");
        }
        Integer key = new Integer(id);
        ShortTimer timer = (ShortTimer) timers.get(key);
        // A duplicate id is rejected with BUSY_RESOURCE rather than returning the existing timer.
        if (timer != null) {
            //id already used
            throw new UIException(UIException.BUSY_RESOURCE, "Short timer #" + id + " already used");
        }
        else {
            timer = new ShortTimer((Canvas) frame, id, interval, oneshot);
            timers.put(key, timer);
            return timer;
        }
    }

    //*********************
    // method removeTimer
    //*********************
    void removeTimer(int id) {
        // Frees the id, so getShortTimer can create it again.
        timers.remove(new Integer(id));
    }

    /**
     * 指定された矩形領域をクリッピング領域として、フレームの描画を行います。
     *
     * @param x 描画領域の左上隅のX座標(単位はピクセル)
     * @param y 描画領域の左上隅のY座標(単位はピクセル)
     * @param w 描画領域の幅(単位はピクセル)
     * @param h 描画領域の高さ(単位はピクセル)
     */
    void paint(int x, int y, int w, int h) {
        Graphics grp = graphics;
        // A disposed Graphics is replaced and stored back in the field, so later paints reuse the
        // new one.
        if (grp.disposed()) {
            // 破棄された場合はcreateする
            grp = graphics = Graphics.create(this.frame);
        } else {
            // 再利用可能
            grp.reset();
        }
        // Clipping limits frame.paint to the requested rectangle.
        grp.setClip(x, y, w, h);
        this.frame.paint(grp);
        if (grp != graphics) {
            try {
                grp.dispose();
            }
            catch (Exception e) {
            }
        }
    }

    //*********************
    // method hidden
    //*********************
    void hidden() {
        // 非表示になったので、このCanvasに関したshortTimerを止める 
        Enumeration e = ShortTimer.timers.elements();
        // This walks ShortTimer's shared table rather than this.timers, stopping only timers whose
        // canvas is this frame.
        while (e.hasMoreElements()) {
            ShortTimer timer = (ShortTimer) e.nextElement();
            if (frame == timer.canvas) {
                // 該当CanvasのShortTimerを停止させる 
                timer.stop();
            }
        }
    }
}
