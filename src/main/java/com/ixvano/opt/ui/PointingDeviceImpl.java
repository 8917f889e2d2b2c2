package com.ixvano.opt.ui;

/**
 * for pointing devices. (internal use only)
 */
public class PointingDeviceImpl extends PointingDevice {

    /**
     * flag for APD pointer.
     */
    static boolean DevicePointerEnabled = false;


    /**
     * APD state mode.
     */
    static int state = 1;

    /**
     * canvas instance.
     */
    static ApdCanvas apdcanvas;

    private static final int ACTIVATED  = 0;
    private static final int DEACTIVATED= 1;
    private static final int SLEEPING   = 2;

    protected PointingDeviceImpl() {}

    /**
     * for checking if APD pointer is enabled.
     * @return Returns true if APD pointer is enabled, false if APD pointer isn't enabled.
     */
    public static boolean isEnabled() {
        state = getState();
        if(state == ACTIVATED){
            return DevicePointerEnabled;
        }else{
            DevicePointerEnabled = false;
            setApdMode(DevicePointerEnabled);
            return false;
        }
    }

    /**
     * for setting of APD pointer enabled.
     * @param  enabled  true - turns the pointing device on, 
     *false - turns pointing device off.
     */
    public static void setEnabled(boolean enabled) {
        state = getState();
        if(state == ACTIVATED){
            if(enabled){
               DevicePointerEnabled = true;
               apdcanvas = new ApdCanvas();
             }else{
                if(DevicePointerEnabled == true && apdcanvas != null){
                    clearApdCanvas();
                }
                DevicePointerEnabled = false;
            }
        }else{
            if(DevicePointerEnabled == true && apdcanvas != null){
                clearApdCanvas();
            }
            DevicePointerEnabled = false;
        }
        setApdMode(DevicePointerEnabled);
    }

    /**
     * Returns x-position of APD pointer.
     * <br>Returns -1 when the APD is disabled.
     * @return the x-position
     */
    public static int getX() {
        if(DevicePointerEnabled){
            return getX0();
        }else{
            return -1;        
        }
    }

    /**
     * Returns y-position of APD pointer.
     * <br>Returns -1 when the APD is disabled.
     * @return the y-position
     */
    public static int getY() {
        if(DevicePointerEnabled){
            return getY0();
        }else{
            return -1;        
        }
     }

    /**
     * system event processing method.<br>
     */
    public static void startApd() {
            apdcanvas.processEvent(64, 20);
    }

    /**
     * clears APD cursor.
     */
    public static void clearApdCanvas() {
            apdcanvas.clearApdCursor();
    }


    static void setApdMode(boolean newflag){
        setApdMode0(newflag);
    }



    /* native methods */

    /**
     * for getting APD pointer state mode.
     */
    private static native int  getState();

    /**
     * for setting APD pointer enabled.
     */
    private static native void setApdMode0(boolean newflag);

    /**
     * getX() native method.
     */
    private static native int getX0();

    /**
     * getY() native method.
     */
    private static native int getY0();


}
