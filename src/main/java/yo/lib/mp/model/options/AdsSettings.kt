/*
 * Records in memory when each was last shown, using TimeUtil.now; both stay undefined until their
 * first stamp.
 */
package yo.lib.mp.model.options

import time.TimeUtil

/** When the app showed its own interstitial (psi) and its buy-unlimited offer. */
object AdsSettings {
    var psiDisplayTimestamp = TimeUtil.UNDEFINED
    var psiBuyUnlimitedTimestamp = TimeUtil.UNDEFINED

    fun timestampPsiDisplay() {
        psiDisplayTimestamp = TimeUtil.now()
    }

    fun timestampPsiBuyUnlimited() {
        psiBuyUnlimitedTimestamp = TimeUtil.now()
    }
}
