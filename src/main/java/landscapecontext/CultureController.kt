/*
 * Reads the culture from its context on every call and exposes a dispatcher for culture changes.
 */
package landscapecontext

import rs.core.event.EventDispatcher

/** The culture of a context; its change signal is dispatched with the controller when it changes. */
class CultureController(private val context: LandscapeContext) {
    private val changeSignal = EventDispatcher<CultureController>()

    fun culture() = context.culture()

    fun changeSignal() = changeSignal
}
