package unnamed;

import android.graphics.PorterDuff;

/**
 * Drawable helpers.
 */
public final class DrawableUtils {
    /**
     * Read where a drawable is fixed up on old platforms; nothing needs fixing here.
     */
    public static final int DEFAULT_VALUE = 0;

    private DrawableUtils() {
    }

    /**
     * Maps a tintMode attribute value to its PorterDuff mode; an unknown value gives defaultMode.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
