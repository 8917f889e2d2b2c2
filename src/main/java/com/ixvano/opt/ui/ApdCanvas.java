package com.ixvano.opt.ui;

import com.ixvano.ui.Canvas;
import com.ixvano.ui.Dialog;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

/**
 * ApdCanvasクラス内ではポインティングデバイスが提供されているかは判別しないので注意。<br>
 */
public class ApdCanvas extends Canvas implements TimerListener {

    /**
     * for checking movement of APD pointer.
     */
    public static int ApdMoveChk = 0;

    /**
     * present X-index
     */
    int setX;
    /**
     * present Y-index
     */
    int setY;
    /**
     * previous X-index
     */
    int oldX = 0;
    /**
     * previous Y-index
     */
    int oldY = 0;
    /**
     * deletion counter
     */
    int del_cnt = 0;
    /**
     * timer
     */
    Timer timer;
    /**
     * current canvas
     */
    Canvas current;
    /**
     * Graphics of current canvas
     */
    Graphics current_g;
    /**
     * Graphics2 of current canvas
     */
    Graphics2 current_g2;

    /**
     * APD image draw flag
     */
    private static int ApdDrawFlag = 1;

    /**
     * Paints the portion that can be redrawn (Callback method).<br>
     * The method to override implementing drawing. <br>
     * When overriding this method, be sure to draw only within
     * the bounds on the object to Graphics. Must not change the value.<br>
     * @param g A Graphics object to draw.
     * @see    #repaint()
     */
    public void paint(Graphics g)
    {
    }

    /**
     * Clears APD cursor.
     */
    void clearApdCursor() {
        if(current_g != null) drawApdImage(current_g,0);
    }

    /**
     * Paints APD cursor.
     */
    void paintApdCursor() {

        if(ApdMoveChk == 1){
            if(ApdDrawFlag == 1){
                drawApdImage(current_g,1);
            }
        }else{
            drawApdImage(current_g,0);
        }
    }

    /**
     * This method is called when an expiration of a Timer occurs.<br>
     * @param  timer  A Timer object that has expired time.
     */
    public void timerExpired(Timer timer) {
         ApdDrawFlag = 1;
        if(timer == this.timer ){
            this.oldX = this.setX;
            this.oldY = this.setY;
            this.setX = PointingDevice.getX();
            this.setY =  PointingDevice.getY();
            this.del_cnt++;
            if(!PointingDevice.isEnabled()){
                this.timer.stop();
                this.timer.dispose();
                this.timer = null;
                this.ApdMoveChk = 0;
                return;
            }
            if(Dialog.isDialogState()){
                this.timer.stop();
                this.timer.dispose();
                this.timer = null;
                this.ApdMoveChk = 0;
                return;
            }
            if(!(Display.getCurrent() instanceof Canvas)){
                this.timer.stop();
                this.timer.dispose();
                this.timer = null;
                this.ApdMoveChk = 0;
                return;      
            }
            if((this.oldX == this.setX) && (this.oldY == this.setY)){
                if (this.del_cnt == 1500){
                    this.timer.stop();
                    this.timer.dispose();
                    this.timer = null;                    
                    this.ApdMoveChk = 0;
                }
                ApdDrawFlag = 0;            
            }else{
                this.del_cnt = 0;
            }
            paintApdCursor();        
        }

    }

    /**
     * System event processing method.<br>
     * Event type 64 starts tracking the APD pointer.
     * @param  type   Event type
     * @param  param  Event parameter
     */
    public void processEvent(int type, int param) {
        if (type == 64) {
            if(timer != null){
                timer.stop();
                timer.dispose();
                timer = null;
            }
            timer = new Timer();
            timer.setTime(10);
            timer.setRepeat(true);
            timer.setListener(this);
            timer.start();

            ApdMoveChk = 1;
            ApdDrawFlag = 1;
            this.repaint();
            current = (Canvas)Display.getCurrent();
            current_g = current.getGraphics();

            paintApdCursor();
        }
    }    

    private static native void drawApdImage(Graphics g, int mode); 

}
