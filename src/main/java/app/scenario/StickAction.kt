/*
 * Attaches the stick item script to the actor and runs a wait child whose accompanying block
 * schedules snow angels on the actor.
 */
package app.scenario

import action.ActorAction
import items.StickFactory
import script.LandscapeActionBase
import scripting.addScript

class StickAction(
    private val delay: Int,
    private val stickFactory: StickFactory,
    private val scenario: ScenarioBuilder,
    private val state: String,
) : LandscapeActionBase("stick") {
    /**
     * Besides handing the delay to the wait child, this action sets it as its own duration too.
     */
    init {
        setDuration(this.delay)
    }

    override fun doStart() {
        this.addScript(ActorAction(this.stickFactory.ItemScript()))
        // The child ends after the delay or as soon as grandpa drops the state.
        this.addChild(StickWaitAction(this.delay, this.scenario, this.state)) {
            this.requireActor().scheduleSnowAngels()
        }
        this.runChildren()
    }
}
