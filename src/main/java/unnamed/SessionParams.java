package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * What a capture session is created from (DeviceKeyManager.createCaptureSession).
 */
public class SessionParams {
    public final SessionParamsImpl impl;

    public SessionParams(SessionParamsImpl impl) {
        this.impl = impl;
    }

    /** The platform output configuration of each OutputConfig, in order. */
    public static List<OutputConfiguration> toOutputConfigurations(List<OutputConfig> outputs) {
        ArrayList<OutputConfiguration> result = new ArrayList<>(outputs.size());
        for (OutputConfig output : outputs) {
            result.add((OutputConfiguration) output.impl.getOutputConfiguration());
        }
        return result;
    }
}
