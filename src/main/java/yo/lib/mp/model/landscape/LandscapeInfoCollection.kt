/*
 * Keeps landscapes keyed by id in insertion order; replacing an id keeps its original position,
 * and getAll returns a live view of the map's values.
 */
package yo.lib.mp.model.landscape

/**
 * The catalogue of known landscapes, by id. Putting an info with a known id replaces the old one.
 */
object LandscapeInfoCollection {
    private val infos = LinkedHashMap<String, LandscapeInfo>()

    fun put(info: LandscapeInfo) {
        infos[info.id] = info
    }

    fun getOrNull(id: String): LandscapeInfo? = infos[id]

    fun getAll(): Collection<LandscapeInfo> = infos.values
}
