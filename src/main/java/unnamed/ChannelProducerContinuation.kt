package unnamed

import android.app.Activity

/**
 * Two suspending lambdas share this class. kind 0 runs a channel flow through a new producer and
 * collects it; kind 1 registers an observer on an Activity and waits until the producer closes.
 */
class ChannelProducerContinuation(
    @JvmField val owner: Any?,
    @JvmField val context: Any?,
    completion: lm?,
    @JvmField val kind: Int,
) : sp0(completion), e00 {
    @JvmField var label = 0
    @JvmField var result: Any? = null

    override fun d(scope: Any?, completion: Any?): Any? {
        val unit = ks0.a
        return if (kind == 0) {
            val producerScope = scope as h
            (g(completion as lm, producerScope) as ChannelProducerContinuation).h(unit)
        } else {
            val producer = scope as lg0
            (g(completion as lm, producer) as ChannelProducerContinuation).h(unit)
        }
    }

    override fun g(completion: lm, value: Any?): lm {
        return when (kind) {
            0 -> ChannelProducerContinuation(owner as ou, context as z6, completion, 0).apply { result = value }
            else -> ChannelProducerContinuation(owner as bh0, context as Activity, completion, 1).apply { result = value }
        }
    }

    override fun h(obj: Any?): Any? {
        var outcome: Any? = ks0.a
        val suspended = ym.COROUTINE_SUSPENDED
        if (kind == 0) {
            when (label) {
                0 -> {
                    r40.w(obj)
                    val scope = result as h
                    val collector = owner as ou
                    val flow = context as z6
                    val flowContext = flow.k as rm
                    var capacity = flow.j_2
                    // -3 takes the same path as -2 below.
                    if (capacity == -3) {
                        capacity = -2
                    }
                    val overflow = flow.l as vb
                    val block = SuspendingInvoker(flow, null)
                    // A non-SUSPEND overflow always gets a zl buffer of at least 1. -1 accepts
                    // only SUSPEND, and then drops the oldest element.
                    val channel: cc = when {
                        capacity == -2 -> {
                            if (overflow == vb.SUSPEND) cc(vj.b) else zl(1, overflow)
                        }
                        capacity == -1 -> {
                            if (overflow != vb.SUSPEND) {
                                Errors.illegalArgument("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                                return null
                            }
                            zl(1, vb.DROP_OLDEST)
                        }
                        capacity == 0 -> {
                            if (overflow == vb.SUSPEND) cc(0) else zl(1, overflow)
                        }
                        capacity == Int.MAX_VALUE -> cc(Int.MAX_VALUE)
                        else -> {
                            if (overflow == vb.SUSPEND) cc(capacity) else zl(capacity, overflow)
                        }
                    }
                    val combined = a90.h(scope.k, flowContext, true)
                    val dispatcher = vp.a
                    // The dispatcher vp.a is added only when the combined context has nothing
                    // under r2.l; an existing element there is kept.
                    val producerContext = if (combined !== dispatcher && combined.h(r2.l) == null) {
                        combined.e(dispatcher)
                    } else {
                        combined
                    }
                    val producer = lg0(producerContext, channel)
                    // Started ATOMIC so that the block runs even if the producer is cancelled
                    // before dispatch; collection begins only after this.
                    producer.K(an.ATOMIC, producer, block)
                    // Set before the call so that a resume enters branch 1 instead of building a
                    // second producer.
                    label = 1
                    val collected = b90.m(collector, producer, true, this)
                    if (collected === suspended) {
                        outcome = suspended
                    }
                }
                1 -> r40.w(obj)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        } else {
            val tracker = owner as bh0
            when (label) {
                0 -> {
                    r40.w(obj)
                    val producer = result as lg0
                    val observer = uw(5, producer)
                    val provider = tracker.j as ov0
                    provider.a(context as Activity, ra(1), observer)
                    // The closer holds the tracker and observer. awaitClose runs it when the
                    // producer closes or the wait fails.
                    val closer = vv0(tracker, observer)
                    label = 1
                    if (CameraPluginUtils.awaitClose(producer, closer, this) === suspended) {
                        outcome = suspended
                    }
                }
                1 -> r40.w(obj)
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    outcome = null
                }
            }
        }
        return outcome
    }
}
