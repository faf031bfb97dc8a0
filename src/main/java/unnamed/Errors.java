package unnamed;

/**
 * Throw helpers; callers that go on after them (e.g. `return null`) are never reached.
 */
public final class Errors {
    private Errors() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void unexpected() {
        throw new IllegalStateException();
    }
}
