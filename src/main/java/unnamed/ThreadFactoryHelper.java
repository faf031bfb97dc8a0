/*
 * Lets an executor create its threads through ElvotroSecurePlugin.newWorkerThread, so each worker
 * is configured in one place.
 */
package unnamed;

import com.elvotro.secure.ElvotroSecurePlugin;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the secure plugin's worker threads.
 */
public final class ThreadFactoryHelper implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return ElvotroSecurePlugin.newWorkerThread(runnable);
    }
}
