package weather

import window.Location

/** The weather of a location: the current weather and the forecast. */
class LocationWeather(location: Location) {
    val current = WeatherEntry(location, "current")
    val forecast = WeatherEntry(location, "forecast")

    fun dispose() {
        current.dispose()
        forecast.dispose()
    }
}
