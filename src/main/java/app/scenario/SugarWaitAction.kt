/*
 * Wait lasting the given delay that finishes early on any tick where the scenario's grandpa actor
 * lacks the state.
 */
package app.scenario

import script.LandscapeActionBase

class SugarWaitAction(
    delay: Int,
    private val scenario: ScenarioBuilder,
    private val state: String,
) : LandscapeActionBase() {
    init {
        this.setDuration(delay)
    }

    override fun doTick() {
        // A state that is already missing makes the very first tick end the wait.
        if (!this.scenario.grandpaActor.hasState(this.state)) {
            this.finish()
        }
    }

    override fun doStart() {
        this.requireActor().dragonActor
    }
}
