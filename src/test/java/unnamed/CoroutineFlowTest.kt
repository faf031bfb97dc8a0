/*
 * Tests how ChannelFlowBuilder handles capacity and overflow, and the WindowInfoTracker layout
 * flow built on a fake WindowBackend. The backend records each registered activity and consumer,
 * delivers one "layout" value at once through the given executor, and records each consumer it
 * unregisters. The tests can therefore see that registration ends when collection stops or is
 * cancelled. The last test calls CameraPluginUtils.awaitClose outside its producer and expects it
 * to throw before anything is unregistered.
 */
package unnamed

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.BufferOverflow.DROP_LATEST
import kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST
import kotlinx.coroutines.channels.BufferOverflow.SUSPEND
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoroutineFlowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val registered = mutableListOf<Any?>()
    private val removed = mutableListOf<Any?>()
    private val backend = object : WindowBackend {
        override fun registerLayoutChangeCallback(activity: Activity, executor: Executor, consumer: Consumer<Any?>) {
            registered.addAll(listOf(activity, consumer))
            executor.execute { consumer.accept("layout") }
        }

        override fun unregisterLayoutChangeCallback(consumer: Consumer<Any?>) {
            removed += consumer
        }
    }

    /**
     * Sends 1, 2 and 3 into a channel with the given capacity and overflow rule and collects them
     * all; the kotlinx constants are -1 CONFLATED, -2 BUFFERED, 0 RENDEZVOUS and Int.MAX_VALUE
     * UNLIMITED.
     */
    private fun numbers(capacity: Int, overflow: BufferOverflow) =
        runBlocking { ChannelFlowBuilder({ for (i in 1..3) send(i) }, EmptyCoroutineContext, capacity, overflow).toList() }

    @Test
    fun channelFlowBuffersByCapacityAndOverflow() {
        // With SUSPEND no value is lost, whatever the capacity.
        for (capacity in listOf(-3, -2, 0, 2, Int.MAX_VALUE)) assertEquals(listOf(1, 2, 3), numbers(capacity, SUSPEND))
        // The collector waits first, so 1 goes straight to it; a one-element buffer then keeps 2 or 3.
        for (capacity in listOf(-2, 0, 1)) assertEquals("$capacity", listOf(1, 3), numbers(capacity, DROP_OLDEST))
        // CONFLATED keeps only the newest pending value, so once 1 is taken, 3 replaces 2.
        assertEquals(listOf(1, 3), numbers(-1, SUSPEND))
        // DROP_LATEST with room for one keeps 2 and discards 3.
        assertEquals(listOf(1, 2), numbers(1, DROP_LATEST))
        val e = assertThrows(IllegalArgumentException::class.java) { numbers(-1, DROP_LATEST) }
        assertEquals("CONFLATED capacity cannot be used with non-default onBufferOverflow", e.message)
    }

    @Test
    fun layoutObserverStaysRegisteredUntilTheCollectorStops() {
        // The collector stops after one value: the producer's channel closes and awaitClose returns.
        assertEquals(listOf("layout"), runBlocking { WindowInfoTracker(backend).windowLayoutInfo(activity).take(1).toList() })
        assertEquals(activity, registered[0])
        // The consumer removed is the same one that was registered, at index 1 after its activity.
        assertEquals(listOf(registered[1]), removed)

        // A listener (SuspendingInvoker kind 0) is cancelled: awaitClose's wait fails, onClose still runs once.
        val seen = mutableListOf<Any?>()
        @Suppress("UNCHECKED_CAST")
        val listen = SuspendingInvoker(WindowInfoTracker(backend).windowLayoutInfo(activity), Consumer<Any?> { seen += it }, null) as suspend CoroutineScope.() -> Unit
        runBlocking {
            val job = launch { listen(this) }
            // Yields until the first value arrives, which proves the listener is registered before
            // the job is cancelled.
            while (seen.isEmpty()) yield()
            // Up to this point only the first collection's consumer has been removed.
            assertEquals(1, removed.size)
            job.cancelAndJoin()
        }
        assertEquals(listOf("layout"), seen)
        // Cancelling removes the second registration's consumer, at index 3 after its activity.
        assertEquals(listOf(registered[1], registered[3]), removed)
    }

    @Test
    fun awaitCloseOutsideItsProducerThrows() {
        val producer = ProducerCoroutine(EmptyCoroutineContext, Channel(1))
        val caller = object : Continuation<Any?> {
            override val context: CoroutineContext = EmptyCoroutineContext
            // Any resume fails the test, so awaitClose must throw at once and not suspend.
            override fun resumeWith(result: Result<Any?>) = fail()
        }
        assertThrows(IllegalStateException::class.java) {
            CameraPluginUtils.awaitClose(producer, UnregisterConsumer(WindowInfoTracker(backend), SendToProducer(5, producer)), caller)
        }
        // JUnit makes a fresh test instance for each test, so an empty list means the unregister
        // step never ran.
        assertTrue(removed.isEmpty())
    }
}
