/*
 * Adapts callback-style completion and Android handlers to Guava futures. FutureAdapter runs a
 * resolver against a fresh SettableFuture, and TimeoutResolver and SurfaceListResolver are two
 * such resolvers. TimeoutResolver bounds a future with Guava's withTimeout, scheduled through
 * HandlerScheduledExecutor. That class turns an Android Handler into a ScheduledExecutorService
 * whose one-shot tasks are posted to the handler's thread. Its companion holds a volatile shared
 * instance that stays null until something assigns it.
 */
package unnamed

import android.os.Handler
import android.os.SystemClock
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.Callable
import java.util.concurrent.Delayed
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** A surface that becomes available later: getSurface() is the future of it. */
fun interface DeferredSurface {
    fun getSurface(): ListenableFuture<Any?>
}

object FutureAdapter {
    /** The future that resolver completes through the SettableFuture handed to it. */
    @JvmStatic
    fun getFuture(resolver: (SettableFuture<Any?>) -> Unit): ListenableFuture<Any?> {
        val completer = SettableFuture.create<Any?>()
        try {
            // Only Exception is caught, so an Error thrown by the resolver leaves this method. If
            // the resolver already completed the future before throwing, setException returns
            // false and the earlier result stands.
            resolver(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return completer
    }
}

/** Completes with source's result, or fails with a TimeoutException (source cancelled) once timeoutMs pass on scheduler. */
class TimeoutResolver(private val source: ListenableFuture<List<Any?>>, private val scheduler: HandlerScheduledExecutor, private val timeoutMs: Long, @JvmField val kind: Int) :
    (SettableFuture<Any?>) -> Unit {
    override fun invoke(completer: SettableFuture<Any?>) {
        // setFuture binds completer to the timed future, so cancelling completer also cancels that
        // future.
        completer.setFuture(Futures.withTimeout(source, timeoutMs, TimeUnit.MILLISECONDS, scheduler))
    }
}

/** On executor: completes with source's list of surfaces, or fails naming the first surface whose future failed. */
class SurfaceListResolver(private val source: ListenableFuture<Any?>, private val executor: CaptureContext, private val surfaces: List<DeferredSurface>, @JvmField val kind: Int) :
    (SettableFuture<Any?>) -> Unit {
    override fun invoke(completer: SettableFuture<Any?>) {
        completer.setFuture(Futures.transformAsync(source, { result ->
            val failed = (result as List<*>).indexOf(null)
            if (failed < 0) Futures.immediateFuture(result) else Futures.immediateFailedFuture(IllegalStateException("Surface ${surfaces[failed]} closed"))
        }, executor))
    }
}

/** A scheduled executor that runs its tasks on handler's thread; it cannot be shut down. */
class HandlerScheduledExecutor(private val handler: Handler) : AbstractExecutorService(), ScheduledExecutorService {
    override fun execute(command: Runnable) {
        // Handler.post returns false once the looper is quitting. That becomes the
        // RejectedExecutionException the Executor contract expects.
        if (!handler.post(command)) throw RejectedExecutionException("$handler is shutting down")
    }

    override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        schedule(Executors.callable(command), delay, unit)

    override fun <V> schedule(callable: Callable<V>, delay: Long, unit: TimeUnit): ScheduledFuture<V> {
        // runAt is an absolute uptimeMillis time, the clock postAtTime uses. For example, a 500 ms
        // delay at uptime 10000 gives runAt 10500. A zero or negative delay runs as soon as the
        // queue allows.
        val task = Task(callable, SystemClock.uptimeMillis() + unit.toMillis(delay))
        if (!handler.postAtTime(task, task.runAt)) throw RejectedExecutionException("$handler is shutting down")
        return task
    }

    override fun scheduleAtFixedRate(command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit): ScheduledFuture<*> =
        throw UnsupportedOperationException("HandlerScheduledExecutor does not repeat tasks")

    override fun scheduleWithFixedDelay(command: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        throw UnsupportedOperationException("HandlerScheduledExecutor does not repeat tasks")

    override fun shutdown() = throw UnsupportedOperationException("HandlerScheduledExecutor cannot be shut down")

    override fun shutdownNow(): List<Runnable> = throw UnsupportedOperationException("HandlerScheduledExecutor cannot be shut down")

    /**
     * shutdown always throws, so this executor is never shut down or terminated.
     */
    override fun isShutdown() = false

    override fun isTerminated() = false

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean =
        throw UnsupportedOperationException("HandlerScheduledExecutor cannot be shut down")

    companion object {
        /** The shared main-thread executor (CameraPluginUtils.getMainThreadExecutor). */
        @Volatile @JvmField var instance: HandlerScheduledExecutor? = null
    }

    /**
     * The class is inner so cancel can reach the outer handler.
     */
    private inner class Task<V>(callable: Callable<V>, val runAt: Long) : FutureTask<V>(callable), ScheduledFuture<V> {
        /**
         * getDelay turns negative once runAt has passed.
         */
        override fun getDelay(unit: TimeUnit): Long = unit.convert(runAt - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

        override fun compareTo(other: Delayed): Int = getDelay(TimeUnit.MILLISECONDS).compareTo(other.getDelay(TimeUnit.MILLISECONDS))

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            // This drops the pending post from the queue, so a cancelled task does not wait on the
            // handler. FutureTask.cancel on its own would only turn a later run into a no-op.
            handler.removeCallbacks(this)
            return super.cancel(mayInterruptIfRunning)
        }
    }
}
