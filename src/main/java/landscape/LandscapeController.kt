/*
 * Holds the landscape on screen. Assigning a new one links that landscape's context back to this
 * controller before telling the onSwitch listeners, so they can already reach the controller
 * through the new landscape.
 */
package landscape

import landscape.actions.LandscapeActionsPanel
import rs.core.event.Event
import rs.core.event.EventDispatcher

/** Holds the landscape on screen; putting another one tells onSwitch. */
class LandscapeController(landscape: Landscape) {
    val onSwitch = EventDispatcher<Event>()
    var landscape = landscape
        set(value) {
            // Reassigning the same instance does nothing and fires no event.
            if (field === value) return
            val previous = field
            field = value
            // The link is set before dispatch, so listeners see the new context already wired.
            value.context.landscapeController = this
            onSwitch.dispatch(LandscapeSwitchEvent(previous, value))
        }
    /** Fills a landscape's context before it is attached here; the window that shows the controller sets it. */
    var contextFeed: (Landscape) -> Unit = {}
    /** The panel of the landscape's actions, set by the screen that shows it. */
    lateinit var panel: LandscapeActionsPanel

    init {
        // The first landscape gets its link here, because the setter does not run for the
        // constructor's value.
        landscape.context.landscapeController = this
    }

    fun getLandscapeContext() = landscape.context
}

/**
 * Both fields are nullable, but the controller always passes non-null landscapes.
 */
class LandscapeSwitchEvent(val previous: Landscape?, val current: Landscape?) : Event()
