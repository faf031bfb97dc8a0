/*
 * Exercises the CameraPluginUtils helpers one group per test: message formatting, JSON conversion,
 * reading finished futures, suppressed exceptions, Bundle and manifest metadata, texture matrices,
 * shared singletons, and merging futures with a timeout. Each test calls a helper directly and
 * asserts on what it returns. Robolectric supplies the Android classes and a main looper the test
 * can advance.
 */
package unnamed

import android.opengl.Matrix
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraPluginUtilsTest {
    private val u = CameraPluginUtils

    @Test
    fun formatMessage() {
        // Runs of whitespace, including newlines and tabs, collapse to single spaces and the ends
        // are trimmed.
        assertEquals("KS-sign: Boom: a b c", u.formatMessage("KS-sign", "Boom", " a\n\tb   c "))
        // A detail that is blank after trimming, or null, drops the second ": " separator.
        assertEquals("KS-sign: Boom", u.formatMessage("KS-sign", "Boom", " \n"))
        assertEquals("KS-sign: Boom", u.formatMessage("KS-sign", "Boom", null))
        val long = u.formatMessage("c", "d", "x".repeat(150))
        // A 150-character detail is cut to 113 characters plus an ellipsis, so with the
        // 6-character "c: d: " prefix the result is 120 characters.
        assertEquals("c: d: " + "x".repeat(113) + "…", long)
    }

    @Test
    fun toJsonCompatible() {
        // null maps to JSONObject.NULL, while input that cannot be converted gives Kotlin null.
        assertSame(JSONObject.NULL, u.toJsonCompatible(null))
        assertEquals("[1,\"a\",null]", u.toJsonCompatible(listOf(1, "a", null)).toString())
        assertEquals("{\"k\":[1,2]}", u.toJsonCompatible(mapOf("k" to intArrayOf(1, 2))).toString())
        // A map with an Int key gives null.
        assertNull(u.toJsonCompatible(mapOf(1 to "v")))
        val id = UUID.randomUUID()
        assertEquals(id.toString(), u.toJsonCompatible(id))
        // An arbitrary object, here the test instance, gives null.
        assertNull(u.toJsonCompatible(this))
    }

    @Test
    fun doneResultsAndSuppression() {
        // A future that is not done throws IllegalStateException and does not block.
        assertThrows(IllegalStateException::class.java) { u.getDoneResult(SettableFuture.create<Int>()) }
        var calls = 0
        val flaky = object : Future<String> by Futures.immediateFuture("v") {
            // The first get throws InterruptedException; getDoneResult tries again and returns
            // "v", and it restores the interrupt flag, which Thread.interrupted both checks and
            // clears.
            override fun get(): String = if (calls++ == 0) throw InterruptedException() else "v"
        }
        assertEquals("v", u.getDoneResult(flaky))
        assertTrue(Thread.interrupted())

        val e = Exception()
        val s = Exception()
        // Adding an exception to itself is skipped, because Throwable.addSuppressed throws
        // IllegalArgumentException on self-suppression.
        u.addSuppressedSafely(e, e)
        u.addSuppressedSafely(e, s)
        assertArrayEquals(arrayOf(s), e.suppressed)
    }

    @Test
    fun bundleAndMetaData() {
        val item = object : n2 {
            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) {}
        }
        val bundle = Bundle().apply { putParcelable("a", item); putParcelable("b", Bundle()) }
        assertSame(item, u.getParcelableCompat("a", bundle))
        // A Bundle stored under "b" gives null.
        assertNull(u.getParcelableCompat("b", bundle))

        val app = RuntimeEnvironment.getApplication()
        assertFalse(with(u) { app.isContentSizingEnabled() })
        // Robolectric's mutable package info lets the test set the metadata flag that the helper
        // reads; before that the helper returns false.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("io.flutter.embedding.android.EnableContentSizing", true) }
        assertTrue(with(u) { app.isContentSizingEnabled() })
    }

    @Test
    fun textureMatrices() {
        fun map(change: (FloatArray) -> Unit, x: Float, y: Float): List<Float> {
            val m = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
            change(m)
            val out = FloatArray(4)
            Matrix.multiplyMV(out, 0, m, 0, floatArrayOf(x, y, 0f, 1f), 0)
            // Rounded to three decimals so float error in the matrix math cannot fail the
            // comparison.
            return listOf(out[0], out[1]).map { Math.round(it * 1000) / 1000f }
        }
        // A 90-degree rotation about the texture centre (0.5, 0.5) turns the offset (0.5, 0) into
        // (0, 0.5), mapping (1, 0.5) to (0.5, 1).
        assertEquals(listOf(0.5f, 1f), map({ u.rotateTexture(it, 90f) }, 1f, 0.5f))
        // A vertical flip keeps x and maps y to 1 - y, so 0.2 becomes 0.8.
        assertEquals(listOf(0.3f, 0.8f), map(u::flipTextureVertically, 0.3f, 0.2f))
    }

    @Test
    fun singletonsAreSharedAcrossThreads() {
        val pool = Executors.newFixedThreadPool(8)
        for (get in listOf(u::getRpInstance, u::getQ10Instance, u::getV40Instance, u::getMainThreadExecutor)) {
            // Sixteen calls over eight threads must all get the same instance, so lazy creation
            // must not race.
            val seen = pool.invokeAll(List(16) { Callable { get() } }).map { it.get() }
            assertTrue(seen.all { it === seen[0] })
        }
        pool.shutdown()
    }

    @Test
    fun mergeFutures() {
        val direct = CaptureContext { it.run() }
        val a = SettableFuture.create<Any?>()
        val b = SettableFuture.create<Any?>()
        // Completing b before a still gives [A, B]: results follow the input order, not the order
        // of completion.
        val merged = u.mergeFutures(listOf(DeferredSurface { a }, DeferredSurface { b }), direct, u.getMainThreadExecutor())
        b.set("B")
        a.set("A")
        assertEquals(listOf("A", "B"), merged.get())

        val pending = u.mergeFutures(listOf(DeferredSurface { SettableFuture.create() }), direct, u.getMainThreadExecutor())
        // 4999 ms of looper time leaves the merged future pending; one more millisecond reaches
        // 5000 ms and fails it with a TimeoutException.
        shadowOf(Looper.getMainLooper()).idleFor(4999, TimeUnit.MILLISECONDS)
        assertFalse(pending.isDone)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        val failure = assertThrows(ExecutionException::class.java) { pending.get() }
        assertTrue(failure.cause is TimeoutException)
    }
}
