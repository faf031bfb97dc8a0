package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * API 30 key generation call.
 */
public final class KeyGenCompat30 {
    private KeyGenCompat30() {
    }

    /** A timeout of 0 needs an authentication for every use; either a strong biometric or the device credential counts. */
    public static void setAuthParameters(KeyGenParameterSpec.Builder builder, int timeoutSeconds) {
        builder.setUserAuthenticationParameters(timeoutSeconds,
                KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
    }
}
