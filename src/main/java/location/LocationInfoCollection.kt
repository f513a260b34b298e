/*
 * Keeps locations in memory in the order they were first put.
 */
package location

/** The known locations, by id; kept in memory, so commit() has nothing to write. */
object LocationInfoCollection {
    private val infos = LinkedHashMap<String, Any>()

    fun put(info: LocationInfo) {
        // Putting an existing id replaces its entry but keeps its original position.
        infos[info.id] = info
    }

    fun getOrNull(id: String) = infos[id] as LocationInfo?

    fun getMap(): Map<String, Any> = infos

    fun commit() {
    }
}
