package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A capture session's settings. getOutputs lists OutputConfigs; session type 1 is high speed.
 */
public interface SessionParamsImpl {
    CameraCaptureSession.StateCallback getStateCallback();

    List getOutputs();

    Executor getExecutor();

    InputConfig getInputConfiguration();

    int getSessionType();
}
