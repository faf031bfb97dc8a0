package unnamed;

/**
 * Two values held as a point; DeviceKeyManager.UNIT_SPAN is made of two of them.
 */
public class NumberPair {
    public final Object first;
    public final Object second;

    public NumberPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
