package unnamed

import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.handleCoroutineException

/**
 * A producer coroutine: its block runs as a Job of its own and sends into buffer, which the
 * collector reads. Cancelling it cancels the buffer; finishing or failing closes the buffer.
 */
@OptIn(InternalCoroutinesApi::class)
class ProducerCoroutine(context: CoroutineContext, @JvmField val buffer: Channel<Any?>) :
    AbstractCoroutine<Unit>(context, true, true), ProducerScope<Any?>, SendChannel<Any?> by buffer {
    override val channel: SendChannel<Any?>
        get() = this

    /** Starts block with receiver as its receiver. */
    @Suppress("UNCHECKED_CAST")
    fun start(mode: CoroutineStart, receiver: ProducerCoroutine, block: Function2<Any?, Any?, Any?>) =
        start(mode, receiver, block as suspend ProducerCoroutine.() -> Unit)

    override fun cancelInternal(cause: Throwable) {
        val exception = cause as? CancellationException ?: CancellationException(cause.message, cause)
        buffer.cancel(exception)
        cancelCoroutine(exception)
    }

    override fun onCompleted(value: Unit) {
        buffer.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!buffer.close(cause) && !handled) handleCoroutineException(context, cause)
    }
}

/** Collects the flow as a step of cont. */
fun Flow<Any?>.collect(collector: FlowCollector<Any?>, cont: Continuation<Any?>): Any? = suspendIn(cont) { collect(collector) }

/** Hands each value a flow emits to consumer (kind 4, the only one used). */
class ConsumerCollector(@JvmField val kind: Int, private val consumer: Consumer<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = consumer.accept(value)
}

/**
 * A channel flow whose producer runs block. Collecting it runs ChannelProducerContinuation kind
 * 0; the producer runs SuspendingInvoker kind 1, whose collectTo call runs block.
 */
@OptIn(InternalCoroutinesApi::class)
class ChannelFlowBuilder(
    private val block: suspend ProducerCoroutine.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    overflow: BufferOverflow,
) : ChannelFlow<Any?>(context, capacity, overflow) {
    /** collectTo as a step of cont. */
    fun collectTo(scope: ProducerCoroutine, cont: Continuation<Any?>): Any? = suspendIn(cont) { collectTo(scope) }

    override suspend fun collectTo(scope: ProducerScope<Any?>) = block(scope as ProducerCoroutine)

    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<Any?> =
        ChannelFlowBuilder(block, context, capacity, onBufferOverflow)

    override suspend fun collect(collector: FlowCollector<Any?>) = coroutineScope {
        val scope: CoroutineScope = this
        suspendCoroutineUninterceptedOrReturn<Unit> {
            ChannelProducerContinuation(collector, this@ChannelFlowBuilder, null, 0).invoke(scope, it)
        }
    }
}

/**
 * Sends every element of the producer's buffer to collector, as a step of cont. With consume the
 * producer is cancelled when this ends, for whatever reason.
 */
fun emitAll(collector: FlowCollector<Any?>, producer: ProducerCoroutine, consume: Boolean, cont: Continuation<Any?>): Any? =
    suspendIn(cont) {
        var failure: Throwable? = null
        try {
            for (element in producer.buffer) collector.emit(element)
        } catch (e: Throwable) {
            failure = e
            throw e
        } finally {
            if (consume) {
                producer.cancel(failure?.let { it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", it) })
            }
        }
    }
