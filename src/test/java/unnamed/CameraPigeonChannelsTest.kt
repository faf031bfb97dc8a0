/*
 * Checks the Pigeon message handlers that CameraPluginUtils registers for the CameraControl and
 * Preview APIs by sending encoded messages through a DartExecutor and decoding the replies. Each
 * fake API override records its arguments with note and answers through its callback or return
 * value. check then compares the decoded reply and the last recorded call. Every channel name used
 * goes into names, so the last step can prove that passing a null API removes each handler.
 */
package unnamed

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraPigeonChannelsTest {
    private val u = CameraPluginUtils
    private val messenger = DartExecutor()
    private val codec = StandardChannelCodec(0)
    private val calls = mutableListOf<List<Any?>>()
    private val names = mutableListOf<String>()

    /**
     * Records the whole argument list and returns its first element, so note("zoom", 7, 2.5) makes
     * the reply listOf("zoom").
     */
    private fun note(vararg call: Any?): Any? = call[0].also { calls += call.toList() }

    private fun send(name: String, args: List<Any?>?): Any? {
        // Starts as "none" so that a missing reply can be told apart from a null one.
        var reply: Any? = "none"
        messenger.send("dev.flutter.pigeon.camera_android_camerax.$name", codec.encode(args)) { reply = codec.decode(it) }
        // Runs whatever is queued on the main looper so the reply callback has fired before the
        // value is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    private fun check(name: String, args: List<Any?>, reply: Any?, vararg call: Any?) {
        names += name
        assertEquals(name, reply, send(name, args))
        if (call.isNotEmpty()) assertEquals(call.toList(), calls.last())
    }

    @Test
    fun messagesReachTheApiAndRepliesComeBack() {
        val registrar = PigeonRegistrar(codec)
        u.setUpCameraControlMessageHandlers(messenger, object : CameraControlApi(registrar) {
            override fun enableTorch(control: Any?, torch: Boolean, callback: (Result<Any?>) -> Unit) =
                callback(Result.success(note("torch", control, torch)))
            override fun setZoomRatio(control: Any?, ratio: Double, callback: (Result<Any?>) -> Unit) =
                callback(Result.success(note("zoom", control, ratio)))
            override fun startFocusAndMetering(control: Any?, action: Any?, callback: (Result<Any?>) -> Unit) =
                callback(Result.success(note("focus", control, action)))
            override fun cancelFocusAndMetering(control: Any?, callback: (Result<Any?>) -> Unit) =
                callback(Result.failure(IllegalStateException("no camera")))
            override fun setExposureCompensationIndex(control: Any?, index: Long, callback: (Result<Any?>) -> Unit) =
                callback(Result.success(note("exposure", control, index)))
        })
        u.setUpPreviewMessageHandlers(messenger, object : PreviewApi(registrar) {
            override fun defaultConstructor(identifier: Long, resolutionSelector: Any?, targetRotation: Long?) {
                note("new", identifier, resolutionSelector, targetRotation)
            }
            // Returns 42 to show that a Long result comes back as listOf(42L).
            override fun setSurfaceProvider(preview: Any?, systemServicesManager: Any?) = 42L.also { note("provider", preview, systemServicesManager) }
            override fun releaseSurfaceProvider(preview: Any?) {
                note("release", preview)
            }
            override fun getResolutionInfo(preview: Any?) = note("info", preview)
            override fun setTargetRotation(preview: Any?, rotation: Long) {
                note("rotation", preview, rotation)
            }
            override fun surfaceProducerHandlesCropAndRotation(preview: Any?) = true.also { note("crop", preview) }
        })

        check("CameraControl.enableTorch", listOf(7, true), listOf("torch"), "torch", 7, true)
        check("CameraControl.setZoomRatio", listOf(7, 2.5), listOf("zoom"), "zoom", 7, 2.5)
        check("CameraControl.startFocusAndMetering", listOf(7, 8), listOf("focus"), "focus", 7, 8)
        // Checked by hand because the failing override records no call; its name is still added so
        // the teardown covers this channel.
        val error = send("CameraControl.cancelFocusAndMetering", listOf(7)) as List<*>
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: no camera"), error.take(2))
        names += "CameraControl.cancelFocusAndMetering"
        check("CameraControl.setExposureCompensationIndex", listOf(7, 3), listOf("exposure"), "exposure", 7, 3L)
        // Arguments are sent as Ints, and the recorded calls show that Long parameters arrive as
        // 9L and 1L (and 3L for exposure and rotation), while Any? parameters stay as sent.
        check("Preview.pigeon_defaultConstructor", listOf(9, null, 1), listOf(null), "new", 9L, null, 1L)
        check("Preview.setSurfaceProvider", listOf(9, 5), listOf(42L), "provider", 9, 5)
        check("Preview.releaseSurfaceProvider", listOf(9), listOf(null), "release", 9)
        check("Preview.getResolutionInfo", listOf(9), listOf("info"), "info", 9)
        check("Preview.setTargetRotation", listOf(9, 3), listOf(null), "rotation", 9, 3L)
        check("Preview.surfaceProducerHandlesCropAndRotation", listOf(9), listOf(true), "crop", 9)

        // Without an api every channel loses its handler, and the messenger answers null.
        u.setUpCameraControlMessageHandlers(messenger, null)
        u.setUpPreviewMessageHandlers(messenger, null)
        // Every channel gets listOf(7) whatever its arity, since no handler is left to decode it.
        for (name in names) assertEquals(name, null, send(name, listOf(7)))
    }
}
