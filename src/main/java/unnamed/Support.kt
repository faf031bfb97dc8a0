package unnamed

import android.os.Bundle
import android.os.Parcelable
import java.lang.reflect.Method

/** A listener with two no-argument callbacks. */
interface bv0 {
    fun b()

    fun c()
}

/** A named marker object. */
class Symbol(@JvmField val name: String, @JvmField val kind: Int) {
    override fun toString() = "<$name>"
}

/** The device's SDK level read by reflection; null off Android. */
object AndroidVersion {
    @JvmField val sdkInt: Int? = try {
        Class.forName("android.os.Build\$VERSION").getField("SDK_INT").getInt(null)
    } catch (e: ReflectiveOperationException) {
        null
    }
}

/** Throwable.addSuppressed, looked up by reflection; null where it is missing. */
object ReflectAddSuppressedMethod {
    @JvmField val method: Method? = try {
        Throwable::class.java.getMethod("addSuppressed", Throwable::class.java)
    } catch (e: NoSuchMethodException) {
        null
    }
}

/** The lazily created singletons of CameraPluginUtils: i / k hold the one instance. */
class rp {
    companion object {
        @Volatile @JvmField var i: rp? = null
    }
}

class q10(@JvmField val kind: Int) {
    companion object {
        @Volatile @JvmField var k: q10? = null
    }
}

class v40 {
    companion object {
        @Volatile @JvmField var k: v40? = null
    }
}

object BundleApi33 {
    /** The n2 under key, or null when the value is missing or of another type (API 33+). */
    @JvmStatic
    fun getParcelable(key: String, bundle: Bundle): Any? = bundle.getParcelable(key, n2::class.java)
}

/** The Parcelable type that getParcelableCompat accepts. */
interface n2 : Parcelable
