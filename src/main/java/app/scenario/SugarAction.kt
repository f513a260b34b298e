/*
 * Attaches the sugar item script to the actor and runs a wait child whose accompanying block
 * schedules snow angels on the actor.
 */
package app.scenario

import action.ActorAction
import items.SugarFactory
import script.LandscapeActionBase
import scripting.addScript

class SugarAction(
    private val sugarFactory: SugarFactory,
    private val delay: Int,
    private val scenario: ScenarioBuilder,
    private val state: String,
) : LandscapeActionBase("sugar") {
    override fun doStart() {
        this.addScript(ActorAction(this.sugarFactory.ItemScript()))
        // The child waits up to the delay and stops early once grandpa no longer holds the state.
        this.addChild(SugarWaitAction(this.delay, this.scenario, this.state)) {
            this.requireActor().scheduleSnowAngels()
        }
        this.runChildren()
    }
}
