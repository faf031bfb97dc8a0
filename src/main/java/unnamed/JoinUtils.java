package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * kotlin joinToString, called the way its $default bridge is.
 */
public final class JoinUtils {
    private JoinUtils() {
    }

    /**
     * mask bits mark the arguments left to their defaults: 1 separator (", "), 2 prefix, 4 postfix
     * (""), 8 limit (none), 16 truncated ("..."), 32 transform (none). 30 keeps the transform, 62
     * drops it.
     */
    @SuppressWarnings("unchecked")
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Function1 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...", transform);
    }
}
