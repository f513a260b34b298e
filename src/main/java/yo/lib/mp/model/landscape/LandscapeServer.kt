/*
 * Derives a landscape's short id for server paths. A native id loses its package prefix; any other
 * id keeps its last path segment, so an id ending ".../meadow/" has its trailing slash trimmed and
 * gives "meadow".
 */
package yo.lib.mp.model.landscape

/** The server of landscape files: a landscape's files are under base url / short id. */
object LandscapeServer {
    fun getLandscapeBaseUrl() = "https://landscapes.example/l"

    /** A native landscape's short id, or the last path segment of a remote landscape's url. */
    fun getShortId(landscapeId: String) =
        if (LandscapeInfo.isNative(landscapeId)) NativeLandscapeIds.findShortId(landscapeId)
        else landscapeId.trimEnd('/').substringAfterLast('/')
}

object NativeLandscapeIds {
    /** "com.yowindow.village2" is "village2". */
    fun findShortId(landscapeId: String) = landscapeId.removePrefix("com.yowindow.")
}
