package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the update channel.
 */
public final class AppUpdateUtils {
    private AppUpdateUtils() {
    }

    /**
     * The canonical file of {@code path} when it is an existing file inside the folder that
     * SecureFileProvider serves, else null.
     */
    public static File resolveUpdateFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile() || SecureFileProvider.relativePath(context, file) == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    /** {versionName, versionCode} of the installed app; versionCode is the long version code. */
    @SuppressWarnings("deprecation")
    public static Map<String, Object> appVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Map<String, Object> version = new HashMap<>();
        version.put("versionName", info.versionName);
        version.put("versionCode", Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : (long) info.versionCode);
        return version;
    }
}
