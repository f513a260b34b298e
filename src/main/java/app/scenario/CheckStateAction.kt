package app.scenario

import script.LandscapeActionBase

class CheckStateAction(private val state: String) : LandscapeActionBase() {
    override fun doStart() {
        // Throws if the actor rejects the state, which fails the whole action.
        this.addCallback {
            if (!this.requireActor().applyState(this.state)) {
                throw IllegalStateException("Check failed.")
            }
        }
        this.runChildren()
    }
}
