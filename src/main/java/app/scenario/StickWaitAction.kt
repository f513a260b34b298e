/*
 * Waits up to the given delay, finishing on the first tick where the scenario's grandpa actor no
 * longer has the state.
 */
package app.scenario

import script.LandscapeActionBase

class StickWaitAction(
    delay: Int,
    private val scenario: ScenarioBuilder,
    private val state: String,
) : LandscapeActionBase() {
    init {
        this.setDuration(delay)
    }

    override fun doTick() {
        // Polled each tick, so an absent state ends the wait on the next tick rather than the end
        // of the duration.
        if (!this.scenario.grandpaActor.hasState(this.state)) {
            this.finish()
        }
    }

    override fun doStart() {
        this.requireActor().dragonActor
    }
}
