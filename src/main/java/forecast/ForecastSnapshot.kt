/*
 * Captures what to display. A snapshot pairs a moment, its location and a weather instance, taking
 * the current data when the moment is live and the forecast data otherwise. Moment holds an
 * optional fixed time and a UTC offset, and compares local calendar days with today. SeasonInfo
 * reads a season window from JSON.
 */
package forecast

import location.LocationInfo
import org.json.JSONObject
import time.TimeUtil
import weather.LocationWeather
import weather.WeatherInstance
import yo.lib.mp.model.YoModel

/** What the app shows at its moment: the moment, the location and the weather then. */
class ForecastSnapshot(val moment: Moment, val location: SnapshotLocation, val weather: WeatherInstance) {
    /** A window's location at the app's moment: live, its current weather; otherwise its forecast's. */
    constructor(location: window.Location, moment: Moment = YoModel.momentModel.moment) : this(
        moment, SnapshotLocation(checkNotNull(location.info), location.weather),
        WeatherInstance((if (moment.isLive()) location.weather.current else location.weather.forecast).data)
    )
}

class SnapshotLocation(val info: LocationInfo, val weather: LocationWeather)

/** The moment the app shows, and the location it is shown for (the selected one). */
class MomentModel {
    val moment = Moment()
    /**
     * Read from the location manager on each access, not cached.
     */
    val locationId get() = YoModel.locationManager.selectedId
}

/** Live (now) until a time is set; utcOffsetMs shifts it to the location's local time. */
class Moment {
    var time = TimeUtil.UNDEFINED
    var utcOffsetMs = 0L

    fun isLive() = TimeUtil.isUndefined(time)

    /**
     * A live moment reads the clock on each access, so two reads can differ.
     */
    val localTime get() = (if (isLive()) TimeUtil.now() else time) + utcOffsetMs

    /**
     * Counts whole local days by floor division, so times before the epoch still round down.
     * Example: a local time 36 hours after today's local midnight gives 1, so isTomorrow is true.
     */
    private fun daysFromToday() = Math.floorDiv(localTime, DAY) - Math.floorDiv(TimeUtil.now() + utcOffsetMs, DAY)

    fun isToday() = daysFromToday() == 0L

    fun isTomorrow() = daysFromToday() == 1L

    companion object {
        const val DAY = 24 * 60 * 60 * 1000L
    }
}

/** The times (ms, from start until end) that the forecast covers as a season outlook. */
class SeasonInfo(val start: Long, val end: Long) {
    /**
     * Half-open: start is inside and end is not; when start is at or after end, the season is
     * empty.
     */
    fun contains(time: Long) = time in start until end

    companion object {
        /** From "seasonStart" and "seasonEnd" of the forecast's JSON, when it has them. */
        fun parse(json: String?): SeasonInfo? {
            // Null or malformed JSON yields null instead of throwing.
            val obj = json?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
            if (!obj.has("seasonStart") || !obj.has("seasonEnd")) return null
            // A present key whose value is not numeric still throws JSONException.
            return SeasonInfo(obj.getLong("seasonStart"), obj.getLong("seasonEnd"))
        }
    }
}
