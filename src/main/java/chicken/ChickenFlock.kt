/*
 * Tracks the flock's state. launch and reset toggle isLaunched, and release clears it and marks
 * the flock released; nothing in this class clears isReleased again. createLoadTask asks the
 * arena's asset loader for the flock's asset.
 */
package chicken

import rs.core.task.Task
import stage.Arena

/** The chickens; they live outside the arena's actor list. */
class ChickenFlock(private val arena: Arena) {
    var isLaunched = false
    var isReleased = false

    fun createLoadTask(): Task = arena.assetLoader.load("village/chicken")

    fun launch() {
        isLaunched = true
    }

    fun reset() {
        isLaunched = false
    }

    /** Follows a change of the landscape's light; the flock keeps its course here. */
    fun update() {
    }

    fun release() {
        isLaunched = false
        isReleased = true
    }
}
