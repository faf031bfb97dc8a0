package unnamed;

/**
 * Tells a typeface callback that its request failed, with the reason.
 */
public class TypefaceFailureTask implements Runnable {
    private final TypefaceCallback callback;
    private final int reason;

    public TypefaceFailureTask(TypefaceCallback callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
