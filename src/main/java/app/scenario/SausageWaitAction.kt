/*
 * Wait step whose duration is the given delay; on each tick it finishes early once the scenario's
 * grandpa actor no longer has the state.
 */
package app.scenario

import script.LandscapeActionBase

class SausageWaitAction(
    delay: Int,
    private val scenario: ScenarioBuilder,
    private val state: String,
) : LandscapeActionBase() {
    init {
        this.setDuration(delay)
    }

    override fun doTick() {
        // The first tick where the state is missing ends the wait, even if the duration has not
        // run out.
        if (!this.scenario.grandpaActor.hasState(this.state)) {
            this.finish()
        }
    }

    override fun doStart() {
        this.requireActor().dragonActor
    }
}
