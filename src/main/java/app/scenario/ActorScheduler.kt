/*
 * Holds the running scenario actions, ticks them, and drops each one once it has finished.
 */
package app.scenario

import script.LandscapeActionBase
import stage.Part

/** Runs the arena's scenario actions and ticks them until they finish. */
class ActorScheduler : Part() {
    private val running = mutableListOf<LandscapeActionBase>()

    fun run(action: LandscapeActionBase) {
        running.add(action)
        action.start()
        // An action that finishes inside start() is dropped at once.
        running.removeAll { !it.isRunning }
    }

    fun isRunning() = running.isNotEmpty()

    fun cancel() {
        running.toList().forEach { it.cancel() }
        running.clear()
    }

    override fun tick(dt: Int) {
        // Iterates a copy, so actions can be added or cancelled during a tick.
        running.toList().forEach { it.tick(dt) }
        running.removeAll { !it.isRunning }
    }
}
