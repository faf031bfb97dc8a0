package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

/**
 * One output of a capture session.
 */
public class OutputConfig {
    public final Impl impl;

    public OutputConfig(OutputConfiguration configuration, String physicalCameraId) {
        this.impl = new Impl(configuration, physicalCameraId);
    }

    /** The platform configuration and the physical camera it asks for (null for none). */
    public static class Impl {
        private final Object configuration;
        private final String physicalCameraId;

        Impl(Object configuration, String physicalCameraId) {
            this.configuration = configuration;
            this.physicalCameraId = physicalCameraId;
        }

        public String getPhysicalCameraId() {
            return physicalCameraId;
        }

        public Object getOutputConfiguration() {
            return configuration;
        }
    }
}
