package window

import location.LocationInfoCollection
import weather.LocationWeather
import yo.lib.mp.model.YoModel

/** The location a window shows, the selected one, and its weather. */
class Location {
    val weather = LocationWeather(this)

    fun getId(): String? = YoModel.locationManager.selectedId

    val info get() = getId()?.let { LocationInfoCollection.getOrNull(it) }
}
