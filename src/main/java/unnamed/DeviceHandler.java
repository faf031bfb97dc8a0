package unnamed;

import android.os.Handler;

/**
 * The handler that a camera device's platform calls (DeviceKeyManager kind 16) run their callbacks
 * on.
 */
public class DeviceHandler {
    public final Handler handler;

    public DeviceHandler(Handler handler) {
        this.handler = handler;
    }
}
