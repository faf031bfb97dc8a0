package unnamed

/**
 * One class backs two suspending lambdas. kind picks which body h runs and which casts d and g
 * apply, so both constructors must keep receiver and target matched to kind.
 */
class SuspendingInvoker private constructor(
    @JvmField val kind: Int, // 0: collects the flow into the collector; 1: runs the channel flow in a producer scope
    @JvmField var receiver: Any?, // For kind 0: the nu flow; for kind 1: the lg0 producer scope
    @JvmField val target: Any?, // For kind 0: the cm collector; for kind 1: the z6 channel flow
    completion: lm?,
) : sp0(completion), e00 {
    /**
     * 0 before the first step and 1 after the call that may suspend. Any other value makes h
     * report a resume before invoke.
     */
    @JvmField var label = 0

    constructor(flow: nu, collector: cm, completion: lm?) : this(0, flow, collector, completion)

    /**
     * kind 1 starts with a null receiver. g later fills it with the producer scope passed in as
     * value.
     */
    constructor(channelFlow: z6, completion: lm?) : this(1, null, channelFlow, completion)

    override fun d(scope: Any?, completion: Any?): Any? {
        val unit = ks0.a
        return if (kind == 0) {
            val producerScope = scope as h
            (g(completion as lm, producerScope) as SuspendingInvoker).h(unit)
        } else {
            val producer = scope as lg0
            (g(completion as lm, producer) as SuspendingInvoker).h(unit)
        }
    }

    // Create a new instance of this coroutine
    override fun g(completion: lm, value: Any?): lm {
        return if (kind == 0) {
            SuspendingInvoker(receiver as nu, target as cm, completion)
        } else {
            val invoker = SuspendingInvoker(target as z6, completion)
            // The producer scope arrives as the lambda argument, so it is stored on the fresh copy
            // and this instance is left unchanged.
            invoker.receiver = value
            invoker
        }
    }

    // Invoke the coroutine
    override fun h(o: Any?): Any? {
        var outcome: Any? = ks0.a
        val suspended = ym.COROUTINE_SUSPENDED
        if (kind == 0) {
            when (label) {
                0 -> {
                    r40.w(o)
                    val receiver = receiver as nu
                    val collector = n0(4, target as cm)
                    // Set before the call so that a later resume lands in branch 1 instead of
                    // starting the collection again.
                    label = 1
                    if (receiver.a(collector, this) === suspended) {
                        outcome = suspended
                    }
                }
                1 -> r40.w(o)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            }
        } else {
            when (label) {
                0 -> {
                    r40.w(o)
                    val producer = receiver as lg0
                    val channelFlow = target as z6
                    label = 1
                    if (channelFlow.b(producer, this) === suspended) {
                        outcome = suspended
                    }
                }
                1 -> r40.w(o)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            }
        }
        return outcome
    }
}
