package unnamed

import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

// The coroutine machinery the Kotlin files drive by hand. The files' frames keep members named
// `context` and `result`, so their continuation type is lm rather than kotlin's Continuation; the
// functions below pass between the two.

/** A continuation: the context its coroutine runs in, and how it is resumed. */
interface lm {
    val coroutineContext: rm

    fun resumeWith(result: Result<Any?>)
}

/** A suspending lambda with a receiver; kotlinx starts one through invoke(receiver, continuation). */
interface e00 : (Any?, Any?) -> Any? {
    fun d(scope: Any?, completion: Any?): Any?

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, completion: Any?): Any? = d(scope, (completion as Continuation<Any?>).asLm())
}

/**
 * A suspending lambda's frame: g creates a frame for a completion, h runs its next step. A step
 * that does not suspend resumes the completion with its value or failure.
 */
abstract class sp0(private val completion: lm?) : lm {
    override val coroutineContext: rm
        get() = completion!!.coroutineContext

    open fun g(completion: lm, value: Any?): lm =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    /** The step; obj is the value resumed with, or a failed Result that r40.w throws. */
    abstract fun h(obj: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val done = completion!!
        val outcome = try {
            h(result.fold({ it }, { Result.failure<Any?>(it) }))
        } catch (e: Throwable) {
            done.resumeWith(Result.failure(e))
            return
        }
        if (outcome !== COROUTINE_SUSPENDED) {
            done.resumeWith(Result.success(outcome))
        }
    }
}

/** awaitClose's frame: label n (sign bit set on re-entry), resumed value m, saved onClose l. */
class jg0(completion: mm) : sp0(completion) {
    @JvmField var n = 0
    @JvmField var m: Any? = null
    lateinit var l: vv0

    val j_2: rm
        get() = coroutineContext

    override fun h(obj: Any?): Any? {
        m = obj
        n = n or Int.MIN_VALUE
        // Only step 0 reads the scope; it checked that the context's Job is the producer.
        return CameraPluginUtils.awaitClose(j_2.h(r2.p) as lg0, l, this)
    }
}

/** A coroutine scope whose context is k. */
class h(@JvmField val k: rm) : CoroutineScope {
    override val coroutineContext: rm
        get() = k
}

/**
 * A cancellable wait that resumes delegate. m() gives the outcome at once when it came first,
 * else COROUTINE_SUSPENDED and the outcome goes to delegate later. mode 1 (cancellable) is the
 * only one used.
 */
@OptIn(InternalCoroutinesApi::class)
class yi(private val delegate: mm, @JvmField val mode: Int) {
    private val decision = AtomicInteger() // 0 undecided, 1 suspended, 2 resumed
    private val outcome = AtomicReference<Result<Any?>?>()
    @Volatile private var handle: DisposableHandle? = null

    /** Cancelling the Job of the delegate's context ends the wait with its cancellation. */
    fun n() {
        val job = delegate.coroutineContext[Job] ?: return
        handle = job.invokeOnCompletion(onCancelling = true) {
            resumeWith(Result.failure(job.getCancellationException()))
        }
        if (outcome.get() != null) handle?.dispose()
    }

    /** The first outcome wins; later ones are dropped. */
    fun resumeWith(result: Result<Any?>) {
        if (!outcome.compareAndSet(null, result)) return
        handle?.dispose()
        if (!decision.compareAndSet(0, 2)) delegate.resumeWith(result)
    }

    fun m(): Any? = if (decision.compareAndSet(0, 1)) COROUTINE_SUSPENDED else outcome.get()!!.getOrThrow()
}

/** The close handler that ends awaitClose's wait. */
class kg0(private val waiter: yi) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = waiter.resumeWith(Result.success(ks0.a))
}

object ks0 {
    @JvmField val a: Unit = Unit
}

object ym {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object r40 {
    /** Throws the failure of a failed Result; any other value passes. */
    @JvmStatic
    fun w(value: Any?) {
        if (value is Result<*>) value.getOrThrow()
    }
}

/** Context keys: p the Job, l the ContinuationInterceptor (dispatcher). */
object r2 {
    @JvmField val p: CoroutineContext.Key<Job> = Job
    @JvmField val l: CoroutineContext.Key<ContinuationInterceptor> = ContinuationInterceptor
}

object my0 {
    /** The continuation that resumes through its context's interceptor (dispatcher), if any. */
    @JvmStatic
    fun r(cont: mm): mm {
        val interceptor = cont.coroutineContext[ContinuationInterceptor] ?: return cont
        return interceptor.interceptContinuation(cont.asContinuation()).asLm()
    }
}

object a90 {
    @JvmStatic
    fun m(future: Future<*>): String = future.toString()

    /** A new coroutine's context: the scope's context with the added one on top. */
    @JvmStatic
    fun h(scope: rm, added: rm, newCoroutine: Boolean): rm = scope + added
}

object vp {
    @JvmField val a: rm = Dispatchers.Default
}

object vj {
    /** The default buffer of a BUFFERED channel: the system property kotlinx reads, else 64. */
    @JvmField val b: Int = Integer.getInteger(Channel.DEFAULT_BUFFER_PROPERTY_NAME, 64)
}

fun <E : CoroutineContext.Element> rm.h(key: CoroutineContext.Key<E>): E? = get(key)

fun rm.e(context: rm): rm = plus(context)

internal fun lm.asContinuation(): Continuation<Any?> = Continuation(coroutineContext) { resumeWith(it) }

internal fun Continuation<Any?>.asLm(): lm {
    val target = this
    return object : lm {
        override val coroutineContext: rm
            get() = target.context

        override fun resumeWith(result: Result<Any?>) = target.resumeWith(result)
    }
}

/** Runs block as a step of cont: its value, or COROUTINE_SUSPENDED with cont resumed later. */
internal fun suspendIn(cont: lm, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont.asContinuation())
