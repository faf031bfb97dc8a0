package unnamed;

import kotlin.collections.ArraysKt;

/**
 * Array helpers.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** Bytes from (inclusive) to (exclusive); kotlin's copyOfRange, which rejects a range past the end. */
    public static byte[] copyOfRange(byte[] bytes, int from, int to) {
        return ArraysKt.copyOfRange(bytes, from, to);
    }
}
