package unnamed

import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * One class backs two suspending lambdas. kind picks which body invokeSuspend runs and which casts invoke and create
 * apply, so both constructors must keep receiver and target matched to kind.
 */
class SuspendingInvoker private constructor(
    @JvmField val kind: Int, // 0: collects the flow into the collector; 1: runs the channel flow in a producer scope
    @JvmField var receiver: Any?, // For kind 0: the flow; for kind 1: the producer scope
    @JvmField val target: Any?, // For kind 0: the consumer; for kind 1: the channel flow
    completion: Continuation<Any?>?,
) : SuspendLambda(completion), Function2<Any?, Any?, Any?> {
    /**
     * 0 before the first step and 1 after the call that may suspend. Any other value makes
     * invokeSuspend report a resume before invoke.
     */
    @JvmField var label = 0

    constructor(flow: Flow<Any?>, collector: Consumer<Any?>, completion: Continuation<Any?>?) : this(0, flow, collector, completion)

    /**
     * kind 1 starts with a null receiver. create later fills it with the producer scope passed in as
     * value.
     */
    constructor(channelFlow: ChannelFlowBuilder, completion: Continuation<Any?>?) : this(1, null, channelFlow, completion)

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return if (kind == 0) {
            val producerScope = scope as CoroutineScope
            (create(completion as Continuation<Any?>, producerScope) as SuspendingInvoker).invokeSuspend(Unit)
        } else {
            val producer = scope as ProducerCoroutine
            (create(completion as Continuation<Any?>, producer) as SuspendingInvoker).invokeSuspend(Unit)
        }
    }

    // Create a new instance of this coroutine
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return if (kind == 0) {
            SuspendingInvoker(receiver as Flow<Any?>, target as Consumer<Any?>, completion)
        } else {
            val invoker = SuspendingInvoker(target as ChannelFlowBuilder, completion)
            // The producer scope arrives as the lambda argument, so it is stored on the fresh copy
            // and this instance is left unchanged.
            invoker.receiver = value
            invoker
        }
    }

    // Invoke the coroutine
    override fun invokeSuspend(o: Any?): Any? {
        var outcome: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        if (kind == 0) {
            when (label) {
                0 -> {
                    throwOnFailure(o)
                    val receiver = receiver as Flow<Any?>
                    val collector = ConsumerCollector(4, target as Consumer<Any?>)
                    // Set before the call so that a later resume lands in branch 1 instead of
                    // starting the collection again.
                    label = 1
                    if (receiver.collect(collector, this) === suspended) {
                        outcome = suspended
                    }
                }
                1 -> throwOnFailure(o)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            }
        } else {
            when (label) {
                0 -> {
                    throwOnFailure(o)
                    val producer = receiver as ProducerCoroutine
                    val channelFlow = target as ChannelFlowBuilder
                    label = 1
                    if (channelFlow.collectTo(producer, this) === suspended) {
                        outcome = suspended
                    }
                }
                1 -> throwOnFailure(o)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            }
        }
        return outcome
    }
}
