package unnamed

// The Kotlin files' short names for types that the Java files hold under fuller names.
typealias o50 = AuthPolicy
typealias h1 = CallbackBridge
typealias ll0 = CaptureContext

// Library types under the Kotlin files' short names.
typealias rm = kotlin.coroutines.CoroutineContext
typealias mm = lm
typealias vb = kotlinx.coroutines.channels.BufferOverflow
typealias an = kotlinx.coroutines.CoroutineStart
typealias ou = kotlinx.coroutines.flow.FlowCollector<Any?>
typealias cm = java.util.function.Consumer<Any?>
typealias sc = com.google.common.util.concurrent.ListenableFuture<Any?>
typealias n70 = com.google.common.util.concurrent.ListenableFuture<List<Any?>>
