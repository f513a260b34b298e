/*
 * doStart switches the creature to the given gait, sets it moving and gives the script a random
 * duration. doFinish stops the creature.
 */
package walk

import behavior.ActorScript
import behavior.IdleDelay

/** The creature runs in the gait [gaitName] for a while, then walks again. */
class RunScript(private val gaitName: String) : ActorScript("run") {
    override fun doStart() {
        getCreature().setGaitName(gaitName)
        getCreature().getMoving().setValue(true)
        setDuration(IdleDelay.randomMs())
    }

    override fun doFinish() {
        getCreature().stopMoving()
        // The gait always goes back to "walk", whatever it was before the run started.
        getCreature().setGaitName("walk")
    }
}
