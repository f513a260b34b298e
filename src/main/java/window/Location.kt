/*
 * Keys weather by the selected location id, which is read fresh from the location manager on every
 * access. Each distinct id, including null, gets its own LocationWeather the first time it is
 * read. That instance is kept for reuse, and dispose stops all of them.
 */
package window

import location.LocationInfoCollection
import weather.LocationWeather
import yo.lib.mp.model.YoModel

/** The location a window shows, the selected one, and its weather: each location id its own. */
class Location {
    private val weathers = HashMap<String?, LocationWeather>()
    val weather get() = weathers.getOrPut(getId()) { LocationWeather(getId()) }

    fun getId(): String? = YoModel.locationManager.selectedId

    /**
     * This is null when nothing is selected or when the collection has no entry for the id.
     */
    val info get() = getId()?.let { LocationInfoCollection.getOrNull(it) }

    /** Stops the weather downloads still running, of every location. */
    fun dispose() = weathers.values.forEach { it.dispose() }
}
