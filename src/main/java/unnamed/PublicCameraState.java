/*
 * Immutable camera state made of a type from 1 to 5 and an optional error. Equality and hash cover
 * both fields, so two states match only when their types and errors are equal.
 */
package unnamed;

import java.util.Objects;

/**
 * The camera state as observers see it. Types: 1 PENDING_OPEN, 2 OPENING, 3 OPEN, 4 CLOSING,
 * 5 CLOSED; error may be null.
 */
public class PublicCameraState {
    private static final String[] NAMES = {"PENDING_OPEN", "OPENING", "OPEN", "CLOSING", "CLOSED"};
    public final int type;
    public final StateError error;

    public PublicCameraState(int type, StateError error) {
        this.type = type;
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PublicCameraState)) {
            return false;
        }
        PublicCameraState other = (PublicCameraState) o;
        // Objects.equals lets two states with null errors match when their types agree.
        return other.type == type && Objects.equals(other.error, error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, error);
    }

    @Override
    public String toString() {
        // NAMES is zero-based, so type 3 prints as NAMES[2], "OPEN".
        return "CameraState{type=" + NAMES[type - 1] + ", error=" + error + "}";
    }
}
