/*
 * Runs one of two suspending producer bodies, chosen by kind. invoke builds a fresh instance
 * through create, with the scope argument stored in result, then calls invokeSuspend on it with
 * Unit. Kind 0 turns a ChannelFlowBuilder into a channel-backed ProducerCoroutine that runs the
 * flow body, then emits everything from that producer into a FlowCollector. Kind 1 registers a
 * layout change callback for an Activity on a WindowInfoTracker backend, with an observer built
 * around the producer. It then waits in awaitClose until the producer closes and runs a closer
 * that holds the same tracker and observer.
 */
package unnamed

import android.app.Activity
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

class ChannelProducerContinuation(
    @JvmField val owner: Any?,
    @JvmField val target: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int,
) : SuspendLambda(completion), Function2<Any?, Any?, Any?> {
    /**
     * label moves from 0 to 1 just before the suspending call, so a resume takes branch 1, which
     * only rethrows a failure. Any other value is reported as a resume before invoke.
     */
    @JvmField var label = 0
    /**
     * Holds the value given to create: a CoroutineScope for kind 0 or a ProducerCoroutine for kind
     * 1. invokeSuspend casts it back on the first step.
     */
    @JvmField var result: Any? = null

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return if (kind == 0) {
            val producerScope = scope as CoroutineScope
            (create(completion as Continuation<Any?>, producerScope) as ChannelProducerContinuation).invokeSuspend(Unit)
        } else {
            val producer = scope as ProducerCoroutine
            (create(completion as Continuation<Any?>, producer) as ChannelProducerContinuation).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return when (kind) {
            // owner and target must match kind, because invoke and invokeSuspend cast them back by
            // kind alone. A mismatch fails with ClassCastException.
            0 -> ChannelProducerContinuation(owner as FlowCollector<Any?>, target as ChannelFlowBuilder, completion, 0).apply { result = value }
            else -> ChannelProducerContinuation(owner as WindowInfoTracker, target as Activity, completion, 1).apply { result = value }
        }
    }

    override fun invokeSuspend(obj: Any?): Any? {
        var outcome: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        if (kind == 0) {
            when (label) {
                0 -> {
                    throwOnFailure(obj)
                    val scope = result as CoroutineScope
                    val collector = owner as FlowCollector<Any?>
                    val flow = target as ChannelFlowBuilder
                    val flowContext = flow.context
                    var capacity = flow.capacity
                    if (capacity == -3) {
                        capacity = -2
                    }
                    val overflow = flow.onBufferOverflow
                    val block = SuspendingInvoker(flow, null)
                    // A non-SUSPEND overflow always gets a buffer of at least 1 that drops by overflow. -1 accepts
                    // only SUSPEND, and then drops the oldest element.
                    val channel: Channel<Any?> = when {
                        capacity == -2 -> {
                            if (overflow == BufferOverflow.SUSPEND) Channel(Channel.BUFFERED) else Channel(1, overflow)
                        }
                        capacity == -1 -> {
                            if (overflow != BufferOverflow.SUSPEND) {
                                Errors.illegalArgument("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                                return null
                            }
                            Channel(1, BufferOverflow.DROP_OLDEST)
                        }
                        // Examples: capacity 0 with DROP_OLDEST gives Channel(1, DROP_OLDEST).
                        // Capacity 8 with SUSPEND gives Channel(8), and with DROP_LATEST it gives
                        // Channel(8, DROP_LATEST).
                        capacity == 0 -> {
                            if (overflow == BufferOverflow.SUSPEND) Channel(0) else Channel(1, overflow)
                        }
                        capacity == Int.MAX_VALUE -> Channel(Int.MAX_VALUE)
                        else -> {
                            if (overflow == BufferOverflow.SUSPEND) Channel(capacity) else Channel(capacity, overflow)
                        }
                    }
                    val combined = scope.coroutineContext + flowContext
                    val dispatcher = Dispatchers.Default
                    // The dispatcher Dispatchers.Default is added only when the combined context has
                    // no ContinuationInterceptor; an existing one is kept.
                    val producerContext = if (combined !== dispatcher && combined[ContinuationInterceptor] == null) {
                        combined + dispatcher
                    } else {
                        combined
                    }
                    val producer = ProducerCoroutine(producerContext, channel)
                    // ATOMIC start lets the producer body begin even if the context is cancelled
                    // before dispatch. block is a SuspendingInvoker that receives the producer as
                    // its receiver through create.
                    producer.start(CoroutineStart.ATOMIC, producer, block)
                    // Set before emitAll, so that when emitAll later resumes this continuation,
                    // invokeSuspend enters branch 1.
                    label = 1
                    val collected = emitAll(collector, producer, true, this)
                    if (collected === suspended) {
                        outcome = suspended
                    }
                }
                1 -> throwOnFailure(obj)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        } else {
            val tracker = owner as WindowInfoTracker
            when (label) {
                0 -> {
                    throwOnFailure(obj)
                    val producer = result as ProducerCoroutine
                    val observer = SendToProducer(5, producer)
                    val provider = tracker.backend
                    provider.registerLayoutChangeCallback(target as Activity, DirectExecutor(1), observer)
                    // Registration and the closer share one observer instance. awaitClose runs the
                    // closer when the producer closes or the wait throws.
                    val closer = UnregisterConsumer(tracker, observer)
                    label = 1
                    // awaitClose requires that the Job in this continuation's context is the
                    // producer itself before it waits.
                    if (CameraPluginUtils.awaitClose(producer, closer, this) === suspended) {
                        outcome = suspended
                    }
                }
                1 -> throwOnFailure(obj)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            }
        }
        return outcome
    }
}
