package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A surface processor's executor and the output surfaces handed to it.
 */
public class ProcessorExecutor {
    public final AtomicBoolean released = new AtomicBoolean();
    /** The surfaces handed over (DispatchRunnable kind 22). */
    public final List<ProcessedSurface> outputs = new CopyOnWriteArrayList<>();
    private final Executor executor;

    public ProcessorExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * Runs task on the executor, or onFailure instead when the processor is released by then or
     * the executor refuses the work.
     */
    public void execute(Runnable task, Runnable onFailure) {
        try {
            executor.execute(() -> {
                if (released.get()) {
                    onFailure.run();
                } else {
                    task.run();
                }
            });
        } catch (RejectedExecutionException e) {
            CameraLog.warnWithCause("DualSurfaceProcessor", "Unable to execute runnable", e);
            onFailure.run();
        }
    }
}
