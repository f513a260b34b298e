/*
 * Queues a callback that applies the state to the actor, throwing IllegalStateException if that
 * fails, then runs children.
 */
package app.scenario

import script.LandscapeActionBase

class Sugar2Action(private val state: String) : LandscapeActionBase("sugar2") {
    override fun doStart() {
        this.addCallback {
            check(requireActor().applyState(this.state))
        }
        this.runChildren()
    }
}
