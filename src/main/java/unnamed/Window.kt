package unnamed

import android.app.Activity
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.Channel

/** A window-layout tracker: j is the backend that reports an activity's layout changes. */
class bh0(@JvmField val j: ov0) {
    /**
     * The activity's layout changes as a flow: while it is collected, a consumer stays registered
     * with the backend (ChannelProducerContinuation kind 1).
     */
    @Suppress("UNCHECKED_CAST")
    fun windowLayoutInfo(activity: Activity): nu = z6(
        ChannelProducerContinuation(this, activity, null, 1) as suspend lg0.() -> Unit,
        EmptyCoroutineContext,
        Channel.BUFFERED,
        vb.SUSPEND,
    )
}

/** A window backend: a registers a consumer of an activity's layout changes, b removes it. */
interface ov0 {
    fun a(activity: Activity, executor: Executor, consumer: cm)

    fun b(consumer: cm)
}

/** The backend's consumer: each change is offered to the producer (kind 5, the only one used). */
class uw(@JvmField val kind: Int, private val producer: lg0) : cm {
    override fun accept(value: Any?) {
        producer.trySend(value)
    }
}

/** Runs each task on the calling thread (kind 1, the only one used). */
class ra(@JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}

/** awaitClose's block for kind 1: removes the consumer from the tracker's backend. */
class vv0(private val tracker: bh0, private val observer: uw) {
    fun a() = tracker.j.b(observer)
}
