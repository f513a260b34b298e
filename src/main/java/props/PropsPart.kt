/*
 * Loads the "village/props" assets through the arena; this throws if the part has no arena.
 */
package props

import rs.core.task.Task
import stage.Part

class PropsPart : Part() {
    fun createLoadTask(): Task = checkNotNull(arena) { "props not in an arena" }.assetLoader.load("village/props")
}
