package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.handleCoroutineException

/** A buffered channel of the given capacity (kotlinx's Channel(capacity)). */
open class cc protected constructor(channel: Channel<Any?>) : Channel<Any?> by channel {
    constructor(capacity: Int) : this(Channel<Any?>(capacity))
}

/** A channel that drops elements by overflow once capacity is full (never suspends a sender). */
class zl(capacity: Int, overflow: vb) : cc(Channel<Any?>(capacity, overflow))

/**
 * A producer coroutine: its block runs as a Job of its own and sends into buffer, which the
 * collector reads. Cancelling it cancels the buffer; finishing or failing closes the buffer.
 */
@OptIn(InternalCoroutinesApi::class)
class lg0(context: rm, @JvmField val buffer: cc) :
    AbstractCoroutine<Unit>(context, true, true), ProducerScope<Any?>, SendChannel<Any?> by buffer {
    override val channel: SendChannel<Any?>
        get() = this

    /** Runs handler once the buffer is closed (at once if it is closed already). */
    fun L(handler: kg0) = buffer.invokeOnClose(handler)

    /** Starts block with receiver as its receiver. */
    @Suppress("UNCHECKED_CAST")
    fun K(mode: an, receiver: lg0, block: e00) = this.start(mode, receiver, block as suspend lg0.() -> Unit)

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

/** A flow; a(collector, cont) collects it as a step of cont. */
interface nu : Flow<Any?> {
    fun a(collector: ou, cont: lm): Any? = suspendIn(cont) { collect(collector) }
}

/** Hands each value a flow emits to consumer (kind 4, the only one used). */
class n0(@JvmField val kind: Int, private val consumer: cm) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = consumer.accept(value)
}

/**
 * A channel flow whose producer runs block. Collecting it runs ChannelProducerContinuation kind
 * 0; the producer runs SuspendingInvoker kind 1, whose b call runs block.
 */
@OptIn(InternalCoroutinesApi::class)
class z6(private val block: suspend lg0.() -> Unit, context: rm, capacity: Int, overflow: vb) :
    ChannelFlow<Any?>(context, capacity, overflow), nu {
    val k: rm
        get() = context
    val j_2: Int
        get() = capacity
    val l: vb
        get() = onBufferOverflow

    /** collectTo as a step of cont. */
    fun b(scope: lg0, cont: lm): Any? = suspendIn(cont) { collectTo(scope) }

    override suspend fun collectTo(scope: ProducerScope<Any?>) = block(scope as lg0)

    override fun create(context: rm, capacity: Int, onBufferOverflow: vb): ChannelFlow<Any?> =
        z6(block, context, capacity, onBufferOverflow)

    override suspend fun collect(collector: FlowCollector<Any?>) = coroutineScope {
        val scope = h(coroutineContext)
        suspendCoroutineUninterceptedOrReturn<Unit> {
            ChannelProducerContinuation(collector, this@z6, null, 0).invoke(scope, it)
        }
    }
}

object b90 {
    /** The shared main-thread scheduler (CameraPluginUtils.getM10Instance). */
    @Volatile @JvmField var a: m10? = null

    /**
     * emitAll: sends every element of the producer's buffer to collector, as a step of cont. With
     * consume the producer is cancelled when this ends, for whatever reason.
     */
    @JvmStatic
    fun m(collector: ou, producer: lg0, consume: Boolean, cont: lm): Any? = suspendIn(cont) {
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
}
