package unnamed

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

/** A window-layout tracker: backend reports an activity's layout changes. */
class WindowInfoTracker(@JvmField val backend: WindowBackend) {
    /**
     * The activity's layout changes as a flow: while it is collected, a consumer stays registered
     * with the backend (ChannelProducerContinuation kind 1).
     */
    @Suppress("UNCHECKED_CAST")
    fun windowLayoutInfo(activity: Activity): Flow<Any?> = ChannelFlowBuilder(
        ChannelProducerContinuation(this, activity, null, 1) as suspend ProducerCoroutine.() -> Unit,
        EmptyCoroutineContext,
        Channel.BUFFERED,
        BufferOverflow.SUSPEND,
    )
}

/** A window backend: it registers and removes consumers of an activity's layout changes. */
interface WindowBackend {
    fun registerLayoutChangeCallback(activity: Activity, executor: Executor, consumer: Consumer<Any?>)

    fun unregisterLayoutChangeCallback(consumer: Consumer<Any?>)
}

/** The backend's consumer: each change is offered to the producer (kind 5, the only one used). */
class SendToProducer(@JvmField val kind: Int, private val producer: ProducerCoroutine) : Consumer<Any?> {
    override fun accept(value: Any?) {
        producer.trySend(value)
    }
}

/** Runs each task on the calling thread (kind 1, the only one used). */
class DirectExecutor(@JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}

/** awaitClose's block for kind 1: removes the consumer from the tracker's backend. */
class UnregisterConsumer(private val tracker: WindowInfoTracker, private val observer: SendToProducer) : () -> Unit {
    override fun invoke() = tracker.backend.unregisterLayoutChangeCallback(observer)
}
