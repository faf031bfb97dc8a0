package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The shared background executor and the main-thread handler.
 */
public final class ThreadPools {
    /** Daemon threads, made as needed and reused, so background work never pins the process. */
    public static final Executor executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "elvotro-background");
        thread.setDaemon(true);
        return thread;
    });

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private ThreadPools() {
    }
}
