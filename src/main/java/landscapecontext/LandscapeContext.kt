/*
 * The state a landscape is drawn in: season and local time through the model, the culture, the
 * shadow colour, and links to the sound player and the controller showing the landscape. Listeners
 * of onChange get a DeltaEvent.
 */
package landscapecontext

import landscape.LandscapeController
import rs.core.event.DeltaEvent
import rs.core.event.EventDispatcher
import seasons.SeasonState
import sound.SoundPlayer

/** The season and culture a landscape shows; changes are dispatched with a [LandscapeContextDelta]. */
class LandscapeContext {
    val onChange = EventDispatcher<DeltaEvent>()
    val model = LandscapeContextModel()
    /**
     * Defaults to "en" until it is changed.
     */
    var currentCulture = Culture("en")
    private val cultureController = CultureController(this)
    /** The colour of shadows: red, green, blue and alpha. */
    private val shadowColor = floatArrayOf(0f, 0f, 0f, 0.5f)
    /** The sound player of the arena on this landscape, once it is attached. */
    var soundManager: SoundPlayer? = null
    /** The window's landscape controller, which shows this context's landscape; landscapes are loaded into it. */
    var landscapeController: LandscapeController? = null

    fun culture() = currentCulture

    fun cultureController() = cultureController

    /** The season state, which also keeps the local time and tells of a new day. */
    fun dayModel() = model.seasonState

    fun getShadowColor() = shadowColor
}

class LandscapeContextModel {
    val seasonState = SeasonState()
}

/** What changed in a landscape context: everything, the light or the season. */
class LandscapeContextDelta(val all: Boolean = false, val light: Boolean = false, val season: Boolean = false)

data class Culture(val id: String) {
    /**
     * Data class equality compares the id, so any culture other than "ru" counts as western.
     */
    fun isWestern() = this != russian()

    companion object {
        fun russian() = Culture("ru")
    }
}
