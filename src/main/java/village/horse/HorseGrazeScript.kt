/*
 * Switches the creature to a slow graze gait for a time of one full step at top speed, and
 * restores the walk gait when finished.
 */
package village.horse

import behavior.ActorScript
import gait.GaitSpec
import spine.ValueRange

class HorseGrazeScript: ActorScript("horse_graze") {

    companion object {

    }

    override fun doFinish() {
        getCreature().setGaitName("walk")
    }

    override fun doStart() {

        if (!getCreature().isAttached()) {
            getCreature().attach()
        }

        val actor = getCreature()
        val gait = GaitSpec("graze")
        gait.setAnimationName("graze/walk")
        gait.setMixDuration(0.2f)
        gait.setStepRange(ValueRange(getCreature().getBodyScale() * 186.1f))
        gait.setSpeedRange(ValueRange(getCreature().getBodyScale() * 224f, getCreature().getBodyScale() * 193f))
        actor.putGait(gait)
        // Duration in ms is step max / speed max * 1000; with a max step of 186.1 and a max speed
        // of 224, this gives 830.
        setDuration((gait.step.max / gait.speed.max * 1000).toInt())

    }

}
