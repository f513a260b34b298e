/*
 * An idle loop for a creature. doStart optionally shows the creature and runs the script's
 * children. When they are done, onChildrenDone arms the idle counter, and doTick calls onIdle once
 * on the second tick after that; a subclass overrides onIdle to queue the next actions. hide lets
 * a subclass take over through doHide.
 */
package walk

import behavior.ActorScript
import land.VillageLand

/**
 * A creature's free life: whenever none of its actions is running, onIdle decides the next one
 * (on the next tick). It shows the creature on start when autoShow; hide() hides it unless doHide
 * handles it.
 */
open class WanderScript(name: String) : ActorScript(name) {
    private var autoShow = true
    private var walkDirection = 0
    /** Ticks since its actions were done; -1 while one runs. */
    private var idleTicks = -1

    fun setAutoShow(value: Boolean) {
        autoShow = value
    }

    fun setWalkDirection(value: Int) {
        walkDirection = value
    }

    fun getLocation() = VillageLand

    /** Once the actions before are done, the creature walks into [zone] facing [direction]. */
    fun walkToZone(zone: VillageLand.Zone, direction: Int) = runAfter {
        // The direction is set before the zone, and the creature becomes visible only after both
        // are in place.
        val creature = getCreature()
        creature.setDirection(direction)
        creature.setZone(zone)
        creature.setVisible(true)
    }

    override fun doStart() {
        if (autoShow) getCreature().setVisible(true)
        runChildren()
    }

    fun hide() {
        // If doHide returns true, the subclass has dealt with hiding and the creature is left
        // visible.
        if (!doHide()) getCreature().setVisible(false)
    }

    protected open fun doHide() = false

    protected open fun onIdle() {
    }

    override fun onChildrenDone() {
        idleTicks = 0
    }

    override fun doTick(dt: Long) {
        // Trace from 0: the first tick turns the counter to 1 and returns. The second tick sees 1,
        // resets the counter to -1 and calls onIdle, so it fires once per completion.
        if (idleTicks < 0 || idleTicks++ == 0) return
        idleTicks = -1
        onIdle()
    }
}
