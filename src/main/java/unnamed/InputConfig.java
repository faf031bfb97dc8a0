/*
 * Holds a camera2 InputConfiguration inside a nested Impl. The constructor builds that Impl, and
 * the package-private Impl constructor keeps other packages from creating one directly.
 */
package unnamed;

import android.hardware.camera2.params.InputConfiguration;

/**
 * The input of a reprocessable capture session.
 */
public class InputConfig {
    public final Impl impl;

    public InputConfig(InputConfiguration configuration) {
        this.impl = new Impl(configuration);
    }

    public static class Impl {
        public final InputConfiguration configuration;

        Impl(InputConfiguration configuration) {
            this.configuration = configuration;
        }
    }
}
