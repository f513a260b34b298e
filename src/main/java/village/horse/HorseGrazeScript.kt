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
        val options = GaitSpec("graze")
        options.setAnimationName("graze/walk")
        options.setMixDuration(0.2f)
        options.setStepRange(ValueRange(getCreature().getBodyScale() * 186.1f))
        options.setSpeedRange(ValueRange(getCreature().getBodyScale() * 224f, getCreature().getBodyScale() * 193f))
        actor.putGait(options)
        setDuration((options.step.max / options.speed.max * 1000).toInt())

    }

}
