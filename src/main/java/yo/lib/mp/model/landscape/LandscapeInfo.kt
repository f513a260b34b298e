/*
 * Holds one landscape's trial state beside its manifest and classifies landscape ids purely by
 * their leading text. A landscape counts as premium while it has trial days left, or once its
 * trial clock has been started. So a spent trial with a defined timestamp is still premium, and
 * only counter 0 with an undefined stamp is not.
 */
package yo.lib.mp.model.landscape

import time.TimeUtil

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
    /** When the trial last counted a day; undefined until the trial starts. */
    var trialTimestamp = TimeUtil.UNDEFINED
    val hasManifest get() = true

    /** A landscape of the full version: it has a trial term, running or spent. */
    fun isPremium() = trialDaysCounter > 0 || !TimeUtil.isNaN(trialTimestamp)

    /** Built into the app. */
    fun isNative() = isNative(id)

    /** Keeps the changes made; the catalogue lives in memory, so there is nothing to write. */
    fun apply() {
    }

    /**
     * Falls back to default only when the key is missing; a stored empty string is returned as it
     * is.
     */
    fun getString(key: String, default: String) = values[key] ?: default

    /** The kinds of landscape ids: built in, a remote url, an imported file's url, a content url. */
    companion object {
        /**
         * For example, "com.yowindow.village2" is native; an id starting "https" is also remote,
         * since only the "http" prefix is checked.
         */
        fun isNative(id: String) = id.startsWith("com.yowindow.")
        fun isRemote(id: String) = id.startsWith("http")
        fun isLocal(id: String) = id.startsWith("file:")
        fun isContentUrl(id: String) = id.startsWith("content:")
    }
}
