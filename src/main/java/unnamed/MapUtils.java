package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * kotlin mapOf(vararg Pair).
 */
public final class MapUtils {
    private MapUtils() {
    }

    /** A map of the pairs in their order; a later pair with the same key replaces the value. */
    public static Map mapOf(NamedPair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (NamedPair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
