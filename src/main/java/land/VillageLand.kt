/*
 * A fixed table of ground zones, each with its own depth, and one shared home that sits in the
 * backyard zone.
 */
package land

/** The village's ground: its zones, each at its own depth, and the animals' home. */
object VillageLand {
    enum class Zone(private val depth: Float) {
        BACKYARD(1250f),
        ROAD(1400f);

        fun getZ() = depth
    }

    class Home(private val zone: Zone) {
        fun getZone() = zone
    }

    /**
     * Every caller of getHome gets this same instance.
     */
    private val home = Home(Zone.BACKYARD)

    fun getHome() = home
}
