package unnamed

import android.util.Log
import io.flutter.plugin.common.StandardMessageCodec
import java.nio.ByteBuffer

/** The standard message codec (Flutter's StandardMessageCodec); kind 0 is the only one. */
class StandardChannelCodec(@JvmField val kind: Int) : ChannelCodec {
    override fun encode(message: Any?): ByteBuffer? = StandardMessageCodec.INSTANCE.encodeMessage(message)

    override fun decode(message: ByteBuffer?): Any? = StandardMessageCodec.INSTANCE.decodeMessage(message)
}

/** A Pigeon API's registrar: codec() is the codec of its channels. */
class PigeonRegistrar(private val codec: ChannelCodec) {
    fun codec(): ChannelCodec = codec
}

/** The CameraControl host API: each method answers through callback with a value or a failure. */
abstract class CameraControlApi(@JvmField val registrar: PigeonRegistrar) {
    abstract fun enableTorch(control: Any?, torch: Boolean, callback: (Result<Any?>) -> Unit)

    abstract fun setZoomRatio(control: Any?, ratio: Double, callback: (Result<Any?>) -> Unit)

    abstract fun startFocusAndMetering(control: Any?, action: Any?, callback: (Result<Any?>) -> Unit)

    abstract fun cancelFocusAndMetering(control: Any?, callback: (Result<Any?>) -> Unit)

    abstract fun setExposureCompensationIndex(control: Any?, index: Long, callback: (Result<Any?>) -> Unit)
}

/** The Preview host API. */
abstract class PreviewApi(@JvmField val registrar: PigeonRegistrar) {
    abstract fun defaultConstructor(identifier: Long, resolutionSelector: Any?, targetRotation: Long?)

    abstract fun setSurfaceProvider(preview: Any?, systemServicesManager: Any?): Long

    abstract fun releaseSurfaceProvider(preview: Any?)

    abstract fun getResolutionInfo(preview: Any?): Any?

    abstract fun setTargetRotation(preview: Any?, rotation: Long)

    abstract fun surfaceProducerHandlesCropAndRotation(preview: Any?): Boolean
}

/** A CameraControl channel's handler; kind is the method, in the order CameraPluginUtils sets them up. */
class CameraControlHandler(private val api: CameraControlApi, @JvmField val kind: Int) : ChannelMessageHandler {
    override fun onMessage(message: Any?, reply: MessageReply) {
        val args = message as List<*>
        val callback: (Result<Any?>) -> Unit = { result -> reply.reply(result.fold({ listOf(it) }, ::wrapError)) }
        when (kind) {
            0 -> api.enableTorch(args[0], args[1] as Boolean, callback)
            1 -> api.setZoomRatio(args[0], args[1] as Double, callback)
            2 -> api.startFocusAndMetering(args[0], args[1], callback)
            3 -> api.cancelFocusAndMetering(args[0], callback)
            else -> api.setExposureCompensationIndex(args[0], (args[1] as Number).toLong(), callback)
        }
    }
}

/** A Preview channel's handler; kind is the method, in the order CameraPluginUtils sets them up. */
class PreviewHandler(private val api: PreviewApi, @JvmField val kind: Int) : ChannelMessageHandler {
    override fun onMessage(message: Any?, reply: MessageReply) {
        val args = message as List<*>
        val wrapped = try {
            listOf(
                when (kind) {
                    0 -> api.defaultConstructor((args[0] as Number).toLong(), args[1], (args[2] as Number?)?.toLong()).let { null }
                    1 -> api.setSurfaceProvider(args[0], args[1])
                    2 -> api.releaseSurfaceProvider(args[0]).let { null }
                    3 -> api.getResolutionInfo(args[0])
                    4 -> api.setTargetRotation(args[0], (args[1] as Number).toLong()).let { null }
                    else -> api.surfaceProducerHandlesCropAndRotation(args[0])
                },
            )
        } catch (e: Throwable) {
            wrapError(e)
        }
        reply.reply(wrapped)
    }
}

/** A failure as Pigeon sends it: [code, message, details]. */
private fun wrapError(e: Throwable): List<Any?> =
    listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
