package unnamed;

import com.elvotro.app.MemoryExportProvider;

/**
 * Delayed task of MemoryExportProvider. Kind 2 drops the exported bytes.
 */
public final class ClearTask implements Runnable {
    private final int kind;

    public ClearTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalStateException("kind " + kind);
        }
        MemoryExportProvider.pendingData = null;
    }
}
