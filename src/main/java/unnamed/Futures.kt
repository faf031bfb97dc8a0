package unnamed

import android.os.Handler
import android.os.SystemClock
import com.google.common.util.concurrent.Futures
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

/** A surface that becomes available later: c() is the future of it. */
fun interface wo {
    fun c(): sc
}

object jx0 {
    /** A view of future whose cancellation leaves future itself running. */
    @JvmStatic
    fun u(future: sc): sc = Futures.nonCancellationPropagating(future)

    /** All results in order, null for a future that failed. */
    @JvmStatic
    fun G(futures: List<Any?>): n70 = Futures.successfulAsList(futures.map { it as sc })
}

object un {
    /** The future that resolver completes through the SettableFuture handed to it. */
    @JvmStatic
    fun l(resolver: (SettableFuture<Any?>) -> Unit): sc {
        val completer = SettableFuture.create<Any?>()
        try {
            resolver(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return completer
    }
}

/** Completes with source's result, or fails with a TimeoutException (source cancelled) once timeoutMs pass on scheduler. */
class r00(private val source: n70, private val scheduler: m10, private val timeoutMs: Long, @JvmField val kind: Int) :
    (SettableFuture<Any?>) -> Unit {
    override fun invoke(completer: SettableFuture<Any?>) {
        completer.setFuture(Futures.withTimeout(source, timeoutMs, TimeUnit.MILLISECONDS, scheduler))
    }
}

/** On executor: completes with source's list of surfaces, or fails naming the first surface whose future failed. */
class mj(private val source: sc, private val executor: ll0, private val surfaces: List<wo>, @JvmField val kind: Int) :
    (SettableFuture<Any?>) -> Unit {
    override fun invoke(completer: SettableFuture<Any?>) {
        completer.setFuture(Futures.transformAsync(source, { result ->
            val failed = (result as List<*>).indexOf(null)
            if (failed < 0) Futures.immediateFuture(result) else Futures.immediateFailedFuture(IllegalStateException("Surface ${surfaces[failed]} closed"))
        }, executor))
    }
}

/** A scheduled executor that runs its tasks on handler's thread; it cannot be shut down. */
class m10(private val handler: Handler) : AbstractExecutorService(), ScheduledExecutorService {
    override fun execute(command: Runnable) {
        if (!handler.post(command)) throw RejectedExecutionException("$handler is shutting down")
    }

    override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        schedule(Executors.callable(command), delay, unit)

    override fun <V> schedule(callable: Callable<V>, delay: Long, unit: TimeUnit): ScheduledFuture<V> {
        val task = Task(callable, SystemClock.uptimeMillis() + unit.toMillis(delay))
        if (!handler.postAtTime(task, task.runAt)) throw RejectedExecutionException("$handler is shutting down")
        return task
    }

    override fun scheduleAtFixedRate(command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit): ScheduledFuture<*> =
        throw UnsupportedOperationException("m10 does not repeat tasks")

    override fun scheduleWithFixedDelay(command: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        throw UnsupportedOperationException("m10 does not repeat tasks")

    override fun shutdown() = throw UnsupportedOperationException("m10 cannot be shut down")

    override fun shutdownNow(): List<Runnable> = throw UnsupportedOperationException("m10 cannot be shut down")

    override fun isShutdown() = false

    override fun isTerminated() = false

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean =
        throw UnsupportedOperationException("m10 cannot be shut down")

    private inner class Task<V>(callable: Callable<V>, val runAt: Long) : FutureTask<V>(callable), ScheduledFuture<V> {
        override fun getDelay(unit: TimeUnit): Long = unit.convert(runAt - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

        override fun compareTo(other: Delayed): Int = getDelay(TimeUnit.MILLISECONDS).compareTo(other.getDelay(TimeUnit.MILLISECONDS))

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            handler.removeCallbacks(this)
            return super.cancel(mayInterruptIfRunning)
        }
    }
}
