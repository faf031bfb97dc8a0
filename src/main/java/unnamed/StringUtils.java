package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * Equality and file helpers shared by the app and the secure plugin.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Null-safe equality: two nulls are equal, else the first one's equals decides. */
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The whole content of the file (kotlin.io's readBytes). */
    public static byte[] readAllBytes(File file) {
        return FilesKt.readBytes(file);
    }
}
