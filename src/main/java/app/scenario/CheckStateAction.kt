/*
 * Queues a callback that applies the given state to the actor and throws IllegalStateException if
 * applying fails, then runs children.
 */
package app.scenario

import script.LandscapeActionBase

class CheckStateAction(private val state: String) : LandscapeActionBase() {
    override fun doStart() {
        this.addCallback {
            check(this.requireActor().applyState(this.state))
        }
        this.runChildren()
    }
}
