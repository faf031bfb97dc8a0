package unnamed;

/**
 * A DER length: the value's length and the index right after the length bytes.
 */
public final class DerLength {
    public final int offset;
    public final int length;

    public DerLength(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
