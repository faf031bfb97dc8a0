package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers.
 */
public final class ArrayHelper {
    private ArrayHelper() {
    }

    /** A new list holding the array's elements in order. */
    public static List<String> toList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
