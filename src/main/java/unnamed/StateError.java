package unnamed;

/**
 * An error of the public camera state. Code 8 means the camera was disabled.
 */
public class StateError {
    public final int code;

    public StateError(int code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StateError && ((StateError) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return "StateError{code=" + code + "}";
    }
}
