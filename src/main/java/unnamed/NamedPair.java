package unnamed;

/**
 * Two values (kotlin.Pair): map entries for MapUtils.mapOf and error descriptions.
 */
public final class NamedPair {
    public final Object first;
    public final Object second;

    public NamedPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
