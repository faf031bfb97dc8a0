package unnamed;

import android.hardware.camera2.CaptureResult;

/**
 * A capture result read as camera states. Flash states: 1 unknown, 2 none, 3 ready, 4 fired.
 */
public interface CaptureResultSource {
    AutoExposureState getAeState();

    AutoWhiteBalanceState getAwbState();

    AutoFocusState getAfState();

    int getFlashState();

    long getSensorTimestamp();

    CaptureResult getCaptureResult();

    /** Writes the EXIF flash tag; an unknown flash state writes nothing. */
    default void applyCaptureResult(ExifBuilder exifBuilder) {
        int flash;
        switch (getFlashState()) {
            case 2:
                // No flash function.
                flash = 0x20;
                break;
            case 3:
                flash = 0;
                break;
            case 4:
                flash = 1;
                break;
            default:
                return;
        }
        exifBuilder.setAttribute("Flash", String.valueOf(flash), exifBuilder.attributes);
    }
}
