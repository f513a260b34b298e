/*
 * Attaches the sausage item script to the actor and runs a wait child whose accompanying block
 * schedules snow angels on the actor.
 */
package app.scenario

import action.ActorAction
import items.ActionFactory
import script.LandscapeActionBase
import scripting.addScript

class SausageAction(
    private val factory: ActionFactory,
    private val delay: Int,
    private val scenario: ScenarioBuilder,
    private val state: String,
) : LandscapeActionBase("sausage") {
    override fun doStart() {
        this.addScript(ActorAction(this.factory.ItemScript()))
        // The wait child lasts up to the delay but ends sooner once grandpa no longer holds the
        // state.
        this.addChild(SausageWaitAction(this.delay, this.scenario, this.state)) {
            this.requireActor().scheduleSnowAngels()
        }
        this.runChildren()
    }
}
