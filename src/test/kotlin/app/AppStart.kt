/*
 * Runs the whole app against a local weather server and prints what its first screen shows instead
 * of asserting. The server's url is written to AppSettings before the activity is built, so the
 * app's first weather request goes to it. The test then drives the main looper by hand until the
 * weather task finishes. Last, it reads the landscape, location, actions panel, station weather
 * and window state.
 */
package app

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weather.server.Weather
import weather.server.WeatherServer
import yo.activity.MainActivity
import yo.core.options.AppSettings

/**
 * Starts the weather stand-in with London's weather, then the app in Robolectric, and prints its
 * first screen once the weather is downloaded: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // Keyed by the home location's id, so the home location receives this weather.
        val server = WeatherServer(mapOf("2643743" to Weather(11.6, "light snow")))
        AppSettings.weatherServerUrl = server.url
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val win = checkNotNull(activity.mainFragment).win
        // Polls every 10 ms, idling the main looper each time so that work posted by the download
        // can run and end the task.
        while (win.weatherLoading.current.runningTask != null) Thread.sleep(10).also { shadowOf(Looper.getMainLooper()).idle() }
        // Advances the main looper's clock by a second so delayed posts after the download run
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val controller = win.getGlView().controller
        val info = controller.landscapeController.landscape.requireInfo()
        val location = win.model.location
        val panel = controller.screen.landscapeActionsPanel
        println("First screen")
        println("  landscape: ${info.id} \"${info.manifest.name}\"")
        println("  location: ${location.getId()} \"${location.info?.name}\"")
        println("  actions panel: visible=${panel.isVisible()}, category=${panel.categoryId}")
        val station = activity.requireViewById<android.view.View>(yo.app.R.id.station_weather)
        // The station line prints "loading" while its loading view is visible, else its title
        // text.
        val loading = station.requireViewById<android.view.View>(yo.app.R.id.loading).visibility == android.view.View.VISIBLE
        val title = station.requireViewById<android.widget.TextView>(yo.app.R.id.title)
        println("  station weather: ${if (loading) "loading" else title.text}")
        println("  ready=${win.isReady}, paused=${win.isPaused}, licence days on HUD=${win.model.hud.licenseBadge.getDaysLeft()}")
        server.close()
    }
}
