package spine

import rs.core.task.Task
import rs.lib.mp.pixi.TraceLine
import stage.Actor
import stage.Arena

/** An actor drawn by the spine skeleton [skeletonName]; it is named after its skeleton. */
open class SpineActor(arena: Arena, val skeletonName: String) : Actor(arena) {
    var pivotSpot: TraceLine? = null

    init {
        name = skeletonName
    }

    open fun createLoadTask(): Task? = arena.spineManager.load(skeletonName)
}
