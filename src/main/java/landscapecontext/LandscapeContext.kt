package landscapecontext

import rs.core.event.DeltaEvent
import rs.core.event.EventDispatcher
import seasons.SeasonState

/** The season and culture a landscape shows; changes are dispatched with a [LandscapeContextDelta]. */
class LandscapeContext {
    val onChange = EventDispatcher<DeltaEvent>()
    val model = LandscapeContextModel()
    var currentCulture = Culture("en")

    fun culture() = currentCulture
}

class LandscapeContextModel {
    val seasonState = SeasonState()
}

/** What changed in a landscape context: everything, the light or the season. */
class LandscapeContextDelta(val all: Boolean = false, val light: Boolean = false, val season: Boolean = false)

data class Culture(val id: String) {
    companion object {
        fun russian() = Culture("ru")
    }
}
