/*
 * Manages one capture device per device class: getCamera checks the class against the native
 * device count and refuses a class that already has an instance. Each capture (takePicture or
 * takeMovie) replaces the list of native file names, and the index-based getters look up names in
 * that list and hand them to native code or the media manager. Attribute values are checked and
 * kept per instance.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.MediaImage;
import com.ixvano.ui.MediaManager;
import com.ixvano.ui.UIException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

class CameraImpl extends Camera {

    // true once a Camera object has been created for the device.
    private static boolean[] device = new boolean[getDevices()];
  
    /**
     * File names from the most recent capture, in the order native code returned them; every
     * index-based getter reads from here.
     */
    private Vector imageFiles;
    private int shot;
    private int quality;
    private int sound;
    
    /**
     * Defaults are continuous shot off, standard quality and volume 100, which lies inside the
     * 0..127 range.
     */
    protected CameraImpl(int deviceClass) {
        device[deviceClass] = true;
        imageFiles = new Vector();
        shot = ATTR_CONTINUOUS_SHOT_OFF;        
        quality = ATTR_QUALITY_STANDARD;
        sound = 100;
    }
    
    public static Camera getCamera(int deviceClass) {
        // Checking the range first turns a bad class into IllegalArgumentException instead of an
        // array index error.
        if (deviceClass < 0 || deviceClass >= device.length) {
            throw new IllegalArgumentException();
        }
        // Only the constructor sets this flag, so a second request for the same class fails with
        // BUSY_RESOURCE.
        if (device[deviceClass] == true) {
            throw new UIException(UIException.BUSY_RESOURCE);
        }
        return new CameraImpl(deviceClass);
    }
    
    public void takePicture() throws InterruptedIOException {
        // Clearing first means a capture that returns null leaves the count at zero rather than
        // the old names.
        imageFiles.removeAllElements();
        
        // Of the three attributes, only the continuous-shot setting is passed to the native
        // capture.
        String[] fileNames = takePicture0(shot);
        if (fileNames == null) {
            return;
        }
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            // Null names are skipped, so {"a", null, "b"} gives a count of 2.
            if (fileName != null) {
                imageFiles.addElement(fileName);
            }
        }
    }

    public void takeMovie() throws InterruptedIOException {
        imageFiles.removeAllElements();
        
        String fileName = takeMovie0();
        if (fileName != null) {
            imageFiles.addElement(fileName);
        }
    }

    public int getNumberOfImages() {
        return imageFiles.size();
    }
    
    public long getImageLength(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..count-1.
        return getImageLength0((String) imageFiles.elementAt(index));
    }

    public long getMaxImageLength() {
        return getMaxImageLength0();
    }

    public MediaImage getImage(int index) {
        String fileName = (String) imageFiles.elementAt(index);
        MediaImage image = null;
        try {
            // The stored name is given the "camera:" prefix, and any exception makes this method
            // return null.
            image = MediaManager.getImage("camera:" + fileName);
        } catch (Exception e) {
            // a failure yields null
        }
        return image;
    }

    public InputStream getInputStream(int index) {
        byte[] data = getImageData((String) imageFiles.elementAt(index));
        return new ByteArrayInputStream(data);
    }

    public void disposeImages() {
        // MediaImagesは破棄しない
        imageFiles.removeAllElements();
    }

    /**
     * Zero or negative sizes are rejected, e.g. (0, 10) throws, and valid sizes are not stored
     * here.
     */
    public void setImageSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
    }
    
    public boolean isAvailable(int deviceClass) {
        switch(deviceClass) {
        case DEV_CONTINUOUS_SHOT:
        case DEV_QUALITY:
        case DEV_SOUND:
            return true;
        default:
            return false;
        }
    }

    public void setAttribute(int deviceClass, int value) {
        // An unknown device class matches no case, so nothing changes and nothing is thrown.
        switch(deviceClass) {
        case DEV_CONTINUOUS_SHOT:
            if (value != ATTR_CONTINUOUS_SHOT_OFF
                    && value != ATTR_CONTINUOUS_SHOT_ON) {
                throw new IllegalArgumentException();
            } else {
                shot = value;
            }
            break;

        case DEV_QUALITY:
            if (value != ATTR_QUALITY_HIGH 
                    && value != ATTR_QUALITY_STANDARD
                    && value != ATTR_QUALITY_LOW) {
                throw new IllegalArgumentException();
            } else {
                quality = value;
            }
            break;
            
        case DEV_SOUND:
            // The range is inclusive: 127 is accepted and 128 throws.
            if (value < ATTR_VOLUME_MIN || value > ATTR_VOLUME_MAX) {
                throw new IllegalArgumentException();
            } else {
                sound = value;
            }
            break;
        }
    }

    public int getAttribute(int deviceClass) {
        // A device class outside the three known ones returns -1.
        int ret = -1;
        switch(deviceClass) {
        case DEV_CONTINUOUS_SHOT:
            ret = shot;
            break;
            
        case DEV_QUALITY:
            ret = quality;
            break;
            
        case DEV_SOUND:
            ret = sound;
            break;
        }
        return ret;
    }

    private static native int getDevices();
    private static native String[] takePicture0(int kind);
    private static native String takeMovie0();
    private static native int getImageLength0(String fileName);
    private static native byte[] getImageData(String fileName);
    private static native int getMaxImageLength0();
}
