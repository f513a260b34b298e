package yo.lib.mp.model.landscape

/**
 * What the app knows of one landscape: its id, its manifest and its trial terms.
 */
class LandscapeInfo(val id: String, val manifest: LandscapeManifest) {
    /** Days the landscape can be tried; 0 when it has no trial. */
    var trialDaysCounter = 0
    /** The trial is unlocked by watching a rewarded video. */
    var rewardedTrial = true
    /** Values kept for the landscape, e.g. "categoryId", the actions category to show. */
    val values = HashMap<String, String>()

    fun getString(key: String, default: String) = values[key] ?: default
}
