/*
 * Base for scripts played by a spine actor. Every finish is routed to doFinish, and setPlay keeps
 * a paused flag and forwards the change to doPlay. Helpers attach the actor, queue a callback
 * behind the child actions, or insert an idle wait.
 */
package behavior

import action.IdleScript
import actor.runAction
import script.ActionEvent
import script.LandscapeActionBase
import spine.SpineActor

/**
 * A script played by a spine actor (its creature). It can be paused (doPlay follows), runs
 * actions one after another, and calls doFinish once it has finished.
 */
open class ActorScript(name: String) : LandscapeActionBase(name) {
    private var paused = false
    var weight = 1f
        private set

    init {
        // Every finish, whatever its cause, reaches doFinish for subclasses.
        onFinishSignal.add { doFinish() }
    }

    /**
     * The cast throws ClassCastException when the script's actor is not a SpineActor.
     */
    @JvmName("spineActor")
    fun getActor() = requireActor() as SpineActor

    fun getCreature() = getActor()

    @JvmName("assignWeight")
    fun setWeight(value: Float) {
        weight = value
    }

    fun isPaused() = paused

    /**
     * paused holds the inverse of the argument; doPlay is called even when the state does not
     * change.
     */
    fun setPlay(isPlaying: Boolean) {
        paused = !isPlaying
        doPlay(isPlaying)
    }

    /** Puts the creature into the arena; held by this script unless it is the creature's own. */
    fun attachActor() {
        val creature = getCreature()
        if (!creature.isAttached()) creature.attach()
        if (creature.script !== this) creature.scene = this
    }

    /** Calls [callback] with this script once the actions before it are done. */
    fun runAfter(callback: (ActionEvent) -> Unit) {
        addCallback { callback(this) }
        runChildren()
    }

    /** Idles for [ms] before the next action. */
    fun waitFor(ms: Int) {
        runAction(IdleScript().apply { setDuration(ms) })
    }

    protected open fun doFinish() {
    }

    protected open fun doPlay(isPlaying: Boolean) {
    }
}
