/*
 * Holds a season id and one time value, which time() and localTime() both return. seasonIdOf only
 * computes an id from a month and never sets id.
 */
package seasons

import landscape.ChangeSignal
import time.TimeUtil

/**
 * The current season ("winter", "spring", "summer", "autumn" or "naked") and its time in ms, the
 * local time; onDayChange is dispatched when a new local day begins.
 */
class SeasonState {
    var id = "summer"
    var timeMs = 0L

    fun seasonId() = id

    val onDayChange = ChangeSignal()

    fun time() = timeMs

    fun localTime() = timeMs

    companion object {
        /**
         * The season of a local time's month: winter from December to February, "naked" (bare
         * trees, no snow) in March and November, spring in April and May, summer from June to
         * August, autumn in September and October.
         */
        fun seasonIdOf(localTime: Long) = when (TimeUtil.getMonth(localTime)) {
            // A month not listed, including 9 and 10, falls to autumn.
            12, 1, 2 -> "winter"
            3, 11 -> "naked"
            4, 5 -> "spring"
            6, 7, 8 -> "summer"
            else -> "autumn"
        }
    }
}
