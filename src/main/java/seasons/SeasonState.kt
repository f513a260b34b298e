package seasons

import landscape.ChangeSignal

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
}
