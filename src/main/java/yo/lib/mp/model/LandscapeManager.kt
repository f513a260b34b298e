package yo.lib.mp.model

/** The landscape chosen for each location; a location with no choice shows the default landscape. */
class LandscapeManager {
    var defaultLandscapeId = "com.yowindow.village2"
    private val selected = HashMap<String, String>()

    fun findLandscapeIdForLocationId(locationId: String) = selected[locationId] ?: defaultLandscapeId

    /** The id of the landscape to load for a chosen id; the catalogue's ids stand for themselves. */
    fun resolveLandscapeId(landscapeId: String) = landscapeId

    fun resolveLandscapeIdForLocationId(locationId: String) = resolveLandscapeId(findLandscapeIdForLocationId(locationId))

    fun selectLandscape(locationId: String, landscapeId: String) {
        selected[locationId] = landscapeId
    }
}
