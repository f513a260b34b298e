/*
 * An insect loads its skeleton through its swarm's arena and records that it was disposed;
 * InsectsPart is an empty Part that serves as the swarm.
 */
package insects

import rs.core.task.Task
import stage.Part

class InsectsPart : Part()

/** An insect of a swarm; its skeleton is named after its type. */
class Insect(private val swarm: InsectsPart, val type: Type) {
    enum class Type { BUTTERFLY }

    var isDisposed = false

    fun createLoadTask(onFinish: () -> Unit): Task {
        // BUTTERFLY loads "butterfly". This throws if the swarm is not yet in an arena.
        val task = checkNotNull(swarm.arena) { "swarm not in an arena" }.spineManager.load(type.name.lowercase())
        // The task is returned unstarted, so the caller must start it for onFinish to run.
        task.onFinishSignal.add { onFinish() }
        return task
    }

    fun dispose() {
        isDisposed = true
    }
}
