package unnamed;

/**
 * White balance modes numbered from 1 (1 auto, 2 manual).
 */
public final class WhiteBalanceUtils {
    private WhiteBalanceUtils() {
    }

    /** The zero-based index of a mode numbered from 1. */
    public static int toIndex(int mode) {
        return mode - 1;
    }
}
