/*
 * Wraps an item script as a landscape action that runs it once on the actor and finishes within
 * the same start call.
 */
package action

import items.ActionFactory
import script.LandscapeActionBase

/** Runs an item script on the action's actor. */
class ActorAction(private val script: ActionFactory.ItemScript) : LandscapeActionBase() {
    override fun doStart() {
        script.run(requireActor())
        finish()
    }
}
