package walk

import behavior.ActorScript
import land.VillageLand

/**
 * A creature's free life: whenever none of its actions is running, onIdle decides the next one
 * (on the next tick). hide() hides the creature unless doHide handles it.
 */
open class WanderScript(name: String) : ActorScript(name) {
    private var autoShow = true
    private var walkDirection = 0
    private var idle = false

    fun setAutoShow(value: Boolean) {
        autoShow = value
    }

    fun setWalkDirection(value: Int) {
        walkDirection = value
    }

    fun getLocation() = VillageLand

    /** Walks the creature to [zone] facing [direction]; shows it when autoShow. */
    fun walkToZone(zone: VillageLand.Zone, direction: Int) {
        val creature = getCreature()
        creature.setDirection(direction)
        creature.setZone(zone)
        if (autoShow) creature.setVisible(true)
    }

    fun hide() {
        if (!doHide()) getCreature().setVisible(false)
    }

    protected open fun doHide() = false

    protected open fun onIdle() {
    }

    override fun onChildrenDone() {
        idle = true
    }

    override fun doTick(dt: Long) {
        if (!idle) return
        idle = false
        onIdle()
    }
}
