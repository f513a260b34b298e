/*
 * Maps location ids to chosen landscape ids and falls back to defaultLandscapeId.
 * resolveLandscapeId then swaps in the fallback for a locked landscape whose trial has run out.
 * resolveLandscapeIdForLocationId chains the two lookups.
 */
package yo.lib.mp.model

import time.TimeUtil
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.options.DebugOptions

/** The landscape chosen for each location; a location with no choice shows the default landscape. */
class LandscapeManager {
    var defaultLandscapeId = "com.yowindow.village2"
    private val selected = HashMap<String, String>()

    /**
     * A location with no choice falls back to defaultLandscapeId, which is a different id from the
     * trial fallback.
     */
    fun findLandscapeIdForLocationId(locationId: String) = selected[locationId] ?: defaultLandscapeId

    /**
     * The id of the landscape to load for a chosen id. A locked landscape whose trial has run out
     * (no days left, its clock started) is never loaded: the trial's fallback, the village, is
     * loaded in its place. Other ids stand for themselves.
     */
    fun resolveLandscapeId(landscapeId: String): String {
        val info = LandscapeInfoCollection.getOrNull(landscapeId) ?: return landscapeId
        // An unset timestamp, -1, means the trial never started, so a counter of 0 alone does not
        // end it. For example, a counter of 0 with a set timestamp ends the trial, while a counter
        // of 2 does not.
        val trialOver = info.trialDaysCounter == 0 && !TimeUtil.isNaN(info.trialTimestamp)
        // An ended trial only matters when isLocked is also true. Otherwise the chosen id is
        // returned unchanged.
        return if (trialOver && isLocked(info)) "com.yowindow.village" else landscapeId
    }

    /**
     * A premium landscape under the free licence, unless all native landscapes are allowed or
     * locking is disabled: it is only tried.
     */
    fun isLocked(info: LandscapeInfo): Boolean {
        val licenseManager = YoModel.licenseManager
        // All four conditions must hold. A native premium landscape is unlocked by
        // allNativeLandscapesAllowed, and the debug option unlocks everything.
        return licenseManager.isFree() && info.isPremium() && !(info.isNative() && licenseManager.allNativeLandscapesAllowed()) &&
            !DebugOptions.isLandscapesLockingDisabled()
    }

    fun resolveLandscapeIdForLocationId(locationId: String) = resolveLandscapeId(findLandscapeIdForLocationId(locationId))

    fun selectLandscape(locationId: String, landscapeId: String) {
        // A later choice overwrites the earlier one for the same location.
        selected[locationId] = landscapeId
    }
}
