/*
 * An in-memory event log. Each params map is copied with toMap, so later changes by the caller
 * leave stored events as they were.
 */
package analytics

/** Records the events it is given, in order; it sends nothing. */
object Analytics {
    val events = ArrayList<Pair<String, Map<String, String>?>>()

    fun logEvent(name: String, params: Map<String, String>?) {
        events.add(name to params?.toMap())
    }
}
