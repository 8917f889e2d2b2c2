package com.ixvano.opt.ui;

import com.ixvano.ui.MediaImage;

import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * The Camera class provide control functions of camera.
 */
public class Camera {

    /**
     * Device type.
     */
    /**
     * To specify connectionless shot of sound cameras.
     */
    public static final int DEV_CONTINUOUS_SHOT = 0;
    /**
     * To specify image quolity of sound cameras.
     */
    public static final int DEV_QUALITY         = 1;
    /** 
     * To specify an microphone.
     */
    public static final int DEV_SOUND           = 2;

    /**
     * ATTR_CONTINUOUS_SHOT_OFF.
     */
    public static final int ATTR_CONTINUOUS_SHOT_OFF  = 0;
    /**
     * ATTR_CONTINUOUS_SHOT_ON.
     */
    public static final int ATTR_CONTINUOUS_SHOT_ON   =   1;
    /**
     * ATTR_QUALITY_HIGH.
     */
    public static final int ATTR_QUALITY_HIGH  = 0;
    /**
     * ATTR_QUALITY_STANDARD.
     */
    public static final int ATTR_QUALITY_STANDARD  =   1;
    /**
     * ATTR_QUALITY_LOW.
     */
    public static final int ATTR_QUALITY_LOW   = 2;
    /**
     * ATTR_VOLUME_MIN.
     */
    public static final int ATTR_VOLUME_MIN = 0;
    /**
     * ATTR_VOLUME_MAX.
     */
    public static final int ATTR_VOLUME_MAX = 127;

    protected Camera() {
    }

    public static Camera getCamera(int deviceClass) {
        return CameraImpl.getCamera(deviceClass);
    }

    /**
     * Record image with camera and obtain a MediaImage instance. 
     * If you specify the continuous shot before calling this
     * procedure, then a plural number of images are obtained. 
     * @throws InterruptedIOException When the image caputring was stopped
     *                                by disconnection.
     * @throws SecurityException raised if not permitted by API.
     */
    public void takePicture() throws InterruptedIOException {
        throw new RuntimeException();
    }

    /**
     * Record the moving image with the camera and obtain a MediaImage instance. 
     * @exception InterruptedIOException Raised when disconnected while capturing.
     * @exception SecurityException raised if not permitted by API.
     */
    public void takeMovie() throws InterruptedIOException {
        throw new RuntimeException();
    }

    /**
     * Returns Image number shot with camera immediately before this method is invoked.
     * @return Image number(more than or equal zero)
     * @exception SecurityException raised if not permitted by API.
     */
    public int getNumberOfImages() {
        throw new RuntimeException();
    }

    /**
     * Returns the size of the image sent before this method is invoked.
     * @param index Image index (zero or higher)
     * @return  Image size
     * @exception IndexOutOfBoundsException When the specified index is out of range.
     * @exception SecurityException raised if not permitted by API.
     */
    public long getImageLength(int index) {
        throw new RuntimeException();
    }

    /**
     * Get maximum image size. 
     * @return Maximum image size as byte unit
     * @exception SecurityException raised if not permitted by API.
     */
    public long getMaxImageLength() {
        throw new RuntimeException();
    }

    /**
     * Through the image sent before this method is invoked, 
     * the index-th (starting, with 0 to getNumberOfImage () - 1) 
     * image returned as an instance of MediaImage. 
     * @param index Image index (0 basic)
     * @return Instance of MediaImage as new object
     * @exception IndexOutOfBoundsException When a range outside is specified to index.
     * @exception SecurityException raised if not permitted by API.        
     */
    public MediaImage getImage(int index) {
        throw new RuntimeException();
    }

    /**
     * Gets the image data sent before this method is invoked as InputStream.
     * @param index Image index (0 basic)
     * @return Camera image corresponds to InputStream.
     * @exception IndexOutOfBoundsException When a range outside is specified to index
     * @exception SecurityException raised if not permitted by API. 
     */
    public InputStream getInputStream (int index) {
        throw new RuntimeException();
    }

    /**
     * Erases, from memory, all informatin related to an image shot
     * that is held in memory by this class. 
     * @exception SecurityException raised if not permitted by API.
     */
    public void disposeImages() {
        throw new RuntimeException();
    }

    /**
     * Specify an image size using in taking a picture
     * @param  width  Sizeof width
     * @param  height Sizeof height
     * @exception IllegalArgumentException  Raised when specified size is inadequate.
     * @exception SecurityException raised if not permitted by API.
     */
    public void setImageSize(int width, int height) {
        throw new RuntimeException();
    }

    /**
     * Inquire a device is available to set attribute value.
     * If you specified one of the DEV_CONTINUOUS_SHOT, DEV_QUALITY,
     * or DEV_SOUND to the parameter device, it returns true. 
     * If you specified the other value to device, it returns a
     * false. 
     * @param device Device that you want to know the usability
     * @return True if setting value is available, false if its not available.
     * @exception SecurityException raised if not permitted by API.
     */
    public boolean isAvailable (int device) {
        throw new RuntimeException();
    }

    /**
     * Editing device parameter.
     * DEV_CONTINUOUS_SHOT: normal mode(ATTR_CONTINUOUS_SHOT_OFF) or continuous mode(ATTR_CONTINUOUS_SHOT_ON).
     * DEV_QUALITY: high(ATTR_QUALITY_HIGH) or standard(ATTR_QUALITY_STANDARD) or low(ATTR_QUALITY_LOW).
     * DEV_SOUND: ATTR_VOLUME_MIN--ATTR_VOLUME_MAX.
     * @param device A device to set value
     * @param value A value to set
     * @exception IllegalArgumentException Raised when setting the unsupported value of a device to be set.
     * @exception SecurityException raised if not permitted by API.
     */
    public void setAttribute(int device, int value) {
        throw new RuntimeException();
    }

    /**
     * Gets value currently authorized in device.
     * @param device Device the that you wants to know the value.
     * @return current value.
     * @exception SecurityException raised if not permitted by API.
     */
    public int getAttribute(int device) {
        throw new RuntimeException();
    }

}
