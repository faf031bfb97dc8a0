package unnamed;

/**
 * Told once whether a key event was handled.
 */
public interface ResponseCallback {
    void onResult(boolean handled);
}
