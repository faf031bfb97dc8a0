package unnamed;

import android.content.Context;

/**
 * What KeystoreHandler works with: the application context and the keystore DeviceKeyManager
 * (kind 28) built on it. Kind 16 is the only kind.
 */
public final class KeystoreEnv {
    public final Context context;
    public final DeviceKeyManager keys;

    public KeystoreEnv(Context context, int kind) {
        this.context = context;
        this.keys = new DeviceKeyManager(context);
    }
}
