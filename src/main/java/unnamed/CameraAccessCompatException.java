package unnamed;

import android.hardware.camera2.CameraAccessException;

/**
 * A CameraAccessException from the platform, with the platform exception as its cause.
 */
public class CameraAccessCompatException extends Exception {
    public CameraAccessCompatException(CameraAccessException cause) {
        super(cause.getMessage(), cause);
    }
}
