/*
 * Declares the arena's parts and controllers; the gesture controller only records cancellation in
 * a flag.
 */
package app.scenario

import stage.Part

class WeatherEffectsPart : Part()

class FlagsPart : Part()

/** The part shown only while the arena's feature flag is on. */
class FeaturePart : Part()

class TapHandler(private val arena: VillageArena)

class SidePanel(private val arena: VillageArena)

class GestureController(private val arena: VillageArena) {
    /**
     * Once set, stays true; nothing here resets it.
     */
    var isCancelled = false

    fun cancel() {
        isCancelled = true
    }
}
