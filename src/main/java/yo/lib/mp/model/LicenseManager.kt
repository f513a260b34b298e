/*
 * Reports the licence state from BillingService purchases, re-checking them on every isFree call.
 * purchaseFullVersion starts a purchase. When it is paid, every onChange listener runs over a copy
 * of the list, and only then does the caller's callback get the outcome.
 */
package yo.lib.mp.model

import billing.BillingService

/**
 * The user's licence: the free one until the full version is bought, with no limited days; onChange
 * tells of a change.
 */
class LicenseManager {
    val onChange = ArrayList<() -> Unit>()
    val limitedDaysCount = -1

    fun isFree() = FULL_VERSION !in BillingService.purchases

    fun allNativeLandscapesAllowed() = false

    /** Starts the purchase of the full version; paid, the licence is the full one and onChange tells of it. */
    fun purchaseFullVersion(callback: (Boolean) -> Unit) = BillingService.purchase(FULL_VERSION) { paid ->
        if (paid) onChange.toList().forEach { it() }
        // The callback runs on both outcomes and receives paid as reported.
        callback(paid)
    }

    companion object {
        private const val FULL_VERSION = "full_version"
    }
}
