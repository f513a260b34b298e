package seasons

/** The current season ("winter", "spring", "summer", "autumn" or "naked") and its time in ms. */
class SeasonState {
    var id = "summer"
    var timeMs = 0L

    fun seasonId() = id

    fun time() = timeMs
}
