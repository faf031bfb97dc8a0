package unnamed;

import java.util.ArrayList;

/**
 * Every step of the device key ladder failed. The cause is the last failure; attempts holds one
 * line per logged attempt.
 */
public class DeviceKeyException extends RuntimeException {
    public final ArrayList attempts;

    public DeviceKeyException(Throwable cause, String message, ArrayList attempts) {
        super(message, cause);
        this.attempts = attempts;
    }
}
