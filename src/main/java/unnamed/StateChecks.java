package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Output target names and a state precondition.
 */
public final class StateChecks {
    private StateChecks() {
    }

    /** The names of the target bits, joined by "|" (1 PREVIEW, 2 VIDEO_CAPTURE, 4 IMAGE_CAPTURE). */
    public static String describeTarget(int target) {
        List<String> names = new ArrayList<>();
        if ((target & 1) != 0) {
            names.add("PREVIEW");
        }
        if ((target & 2) != 0) {
            names.add("VIDEO_CAPTURE");
        }
        if ((target & 4) != 0) {
            names.add("IMAGE_CAPTURE");
        }
        return String.join("|", names);
    }

    /** Throws IllegalStateException with message (may be null) unless expression holds. */
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
