package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The registered cameras: a CameraRegistration per camera, guarded by lock.
 */
public class CameraStateTracker {
    public final Object lock = new Object();
    public final Map<Object, CameraRegistration> cameraStates = new HashMap<>();
}
