/*
 * Models a rewarded video's outcome: show hands the preset result to its callback synchronously. A
 * watched result turns a landscape's trial into a one-day rewarded trial.
 */
package yo.lib.mp.model.ad

import yo.lib.mp.model.landscape.LandscapeInfo

/** How a rewarded video ended: an id (2, 5 and 6 tell that none could be shown) and whether it was watched. */
class RewardedVideoResult(private val id: Int, private val adWatched: Boolean) {
    fun getId() = id

    fun wasAdWatched() = adWatched
}

/** The rewarded video ad; a plain stand-in: no ad loads, so its result is 5, not watched, unless a test sets it. */
object RewardedVideo {
    /**
     * A var so a caller can choose the outcome; being held by an object, it stays set until
     * reassigned.
     */
    var result = RewardedVideoResult(5, false)

    fun show(callback: (RewardedVideoResult) -> Unit) = callback(result)
}

object LandscapeInfoRewardUtil {
    /** A watched video makes the trial a rewarded one with one day; otherwise the trial stays as it is. */
    fun updateTrialModeAfterRewardedVideo(info: LandscapeInfo, adWatched: Boolean) {
        // With an unwatched video, neither the flag nor the counter is touched.
        if (!adWatched) return
        info.rewardedTrial = true
        info.trialDaysCounter = 1
    }
}
