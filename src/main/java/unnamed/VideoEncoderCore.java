package unnamed;

import java.util.Collection;
import java.util.HashSet;

/**
 * An encoder: the chunks still being handled, and the last error reported. Error codes: 0 an
 * unknown failure, 1 a codec failure.
 */
public class VideoEncoderCore {
    public final Collection<Object> pendingBuffers = new HashSet<>();
    /** -1 until an error is reported. */
    public int errorCode = -1;
    public Throwable error;

    public void notifyError(int code, String message, Throwable cause) {
        CameraLog.warnWithCause("Encoder", "Encode error " + code + ": " + message, cause);
        errorCode = code;
        error = cause;
    }
}
