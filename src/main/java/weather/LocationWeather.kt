/*
 * Pairs a current and a forecast entry for one location id. whenReady defers a block until neither
 * entry has a download running, and dispose cancels the running downloads of both.
 */
package weather

/** The weather of a location: the current weather and the forecast. */
class LocationWeather(locationId: String?) {
    val current = WeatherEntry(locationId, "current")
    val forecast = WeatherEntry(locationId, "forecast")

    /** Runs block once no download of this weather runs (now, or when the last one finishes). */
    fun whenReady(block: () -> Unit) {
        // The current entry's task is waited on first. After each wait the check runs again, so a
        // later forecast download, or another current one, is also waited out before block runs.
        val task = current.runningTask ?: forecast.runningTask
        if (task == null) block() else task.onFinishSignal.once { whenReady(block) }
    }

    fun dispose() {
        current.dispose()
        forecast.dispose()
    }
}
