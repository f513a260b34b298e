/*
 * Runs the horse's yard life as a loop of idling, grazing, walking and running on the road. onIdle
 * is the hub: it reattaches the horse if needed, acts on a pending decision, then starts either a
 * graze or a walk. needsDecision is set by startWander and decideNextAction and cleared only in
 * onIdle, once the horse is not occupied. The state field keeps two grazes from following each
 * other.
 */
package village.horse

import action.IdleScript
import action.ResumeScript
import action.StopScript
import actor.queueAction
import actor.runAction
import behavior.IdleDelay
import geom.Direction
import land.VillageLand
import rs.core.MpLogger
import script.ActionEvent
import util.WeightedChoice
import walk.RunScript
import walk.WanderScript
import kotlin.random.Random

/**
 * Script to wander the horse around the yard
 */

class HorseWanderScript: WanderScript("horse_wander") {

    companion object {

    }

    enum class WanderState { UNDEF, GRAZE, WALK }

    /**
     * Set when a new choice is due; onIdle consumes it, except while the horse is occupied.
     */
    private var needsDecision = false
    private var state = WanderState.UNDEF
    private var label: String? = null

    init {
        setAutoShow(false)
    }

    private fun startWander() {
        needsDecision = true
        val direction: Int
        // Half the time the horse keeps its heading after a random idle wait, and otherwise it
        // turns around at once.
        if (Random.nextFloat() < 0.5) {
            direction = getCreature().direction
            waitFor(IdleDelay.randomMs())
        } else {
            direction = Direction.opposite(getCreature().direction)
        }
        walkToZone(VillageLand.Zone.BACKYARD, direction)
    }

    private fun decideNextAction() {
        setWalkDirection(Direction.random())
        getCreature().setZone(getLocation().getHome().getZone())
        // An occupied horse only gets the flag set, so onIdle makes the choice later.
        if (horse.isOccupied()) {
            needsDecision = true
            return
        }
        // A coin flip either ends idling now or defers the choice until after a random wait.
        if (Random.nextFloat() < 0.5f) {
            getCreature().stopIdle()
        } else {
            needsDecision = true
            waitFor(IdleDelay.randomMs())
            return
        }
        if (horse.canGraze()) {
            if (Random.nextFloat() < 0.5f) {
                startWalking()
            } else {
                startGrazing()
            }
        } else {
            startWalking()
        }
    }

    private fun startGrazing() {
        state = WanderState.GRAZE
        val grazeScript = HorseGrazeScript()
        grazeScript.setWeight(0.1f)
        runAction(grazeScript)
    }

    private fun onIdleDone(event: ActionEvent) {
        decideNextAction()
    }

    private fun startWalking() {
        state = WanderState.WALK
        runAfter { playIdleBehavior(it) }
    }

    private fun playIdleBehavior(event: ActionEvent) {
        queueAction(StopScript())
        val idle = IdleScript()
        if (!getCreature().isLazy()) {
            // Lazy creatures keep the idle script's own duration; others idle 4 to 9 seconds,
            // since the upper bound is exclusive.
            idle.setDurationSec(Random.nextInt(4, 10))
        }
        idle.setTurnAllowed(true)
        idle.setMoveAllowed(true)
        queueAction(idle)
        queueAction(ResumeScript())
    }

    private fun walkOnRoad() {
        // All weights are equal, so neither zone and no gait is favoured.
        val zones: Array<Pair<Float, VillageLand.Zone>> = arrayOf(0.5f to VillageLand.Zone.BACKYARD, 0.5f to VillageLand.Zone.ROAD)
        getCreature().setZone(WeightedChoice(zones).pick())
        val gaits: Array<Pair<Float, String>> = arrayOf(0.5f to "run", 0.5f to "trot", 0.5f to "canter")
        val gaitName = WeightedChoice(gaits).pick()
        // The horse is marked not calm before it runs.
        horse.setCalm(false)
        runAction(RunScript(gaitName))
    }

    val horse: HorseScript
        get() = getHorseActor() as HorseScript

    val isHidden: Boolean
        get() {
            return !getActor().isVisible()
        }

    /**
     * Reattaches only when detached, then shows the horse, gives it a random heading and home
     * zone, and starts idling.
     */
    fun resetHorse() {
        if (!getCreature().isAttached()) {
            attachActor()
        }
        getCreature().setVisible(true)
        getCreature().setDirection(Direction.random())
        getCreature().setZone(getLocation().getHome().getZone())
        getCreature().startIdle()
    }

    fun setLabel(label: String?) {
        this.label = label
    }

    /**
     * Hides the creature and hands control to startWander; returning true reports the hide as
     * handled.
     */
    override fun doHide(): Boolean {
        getCreature().setVisible(false)
        startWander()
        return true
    }

    override fun onIdle() {
        if (!getHorseActor().isAttached()) {
            resetHorse()
        }

        if (needsDecision) {
            if (horse.isOccupied()) {
                // While occupied, it retries after 5 s when MpLogger.rd is set, and otherwise
                // after 60 s.
                waitFor(if (MpLogger.rd) 5000 else 60000)
                return
            }
            needsDecision = false

            if (!getCreature().isAttached()) {
                getCreature().attach()
            }

            // Half of the decisions send the horse running on the road, and the rest start idling
            // before the graze or walk choice below.
            if (Random.nextFloat() < 0.5f) {
                walkOnRoad()
                return
            }
            getCreature().startIdle()
        }

        // A graze is never followed directly by another graze, because startGrazing sets GRAZE and
        // only startWalking resets it.
        if (state != WanderState.GRAZE && horse.canGraze()) {
            startGrazing()
        }
        else {
            startWalking()
        }
    }

    fun scheduleDecision() {
        // decideNextAction runs later through the runAfter callback, by way of onIdleDone.
        runAfter { onIdleDone(it) }
    }

}
