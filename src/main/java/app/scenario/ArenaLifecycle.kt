/*
 * Ties sound muting to the arena's active state, refreshed only when update() is called.
 */
package app.scenario

import audio.SoundContext

/** Keeps the arena's sound context in step with the arena: muted while it is not active. */
class ArenaLifecycle(private val arena: VillageArena) {
    val soundContext = SoundContext()

    fun update() {
        // The context starts muted, so sound stays off until the first update finds the arena
        // active.
        soundContext.isMuted = !arena.isActive()
    }
}
