/*
 * Gives the resource id that weather icon indices are added to.
 */
package weathericons

import yo.app.R

/**
 * The weather icons are the drawables weather_icon_0, weather_icon_1, ..., whose ids are
 * consecutive, so icon i is [baseResId] + i.
 */
object WeatherIconProvider {
    fun baseResId(): Int = R.drawable.weather_icon_0
}
