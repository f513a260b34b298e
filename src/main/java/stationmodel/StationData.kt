/*
 * from builds the station data from one weather JSON; the icon is chosen by words in the sky text.
 */
package stationmodel

import kotlin.math.roundToInt
import weather.WeatherInstance
import weather.WeatherText

/**
 * The station's current weather: its text and the index of its icon in the weather icon set.
 */
class StationData(val text: String?, val iconIndex: Int) {
    companion object {
        /** The station data of the weather server's JSON, null while there is none. */
        fun from(json: String?): StationData? {
            val weather = WeatherInstance(json)
            if (!weather.hasData) return null
            val sky = WeatherText.formatDescription(weather)
            // 21.6 becomes "22°"; a temperature without a value is left out.
            val temperature = weather.temperature.takeIf { it.hasValue() }?.let { "${it.value.roundToInt()}°" }
            // E.g. "22°, light rain" gets icon 2, and with no sky text only "22°" stays. snow is
            // checked first, so "rain and snow" gets icon 3.
            return StationData(listOfNotNull(temperature, sky.ifEmpty { null }).joinToString(", "), iconIndex(sky))
        }

        /** The icon set: clear, clouds, rain, snow. */
        private fun iconIndex(sky: String) = when {
            "snow" in sky -> 3
            "rain" in sky || "shower" in sky || "drizzle" in sky || "thunder" in sky -> 2
            "cloud" in sky || "overcast" in sky -> 1
            else -> 0
        }
    }
}
