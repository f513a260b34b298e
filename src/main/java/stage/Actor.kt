/*
 * Scenario state lives in plain fields. applyState accepts only names in states, and reset returns
 * every field but isDisposed to its default. dispose marks the actor disposed and takes it off its
 * parent.
 */
package stage

import pose.PoseType
import rs.lib.mp.pixi.Container

/**
 * An actor of an arena: launched it lives its own life; scenario actions put it into one of its
 * [states], give it an item and plan its next actions.
 */
open class Actor(val arena: Arena) : Container() {
    open val states: Set<String> = emptySet()
    var state: String? = null
    var pose = PoseType.STAND
    var item: String? = null
    val plannedActions = mutableListOf<String>()
    var isLaunched = false
    var isDisposed = false

    /** The arena's dragon, found by its name. */
    val dragonActor: Actor
        get() = arena.container.children.firstOrNull { it.name == "dragon" } as? Actor
            ?: error("no dragon in the arena")

    fun applyState(value: String): Boolean {
        // The base states set is empty, so a plain Actor rejects every state and keeps the old
        // one.
        if (value !in states) return false
        state = value
        return true
    }

    fun hasState(value: String) = state == value

    fun scheduleSnowAngels() {
        // A list, so scheduling twice plans snow angels twice.
        plannedActions.add("snow_angels")
    }

    open fun launch() {
        isLaunched = true
    }

    open fun reset() {
        isLaunched = false
        state = null
        pose = PoseType.STAND
        item = null
        plannedActions.clear()
    }

    override fun dispose() {
        isLaunched = false
        isDisposed = true
        removeFromParent()
    }
}
