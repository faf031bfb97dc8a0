/*
 * Asks the keystore to keep the key being built in StrongBox hardware; setIsStrongBoxBacked exists
 * from API 28.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

/**
 * API 28 key generation call.
 */
public final class StrongBoxCompat {
    private StrongBoxCompat() {
    }

    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
