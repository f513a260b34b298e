/*
 * Actor scripts that drive a creature: travel to the screen edge, idle for a time, stop, or walk
 * on for one step's worth of ground. Each script reaches its creature through ActorScript. Scripts
 * that complete instantly call finish() inside doStart. Scripts that wait on movement call it from
 * doTick.
 */
package action

import behavior.ActorScript
import behavior.IdleDelay
import geom.Direction
import kotlin.math.abs

/**
 * The creature moves in its direction at its gait's top speed (100 px/s without one) until it
 * is past the screen's edge on that side, where it leaves the arena when exitAtEnd.
 */
class TravelScript : ActorScript("travel") {
    private var exitAtEnd = false

    fun setExitAtEnd(value: Boolean) {
        exitAtEnd = value
    }

    override fun doStart() {
        getCreature().getMoving().setValue(true)
    }

    override fun doTick(dt: Long) {
        val creature = getCreature()
        val sign = Direction.sign(creature.direction)
        creature.advance(dt)
        // The sign lets one test serve both directions. With sign -1, x 50 and edge 0, the test
        // -50 < 0 holds, so it returns and the creature keeps travelling.
        if (sign * creature.worldX < sign * creature.getEdgeWorldX(creature.direction, creature.worldZ)) return
        creature.stopMoving()
        if (exitAtEnd) creature.removeFromParent()
        finish()
    }
}

/** The creature idles for a random delay, or the duration set. */
class IdleScript : ActorScript("idle") {
    private var turnAllowed = false
    private var moveAllowed = false

    init {
        // Each script starts with a random default; setDurationSec replaces it when called after
        // construction.
        setDuration(IdleDelay.randomMs())
    }

    fun setDurationSec(value: Int) {
        // Seconds become milliseconds, so 3 becomes 3000.
        setDuration(value * 1000)
    }

    fun setTurnAllowed(value: Boolean) {
        turnAllowed = value
    }

    fun setMoveAllowed(value: Boolean) {
        moveAllowed = value
    }

    override fun doStart() {
        getCreature().startIdle()
    }

    override fun doFinish() {
        getCreature().stopIdle()
    }
}

/** Stops the creature. */
class StopScript : ActorScript("stop") {
    override fun doStart() {
        getCreature().stopMoving()
        finish()
    }
}

/**
 * Sets the creature moving again and lasts until it has covered one step of its gait's ground or
 * is stopped; with a gait that has no step it is done at once.
 */
class ResumeScript : ActorScript("resume") {
    private var ground = 0f
    private var lastX = 0f

    override fun doStart() {
        val creature = getCreature()
        creature.getMoving().setValue(true)
        // The ground to cover is the current gait's largest step. A missing gait or step gives 0,
        // which finishes in doStart.
        ground = creature.gaits[creature.gait]?.step?.max ?: 0f
        lastX = creature.worldX
        if (ground <= 0f) finish()
    }

    override fun doTick(dt: Long) {
        val x = getCreature().worldX
        // Absolute x change is counted, so motion either way uses up ground. With ground 30 and
        // moves of 12 then 20, the script ends on the second tick at -2.
        ground -= abs(x - lastX)
        lastX = x
        // The script also ends when something else stops the creature, so it never waits on a
        // creature that no longer moves.
        if (ground <= 0f || !getCreature().getMoving().getValue()) finish()
    }
}
