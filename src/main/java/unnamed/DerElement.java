package unnamed;

/**
 * A DER INTEGER: its magnitude bytes (a byte[]) and the index right after it.
 */
public final class DerElement {
    public final int end;
    public final Object value;

    public DerElement(int end, Object value) {
        this.end = end;
        this.value = value;
    }
}
