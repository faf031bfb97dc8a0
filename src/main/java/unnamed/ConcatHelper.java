package unnamed;

/**
 * String concatenation as Kotlin's string plus does it: a null prints "null".
 */
public final class ConcatHelper {
    private ConcatHelper() {
    }

    public static String concat(String first, Object second) {
        return first + second;
    }
}
