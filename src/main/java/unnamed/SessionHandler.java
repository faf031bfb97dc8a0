package unnamed;

import android.os.Handler;

/**
 * The handler that a capture session's platform calls (DeviceKeyManager kind 15) run their
 * callbacks on.
 */
public class SessionHandler {
    public final Handler handler;

    public SessionHandler(Handler handler) {
        this.handler = handler;
    }
}
