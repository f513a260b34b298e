/*
 * A horse actor that answers the HorseScript questions its wander script asks, and on launch gives
 * itself a body-scaled walking gait before starting that script.
 */
package horse

import gait.GaitSpec
import spine.SpineActor
import spine.ValueRange
import stage.Arena
import village.horse.HorseScript
import village.horse.HorseWanderScript

/** The horse: launched, it stands at its home's zone and wanders the yard (HorseWanderScript). */
class Horse(arena: Arena) : SpineActor(arena, "horse"), HorseScript {
    private var calm = true

    /**
     * A null scene counts as free, so the horse is occupied only while a scene exists and is
     * running.
     */
    override fun isOccupied() = scene?.isRunning == true

    /** Grass grows in every season but winter. */
    override fun canGraze() = context.dayModel().seasonId() != "winter"

    override fun setCalm(value: Boolean) {
        calm = value
    }

    override fun launch() {
        super.launch()
        // Its walk: a step as long as its graze's, at the speed of a creature with no gait.
        putGait(GaitSpec("walk").apply {
            setStepRange(ValueRange(getBodyScale() * 186.1f))
            // For example, at body scale 2 the walk's step is 372.2 and its speed 200.
            setSpeedRange(ValueRange(getBodyScale() * 100f))
        })
        // runScript is called on the new script before resetHorse, so the reset acts on a script
        // the horse is already running.
        HorseWanderScript().also { runScript(it) }.resetHorse()
    }
}
