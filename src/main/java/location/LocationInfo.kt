/*
 * A location's id and name, paired with a server-side record made from the same values.
 */
package location

/** A known location: its id, its name and what the weather server told of it. */
class LocationInfo(val id: String, val name: String) {
    val title get() = name
    /**
     * Built once from the constructor's id and name; its digest stays null until something sets
     * it.
     */
    val serverInfo = ServerLocationInfo(id, name)
}

/** The server's side of a location; its digest is the server's summary, kept until discarded. */
class ServerLocationInfo(val id: String, val name: String) {
    var digest: String? = null

    fun discardDigest() {
        digest = null
    }
}
