/*
 * Converts between Android Bundles and string-keyed maps. toMap reads each key with the untyped
 * getter; toBundle writes only the four value types it knows.
 */
package bundles

import android.os.Bundle

object BundleConverter {
    @Suppress("DEPRECATION")
    fun toMap(bundle: Bundle): Map<String, Any?> = bundle.keySet().associateWith { bundle.get(it) }
}

/** Puts strings, booleans, ints and longs into a Bundle; other values throw. */
object MapConverter {
    fun toBundle(map: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        for ((key, value) in map) {
            when (value) {
                // A null value is stored as a null string, so its key is still kept.
                null, is String -> bundle.putString(key, value as String?)
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                else -> throw IllegalArgumentException("$key: ${value::class.java.name}")
            }
        }
        return bundle
    }
}
