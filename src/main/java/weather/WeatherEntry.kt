/*
 * Keeps one kind of weather download for a location: the raw data, the time it was stored, and the
 * load tasks still in flight. createLoadTask registers each new task and drops it again when it
 * finishes. runningTask and dispose work over that list.
 */
package weather

import rs.core.task.RsTask
import time.TimeUtil

/** One kind of weather ("current" or "forecast") of a location: the last download and its time. */
class WeatherEntry(val locationId: String?, val requestId: String) {
    var downloadTimestamp = TimeUtil.UNDEFINED
    var data: String? = null
    private val tasks = ArrayList<RsTask>()
    /**
     * This is the most recently created task that has not finished yet, or null when none is in
     * flight.
     */
    val runningTask get() = tasks.lastOrNull()
    /**
     * SeasonInfo.parse runs on the current data on every read.
     */
    val seasonInfo get() = forecast.SeasonInfo.parse(data)

    /** A task that downloads the weather from the weather server, accepting data up to maxAgeMs old. */
    fun createLoadTask(manual: Boolean, maxAgeMs: Long, background: Boolean): RsTask {
        val task = WeatherLoadTask(this, manual, maxAgeMs, background)
        tasks.add(task)
        // The finish listener keeps the list to unfinished tasks only, which runningTask and
        // LocationWeather.whenReady rely on.
        task.onFinishSignal.add { tasks.remove(task) }
        return task
    }

    fun dispose() {
        // The loop runs over a copy, so it stays valid even if cancelling a task removes it from
        // tasks through its finish listener.
        tasks.toList().forEach { it.cancel() }
    }
}
