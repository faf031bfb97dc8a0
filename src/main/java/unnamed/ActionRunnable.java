/*
 * Holds a deferred action as a kind and a target, and dispatches on kind when run.
 */
package unnamed;

/**
 * An action chosen by kind: 18 closes a surface output (target).
 */
public class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                ((ProcessedSurface) target).close();
                return;
            default:
                // The constructor accepts any kind, so a kind other than 18 fails only when run()
                // is called.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
