/*
 * Pushes the device's time, season, culture and weather into a landscape's context each time
 * update() is called.
 */
package app.window

import androidx.core.os.ConfigurationCompat
import java.util.TimeZone
import landscape.Landscape
import landscapecontext.Culture
import landscapecontext.LandscapeContextDelta
import rs.core.event.DeltaEvent
import seasons.SeasonState
import time.Clock
import timeutil.daysBetween
import weather.WeatherInstance

/**
 * Feeds a window's landscape its context from the app's own sources: the local time (time.Clock in
 * the device's time zone) to the minute and the season of its date, the culture of the device's
 * locale, and the precipitation of the location's current weather. Each change is dispatched as
 * its listeners expect; a landscape new to the feed gets everything at once.
 */
class LandscapeContextFeed(private val window: AndroidWindow) {
    private var landscape: Landscape? = null
    private var weatherData: String? = null

    fun update(landscape: Landscape) {
        // Compares by identity, so a different landscape object always gets a full update.
        val all = landscape !== this.landscape
        this.landscape = landscape
        val context = landscape.context
        val day = context.dayModel()
        val now = Clock.currentTimeMs()
        // Adds the zone offset at that instant, so daylight saving is included; for example, UTC+3
        // adds 10,800,000 ms.
        val localTime = now + TimeZone.getDefault().getOffset(now)
        // Compares whole minutes: 12:00:10 and 12:00:50 fall in the same minute, so nothing is
        // dispatched.
        if (all || localTime / MINUTE_MS != day.timeMs / MINUTE_MS) {
            // Computed before day.timeMs is overwritten below, since this check needs the old
            // value.
            val newDay = daysBetween(day.timeMs, localTime) != 0L
            val seasonId = SeasonState.seasonIdOf(localTime)
            val seasonChange = seasonId != day.id
            // Uses the first locale's language; the !! throws if the locale list is empty.
            val culture = Culture(ConfigurationCompat.getLocales(window.getContext().resources.configuration)[0]!!.language)
            val cultureChange = culture != context.currentCulture
            day.timeMs = localTime
            day.id = seasonId
            context.currentCulture = culture
            // Light is always flagged; the culture flag is also set on every full update.
            context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(all || cultureChange, light = true, season = seasonChange)))
            if (newDay) day.onDayChange.dispatch()
            if (cultureChange) context.cultureController().changeSignal().dispatch(context.cultureController())
        }
        val data = window.model.location.weather.current.data
        // Compares by reference, so a new string with the same text still triggers a refresh.
        if (all || data !== weatherData) {
            weatherData = data
            val sky = WeatherInstance(data).sky.description.value
            val weather = landscape.view.momentModel.weather
            // Rain wins when the sky text mentions both rain and snow; any other text gives no
            // precipitation.
            weather.state.precipitation.mode = if ("rain" in sky) "rain" else if ("snow" in sky) "snow" else "no"
            weather.onChange.dispatch()
        }
    }

    private companion object {
        const val MINUTE_MS = 60_000L
    }
}
