package unnamed;

import android.view.WindowManager;

import io.flutter.plugin.common.MethodCall;

/**
 * "setScreenSecure": sets or clears FLAG_SECURE on the activity's window.
 */
public final class ScreenSecurity {
    private ScreenSecurity() {
    }

    /** Argument "secure" (a Boolean, required) picks set or clear; the change runs on the UI thread. */
    public static void apply(SecureActivity activity, MethodCall call) {
        boolean secure = call.<Boolean>argument("secure");
        activity.runOnUiThread(() -> {
            if (secure) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }
}
