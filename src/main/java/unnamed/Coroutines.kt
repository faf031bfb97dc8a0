package unnamed

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

// The coroutine machinery the Kotlin files drive by hand.

/**
 * A suspending lambda's frame: create makes a frame for a completion, invokeSuspend runs its next
 * step. A step that does not suspend resumes the completion with its value or failure.
 */
abstract class SuspendLambda(private val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion!!.context

    open fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    /** The step; obj is the value resumed with, or a failed Result that throwOnFailure throws. */
    abstract fun invokeSuspend(obj: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val done = completion!!
        val outcome = try {
            invokeSuspend(result.fold({ it }, { Result.failure<Any?>(it) }))
        } catch (e: Throwable) {
            done.resumeWith(Result.failure(e))
            return
        }
        if (outcome !== COROUTINE_SUSPENDED) {
            done.resumeWith(Result.success(outcome))
        }
    }
}

/** awaitClose's frame: label (sign bit set on re-entry), the resumed result and the saved onClose. */
class AwaitCloseFrame(completion: Continuation<Any?>) : SuspendLambda(completion) {
    @JvmField var label = 0
    @JvmField var result: Any? = null
    lateinit var onClose: () -> Unit

    override fun invokeSuspend(obj: Any?): Any? {
        result = obj
        label = label or Int.MIN_VALUE
        // Only step 0 reads the scope; it checked that the context's Job is the producer.
        return CameraPluginUtils.awaitClose(context[Job] as ProducerCoroutine, onClose, this)
    }
}

/**
 * A cancellable wait that resumes delegate. getResult() gives the outcome at once when it came
 * first, else COROUTINE_SUSPENDED and the outcome goes to delegate later. mode 1 (cancellable) is
 * the only one used.
 */
@OptIn(InternalCoroutinesApi::class)
class CancellableWait(private val delegate: Continuation<Any?>, @JvmField val mode: Int) {
    private val decision = AtomicInteger() // 0 undecided, 1 suspended, 2 resumed
    private val outcome = AtomicReference<Result<Any?>?>()
    @Volatile private var handle: DisposableHandle? = null

    /** Cancelling the Job of the delegate's context ends the wait with its cancellation. */
    fun initCancellability() {
        val job = delegate.context[Job] ?: return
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

    fun getResult(): Any? = if (decision.compareAndSet(0, 1)) COROUTINE_SUSPENDED else outcome.get()!!.getOrThrow()
}

/** The close handler that ends awaitClose's wait. */
class ResumeOnClose(private val waiter: CancellableWait) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = waiter.resumeWith(Result.success(Unit))
}

/** Throws the failure of a failed Result; any other value passes. */
fun throwOnFailure(value: Any?) {
    if (value is Result<*>) value.getOrThrow()
}

/** The continuation that resumes through its context's interceptor (dispatcher), if any. */
fun interceptedContinuation(cont: Continuation<Any?>): Continuation<Any?> =
    cont.context[ContinuationInterceptor]?.interceptContinuation(cont) ?: cont

/** Runs block as a step of cont: its value, or COROUTINE_SUSPENDED with cont resumed later. */
internal fun suspendIn(cont: Continuation<Any?>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont)
