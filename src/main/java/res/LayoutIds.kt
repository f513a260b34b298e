package res

import yo.app.R

object LayoutIds {
    val fragment_station_weather: Int = R.layout.fragment_station_weather
}
