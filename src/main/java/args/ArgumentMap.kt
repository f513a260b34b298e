/*
 * Wraps a map of screen arguments.
 */
package args

/** Named arguments passed to a screen, read by key. */
class ArgumentMap(private val map: Map<String, Any?>) {
    fun getMap() = map

    /**
     * A missing key or a non-string value gives the default.
     */
    fun getString(key: String, default: String) = map[key] as? String ?: default
}
