package yo.lib.mp.model

/** The user's licence: always the free one here, with no limited days; onChange tells of a change. */
class LicenseManager {
    val onChange = ArrayList<() -> Unit>()
    val limitedDaysCount = -1

    fun isFree() = true

    fun allNativeLandscapesAllowed() = false
}
