/*
 * Gathers static helpers for a CameraX-based camera plugin: a suspend step that waits for a
 * producer to close, lazily created shared singletons, message formatting, reading finished
 * futures, API-level fallbacks for bundles and suppressed exceptions, texture matrix transforms,
 * Flutter channel registration for camera control and preview calls, surface future merging, and
 * conversion of values into JSON-ready forms. Most helpers stand alone. awaitClose is a
 * hand-written suspend step: a producer lambda calls it with itself as the continuation, and it is
 * resumed through its frame label. Each singleton getter reads a static field without a lock, then
 * checks and creates it again under a lock on the class object.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.opengl.Matrix
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import io.flutter.plugin.common.BinaryMessenger
import java.lang.reflect.Array
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject

abstract class CameraPluginUtils : bv0 {
    override fun b() {}

    override fun c() {}

    companion object {
        @JvmField val RESUME_TOKEN = Symbol("RESUME_TOKEN", 4)
        /**
         * defaultOptions and fullOptions below are the same two instances as these constants, so
         * identity comparisons give the same answer under either name.
         */
        @JvmField val ALL_DISABLED = AuthPolicy(false, false, false)
        @JvmField val ALL_ENABLED = AuthPolicy(true, true, true)
        @JvmField val defaultOptions: AuthPolicy = ALL_DISABLED
        @JvmField val fullOptions: AuthPolicy = ALL_ENABLED
        @JvmField val LOCK: Any = Any()

        @JvmStatic
        fun addSuppressedSafely(exception: Throwable, suppressed: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when a throwable is added to
            // itself, so that case returns and records nothing.
            if (exception === suppressed) {
                return
            }
            // A null sdkInt takes the direct addSuppressed call. Only a known level below 19 goes
            // through the reflected method, and if that method is null nothing is recorded.
            val version = AndroidVersion.sdkInt
            if (version != null && version < 19) {
                ReflectAddSuppressedMethod.method?.invoke(exception, suppressed)
            } else {
                exception.addSuppressed(suppressed)
            }
        }

        // Suspends until the producer scope is closed, then runs onClose.
        @JvmStatic
        fun awaitClose(scope: ProducerCoroutine, onClose: () -> Unit, continuation: Continuation<Any?>): Any? {
            // When the sign bit of label is set, this frame is being re-entered on resume. The bit is
            // cleared and the frame reused; otherwise a new frame wraps the caller.
            val frame: AwaitCloseFrame = if (continuation is AwaitCloseFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label -= Int.MIN_VALUE
                continuation
            } else {
                AwaitCloseFrame(continuation)
            }
            val obj = frame.result
            var close = onClose
            // Label 0 is the first entry and 1 is the resume after the wait. Once the wait has
            // been set up, onClose runs on each way out: at the end on a normal exit, or in a
            // catch before the exception is rethrown.
            when (frame.label) {
                0 -> {
                    throwOnFailure(obj)
                    val context = frame.context
                    // Only the producer itself may wait here. The Job in the caller's context
                    // must be this same scope.
                    if (context[Job] !== scope) {
                        Errors.illegalState("awaitClose() can only be invoked from the producer context")
                        return null
                    }
                    val waitResult: Any?
                    try {
                        // The callback is stored in the frame and the label is set to 1 before
                        // registering, because a later resume enters branch 1 and takes both from
                        // the frame.
                        frame.onClose = close
                        frame.label = 1
                        val waiter = CancellableWait(interceptedContinuation(frame), 1)
                        waiter.initCancellability()
                        scope.invokeOnClose(ResumeOnClose(waiter))
                        // If the close already happened, getResult returns a value instead of
                        // COROUTINE_SUSPENDED, and control falls through to close() below without
                        // suspending.
                        waitResult = waiter.getResult()
                    } catch (e: Throwable) {
                        close()
                        throw e
                    }
                    if (waitResult === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                1 -> {
                    // On resume, the callback stored before suspending is used, not the onClose
                    // argument of this call.
                    close = frame.onClose
                    try {
                        throwOnFailure(obj)
                    } catch (e: Throwable) {
                        close()
                        throw e
                    }
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            close()
            return Unit
        }

        @JvmStatic
        fun getRpInstance(): rp {
            // Fast path without locking. Inside the lock the field is read again, so two threads
            // that both passed the first check still create and publish only one rp.
            rp.i?.let { return it }
            return synchronized(rp::class.java) {
                rp.i?.let { it }
                    ?: rp().also { rp.i = it }
            }
        }

        @JvmStatic
        fun formatMessage(category: String, code: String, comment: String?): String {
            val safeComment = comment ?: ""
            // Runs of whitespace, including newlines and tabs, collapse to one space before
            // trimming. For example, category "Camera", code "E2" and comment " lens\n busy " give
            // "Camera: E2: lens busy". A null or all-whitespace comment leaves only "category:
            // code".
            val normalizedComment = Pattern.compile("\\s+")
                .matcher(safeComment)
                .replaceAll(" ")
                .trim()

            val fullMessage = if (normalizedComment.isEmpty()) {
                "$category: $code"
            } else {
                "$category: $code: $normalizedComment"
            }

            // The cap is 120 characters. A 150-character message keeps its first 119 characters
            // and gains one ellipsis character, so the result is exactly 120 long.
            return if (fullMessage.length <= 120) {
                fullMessage
            } else {
                fullMessage.substring(0, 119) + "…"
            }
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun <V> getDoneResult(future: Future<V>): V {
            // The precondition is a completed future, so get() returns at once. A failed
            // computation surfaces as ExecutionException, and a cancelled future surfaces as
            // CancellationException.
            if (!future.isDone) throw IllegalStateException("Future was expected to be done: $future")
            var interrupted = false
            try {
                // Interrupts are swallowed while get() is retried, and the finally block restores
                // the thread's interrupt flag. The caller still sees the interrupt after a value
                // is returned or an exception escapes.
                while (true) {
                    try {
                        return future.get()
                    } catch (ex: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) Thread.currentThread().interrupt()
            }
        }

        @JvmStatic
        fun getParcelableCompat(key: String, bundle: Bundle): Any? {
            // From API 34, BundleApi33 looks it up. Below 34, the untyped result is kept only if it
            // is an n2; otherwise null is returned.
            return if (Build.VERSION.SDK_INT >= 34) {
                BundleApi33.getParcelable(key, bundle)
            } else {
                val item = bundle.getParcelable<Parcelable>(key)
                if (n2::class.java.isInstance(item)) item else null
            }
        }

        @JvmStatic
        fun getQ10Instance(): q10 {
            // Same double-checked creation as getRpInstance, applied to q10.k.
            q10.k?.let { return it }
            return synchronized(q10::class.java) {
                q10.k ?: q10(0).also { q10.k = it }
            }
        }

        @JvmStatic
        fun getV40Instance(): v40 {
            // Same double-checked creation, applied to v40.k.
            v40.k?.let { return it }
            return synchronized(v40::class.java) {
                v40.k ?: v40().also { v40.k = it }
            }
        }

        @JvmStatic
        fun Context.isContentSizingEnabled(): Boolean {
            val appContext = applicationContext
            val metaData: BaseBundle? = try {
                // A NameNotFoundException is logged and treated as absent metadata. A missing key
                // also reads as false, so only an explicit true value enables the flag.
                val appInfo = appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                appInfo.metaData
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("ContentSizingFlag", "Could not get metadata", e)
                null
            }
            return metaData?.getBoolean("io.flutter.embedding.android.EnableContentSizing", false) == true
        }

        @JvmStatic
        fun getMainThreadExecutor(): HandlerScheduledExecutor {
            HandlerScheduledExecutor.instance?.let { return it }
            return synchronized(HandlerScheduledExecutor::class.java) {
                // The shared executor is always bound to the main looper, whichever thread first asks
                // for it.
                HandlerScheduledExecutor.instance
                    ?: HandlerScheduledExecutor(Handler(Looper.getMainLooper())).also { HandlerScheduledExecutor.instance = it }
            }
        }

        @JvmStatic
        fun findViewParent(inputConnection: InputConnection?, editorInfo: EditorInfo, textView: TextView) {
            if (inputConnection != null && editorInfo.hintText == null) {
                var parent: ViewParent? = textView.parent
                while (parent is View) parent = parent.parent
            }
        }

        @JvmStatic
        fun rotateTexture(matrix: FloatArray, degrees: Float) {
            // Rotates about the centre (0.5, 0.5) of texture space. The point is shifted to the
            // origin, rotated about z, and shifted back. For example, with 90 degrees the point
            // (1, 0.5) goes to (0.5, 0), then (0, 0.5), then (0.5, 1).
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f)
            Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f)
        }

        @JvmStatic
        fun flipTextureVertically(matrix: FloatArray) {
            // Mirrors y about 0.5, so y becomes 1 - y. For example, y = 0 goes to -0.5, then 0.5,
            // then 1, while x is unchanged.
            Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f)
            Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f)
        }

        @JvmStatic
        fun setUpCameraControlMessageHandlers(messenger: BinaryMessenger, api: CameraControlApi?) {
            // With an api, its registrar supplies the codec. With a null api, every channel still
            // gets a CallbackBridge on a StandardChannelCodec, and null is passed to
            // setMessageHandler.
            val cameraControlApi = if (api != null) api.registrar.codec() else StandardChannelCodec(0)

            val enableTorch = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch",
                cameraControlApi,
                null
            )
            // The index given to CameraControlHandler differs per channel, running 0 to 4 in the
            // order below. Reordering or renumbering these blocks changes which handler instance
            // each channel name is bound to.
            enableTorch.setMessageHandler(api?.let { CameraControlHandler(it, 0) })

            val setZoomRatio = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio",
                cameraControlApi,
                null
            )
            setZoomRatio.setMessageHandler(api?.let { CameraControlHandler(it, 1) })

            val startFocusAndMetering = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering",
                cameraControlApi,
                null
            )
            startFocusAndMetering.setMessageHandler(api?.let { CameraControlHandler(it, 2) })

            val cancelFocusAndMetering = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering",
                cameraControlApi,
                null
            )
            cancelFocusAndMetering.setMessageHandler(api?.let { CameraControlHandler(it, 3) })

            val setExposureCompensationIndex = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex",
                cameraControlApi,
                null
            )
            setExposureCompensationIndex.setMessageHandler(api?.let { CameraControlHandler(it, 4) })
        }

        @JvmStatic
        fun setUpPreviewMessageHandlers(messenger: BinaryMessenger, api: PreviewApi?) {
            // Same scheme as the camera control channels: the registrar codec when api is present,
            // otherwise a StandardChannelCodec with null handlers.
            val previewApi = if (api != null) api.registrar.codec() else StandardChannelCodec(0)

            val defaultConstructor = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.pigeon_defaultConstructor",
                previewApi,
                null
            )
            // PreviewHandler indices run 0 to 5 in the order below and stay paired with their
            // channel names.
            defaultConstructor.setMessageHandler(api?.let { PreviewHandler(it, 0) })

            val setSurfaceProvider = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.setSurfaceProvider",
                previewApi,
                null
            )
            setSurfaceProvider.setMessageHandler(api?.let { PreviewHandler(it, 1) })

            val releaseSurfaceProvider = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.releaseSurfaceProvider",
                previewApi,
                null
            )
            releaseSurfaceProvider.setMessageHandler(api?.let { PreviewHandler(it, 2) })

            val getResolutionInfo = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.getResolutionInfo",
                previewApi,
                null
            )
            getResolutionInfo.setMessageHandler(api?.let { PreviewHandler(it, 3) })

            val setTargetRotation = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.setTargetRotation",
                previewApi,
                null
            )
            setTargetRotation.setMessageHandler(api?.let { PreviewHandler(it, 4) })

            val surfaceProducerHandlesCropAndRotation = CallbackBridge(
                messenger,
                "dev.flutter.pigeon.camera_android_camerax.Preview.surfaceProducerHandlesCropAndRotation",
                previewApi,
                null
            )
            surfaceProducerHandlesCropAndRotation.setMessageHandler(api?.let { PreviewHandler(it, 5) })
        }

        @JvmStatic
        fun mergeFutures(futures: List<DeferredSurface>, executor: CaptureContext, scheduler: HandlerScheduledExecutor): ListenableFuture<Any?> {
            val completions = ArrayList<ListenableFuture<Any?>>()
            for (future in futures) {
                // nonCancellationPropagating wraps each surface future, so cancelling the merged
                // result does not cancel the underlying surface futures.
                completions.add(Futures.nonCancellationPropagating(future.getSurface()))
            }
            // successfulAsList succeeds even when some inputs fail or are cancelled and puts null
            // in their slots, so one bad surface does not fail the whole list.
            val combined: ListenableFuture<List<Any?>> = Futures.successfulAsList(completions)
            // The joined getSurface() signals are bounded through TimeoutResolver on scheduler.
            // SurfaceListResolver then runs on executor with the original futures.
            val timeoutFuture: ListenableFuture<Any?> = FutureAdapter.getFuture(TimeoutResolver(combined, scheduler, 5000L, 0))
            return FutureAdapter.getFuture(SurfaceListResolver(timeoutFuture, executor, futures, 1))
        }

        @JvmStatic
        fun toJsonCompatible(value: Any?): Any? {
            // Kotlin null maps to JSONObject.NULL. Values already in org.json form pass through
            // unchanged.
            if (value == null) return JSONObject.NULL
            if (value is JSONArray || value is JSONObject) return value
            if (value == JSONObject.NULL) return value

            try {
                when {
                    // Collections, arrays and maps are converted recursively. For example,
                    // listOf(1, null, mapOf("a" to intArrayOf(2))) becomes [1, JSONObject.NULL,
                    // {"a":[2]}]. Primitive arrays work because java.lang.reflect.Array reads them
                    // element by element.
                    value is Collection<*> -> {
                        val jsonArray = JSONArray()
                        value.forEach { jsonArray.put(toJsonCompatible(it)) }
                        return jsonArray
                    }
                    value.javaClass.isArray -> {
                        val jsonArray = JSONArray()
                        val length = Array.getLength(value)
                        for (i in 0..<length) {
                            jsonArray.put(toJsonCompatible(Array.get(value, i)))
                        }
                        return jsonArray
                    }
                    value is Map<*, *> -> {
                        val jsonObject = JSONObject()
                        // Keys are cast to String. A non-String key throws ClassCastException,
                        // which the catch below turns into a null result for this map.
                        value.forEach { (k, v) -> jsonObject.put(k as String, toJsonCompatible(v)) }
                        return jsonObject
                    }
                    value is Boolean ||
                        value is Byte ||
                        value is Char ||
                        value is Double ||
                        value is Float ||
                        value is Int ||
                        value is Long ||
                        value is Short ||
                        value is String -> return value
                }

                // Any other object from a java.* package, such as a BigDecimal, becomes its
                // toString(). Objects from other packages, or whose package lookup throws, give
                // null.
                if (value.javaClass.`package`.name.startsWith("java.")) return value.toString()
            } catch (_: Exception) {}

            return null
        }
    }
}
