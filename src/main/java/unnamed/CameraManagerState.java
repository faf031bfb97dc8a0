package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera manager's state (DeviceKeyManager kind 17): the availability wrapper made for each
 * callback, and the handler the platform calls back on. callbacks is also the lock that guards it.
 */
public class CameraManagerState {
    public final Map<Object, Object> callbacks = new HashMap<>();
    public final Handler handler;

    public CameraManagerState(Handler handler) {
        this.handler = handler;
    }
}
