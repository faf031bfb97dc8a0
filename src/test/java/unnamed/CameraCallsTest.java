/*
 * Exercises several DeviceKeyManager constructors that wrap camera pieces. One wraps a
 * CameraManager with a registry of availability callbacks, and another an opened CameraDevice that
 * creates capture sessions. A third is a camera state machine that publishes CameraState values,
 * and a fourth a total capture result that is read for 3A states and turned into EXIF attributes.
 * Cameras are added and opened through Robolectric's CameraManager shadow, and the shared
 * CameraManagerState is built around a main-looper Handler.
 */
package unnamed;

import static android.hardware.camera2.CaptureResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.*;
import android.os.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CameraCallsTest {
    /**
     * Each test instance gets its own state and manager. manager.target is the system
     * CameraManager that addCamera registers cameras with through the shadow.
     */
    private final CameraManagerState state = new CameraManagerState(new Handler(Looper.getMainLooper()));
    private final DeviceKeyManager manager = new DeviceKeyManager(RuntimeEnvironment.getApplication(), state);

    private void addCamera(String id) {
        shadowOf((CameraManager) manager.target).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @Test
    public void availabilityCallbackRegisteredOnce() {
        List<String> seen = new ArrayList<>();
        var callback = new CameraManager.AvailabilityCallback() {
            public void onCameraAvailable(String id) {
                seen.add(id);
            }
        };
        // Registering the same callback twice leaves one wrapper in state.callbacks, and camera
        // "0" is reported once. Unregistering disables that wrapper and empties the map, so camera
        // "1" is never reported. A null executor is refused with IllegalArgumentException.
        manager.registerAvailabilityCallback(Runnable::run, callback);
        manager.registerAvailabilityCallback(Runnable::run, callback);
        var wrapper = (AvailabilityCallbackWrapper) state.callbacks.get(callback);
        addCamera("0");
        manager.unregisterAvailabilityCallback(callback);
        addCamera("1");
        assertEquals(List.of("0"), seen);
        assertTrue(wrapper.disabled && state.callbacks.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> manager.registerAvailabilityCallback(null, callback));
    }

    /**
     * The session parameters are a proxy. getOutputs and getExecutor return the given values, and
     * any other method returns a SessionStateCallbackWrapper with null parts.
     */
    private static SessionParams params(List outputs, Executor executor) {
        return new SessionParams((SessionParamsImpl) Proxy.newProxyInstance(SessionParamsImpl.class.getClassLoader(),
                new Class<?>[] {SessionParamsImpl.class}, (p, m, a) -> m.getName().equals("getOutputs") ? outputs
                        : m.getName().equals("getExecutor") ? executor : new SessionStateCallbackWrapper(null, null)));
    }

    @Test
    public void badExecutorOrOutputsRejected() throws Exception {
        addCamera("0");
        CameraDevice[] opened = new CameraDevice[1];
        manager.openCameraDevice("0", Runnable::run, new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice d) {
                opened[0] = d;
            }

            public void onDisconnected(CameraDevice d) {}

            public void onError(CameraDevice d, int e) {}
        });
        // Idling lets the open complete, so onOpened has filled opened[0] before it is wrapped.
        shadowOf(Looper.getMainLooper()).idle();
        var device = new DeviceKeyManager(opened[0], new DeviceHandler(null));
        // A null output list and a null executor are each rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> device.createCaptureSession(params(null, Runnable::run)));
        assertThrows(IllegalArgumentException.class, () -> device.createCaptureSession(params(List.of(), null)));
    }

    @Test
    public void publicStateOnTransitionsOnly() {
        // RELEASED leaves the initial closed state as the same object. PENDING_OPEN then gives
        // PublicCameraState(1, null), and gives (2, null) once the tracker holds a camera in
        // CLOSING. OPEN with StateError(8) yields CLOSED carrying that error, as its toString
        // shows.
        var tracker = new CameraStateTracker();
        var machine = new DeviceKeyManager(tracker);
        var data = (StateData) machine.holder;
        Object closed = data.getState();
        machine.updateCameraState(InternalState.RELEASED, null);
        assertSame(closed, data.getState());
        machine.updateCameraState(InternalState.PENDING_OPEN, null);
        assertEquals(new PublicCameraState(1, null), data.getState());
        tracker.cameraStates.put("1", new CameraRegistration(InternalState.CLOSING));
        machine.updateCameraState(InternalState.PENDING_OPEN, null);
        assertEquals(new PublicCameraState(2, null), data.getState());
        machine.updateCameraState(InternalState.OPEN, new StateError(8));
        assertEquals("CameraState{type=CLOSED, error=StateError{code=8}}", data.getState().toString());
    }

    /**
     * Builds a TotalCaptureResult with only the given keys set; the unchecked cast lets one
     * varargs list mix key types.
     */
    private static DeviceKeyManager result(Object... keysAndValues) {
        var b = TotalCaptureResultBuilder.newBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.set((Key<Object>) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new DeviceKeyManager(0, null, b.build());
    }

    private static String states(DeviceKeyManager r) {
        return r.getFlashState() + " " + r.getAeState() + " " + r.getAfState() + " " + r.getAwbState() + " " + r.getSensorTimestamp();
    }

    @Test
    public void captureResultStatesAndExif() {
        // Known values map to names: AE 5 to SEARCHING, AF 3 to SCANNING and AWB 0 to INACTIVE,
        // while flash and timestamp pass through. Out-of-range values and absent keys both read as
        // flash 1, UNKNOWN for the three 3A states and timestamp -1.
        assertEquals("4 SEARCHING SCANNING INACTIVE 42",
                states(result(FLASH_STATE, 4, CONTROL_AE_STATE, 5, CONTROL_AF_STATE, 3, CONTROL_AWB_STATE, 0, SENSOR_TIMESTAMP, 42L)));
        assertEquals("1 UNKNOWN UNKNOWN UNKNOWN -1",
                states(result(FLASH_STATE, 9, CONTROL_AE_STATE, 9, CONTROL_AF_STATE, 9, CONTROL_AWB_STATE, 9)));
        assertEquals("1 UNKNOWN UNKNOWN UNKNOWN -1", states(result()));
        // From one result, flash state 2 gives Flash=0 and orientation 90 gives 6. An exposure of
        // 10,000,000 ns gives 0.01 s, and the aperture goes to FNumber. Sensitivity 40000 with a
        // boost of 250 comes out as 65535. Focal length 4.38 becomes 4380/1000, and AWB mode 0
        // gives WhiteBalance=1.
        var exif = new ExifBuilder();
        result(FLASH_STATE, 2, JPEG_ORIENTATION, 90, SENSOR_EXPOSURE_TIME, 10000000L, LENS_APERTURE, 1.8f, SENSOR_SENSITIVITY,
                40000, CONTROL_POST_RAW_SENSITIVITY_BOOST, 250, LENS_FOCAL_LENGTH, 4.38f, CONTROL_AWB_MODE, 0).applyCaptureResult(exif);
        assertEquals("[Flash=0, Orientation=6, ExposureTime=0.01, FNumber=1.8, SensitivityType=3, "
                + "PhotographicSensitivity=65535, FocalLength=4380/1000, WhiteBalance=1]", exif.attributes.toString());
    }
}
