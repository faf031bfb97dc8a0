package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Guava's FutureCallback, under the name DeviceKeyManager implements.
 */
public interface FutureResultCallback extends FutureCallback {
}
