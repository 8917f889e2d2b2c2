package com.ixvano.opt.ui;

/**
 *  The PointingDevice is located in com.ixvano.opt.ui package.
 */
public class PointingDevice {

    protected PointingDevice() {}

   /**
    * Returns whether the pointing device is enabled.
    * <br>This method returns the setting status of APD(Absolute Position Device).
    * When a terminal returns false, the APD is invalid.
    * When this method is first called, returns false, not true.
    * @return Returns true if pointing device is enabled, false if pointing device isn't enabled.
    */
    public static boolean isEnabled() {
        return PointingDeviceImpl.isEnabled();
    }

   /**
    * Sets whether the pointer device is enabled.
    * <br>To set enabled the APD(Absolute Position Device),
    * call this method and specify true.
    * @param  enabled  true - turns the pointing device on, 
    * false - turns pointing device off.
    */
    public static void setEnabled(boolean enabled) {
        PointingDeviceImpl.setEnabled(enabled);
    }

   /**
    * Returns x-position of pointer.
    * <br>Returns -1 when the APD is disabled.
    * @return the x-position
    */
    public static int getX() {
        return PointingDeviceImpl.getX();
    }

   /**
    * Returns y-position of pointer.
    * <br>Returns -1 when the APD is disabled.
    * @return the y-position
    */
    public static int getY() {
        return PointingDeviceImpl.getY();
    }

}
