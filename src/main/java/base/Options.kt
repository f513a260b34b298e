/*
 * Holds developer options: two are observable Options, and two are plain flags with no listeners.
 */
package base

import rs.core.event.EventDispatcher

/** Developer options; a change of an [Option] is dispatched to its listeners. */
object Options {
    val ignoreActors = Option(false)
    val showCoordinatesTooltip = Option(false)
    var disableActors = false
    var freezeActors = false
}

class Option<T>(initial: T) : EventDispatcher<T>() {
    var value: T = initial
        set(v) {
            // Setting an equal value dispatches nothing, so listeners see only real changes.
            if (field == v) return
            field = v
            dispatch(v)
        }
}
