/*
 * Wraps a VillageArena in a landscape. It attaches, shows, hides, detaches and disposes the arena
 * in step with the landscape's own lifecycle, keeps the season's action availability alive between
 * attach and detach, and turns action paths into scenarios that the arena's scheduler runs.
 */
package nativeland

import app.scenario.ScenarioBuilder
import app.scenario.SeasonActionAvailability
import app.scenario.VillageArena
import base.Util
import landscape.Landscape
import yo.lib.mp.model.landscape.LandscapeInfoCollection

/**
 * The landscape of the catalogue's village entry: it runs a [VillageArena] and keeps the
 * availability of its actions in step with the season.
 */
class VillageLandscape : Landscape() {
    companion object {
        const val ID = "com.yowindow.village2"
    }

    private val arena = VillageArena()
    val seasonActions = SeasonActionAvailability(this)
    private val scenario = ScenarioBuilder(arena)

    init {
        // Construction throws when the catalogue has no entry for ID, so the catalogue must be
        // filled before a village is built.
        info = checkNotNull(LandscapeInfoCollection.getOrNull(ID)) { "catalogue has no $ID" }
    }

    fun villageArena() = arena

    fun attach() {
        // The arena is attached before isInitialised is set and before season availability starts.
        arena.attach(this)
        isInitialised = true
        seasonActions.init()
    }

    override fun show() {
        arena.appear()
    }

    override fun hide() {
        // Records the hide time before the arena disappears.
        hideTime = Util.now()
        arena.disappear()
    }

    fun detach() {
        seasonActions.dispose()
        arena.detach()
    }

    override fun dispose() {
        // Detaches only when the arena is attached, so dispose works whether or not attach ran.
        if (arena.isAttached) detach()
        arena.dispose()
        isDisposed = true
    }

    /** Runs the action "category/id"; false when no scenario has that id. */
    override fun performAction(path: String): Boolean {
        // The category part is dropped. For example, "weather/rain" builds the scenario "rain",
        // and a path without a slash is used whole.
        val action = scenario.build(path.substringAfter("/")) ?: return false
        arena.scheduler.run(action)
        return true
    }
}
