/*
 * Checks StationWeatherFragment against StationViewModel: only the loading view shows until the
 * model's static source returns data, then the title text and icon show, and removing the fragment
 * drops its observer. One end-to-end test starts MainActivity against a local WeatherServer,
 * switches location indexes and reads what the station fragment shows after each download settles.
 * StationViewModel.source is global, so resetSource puts back a lambda returning null before every
 * test.
 */
package app.station.weather

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import location.LocationInfo
import location.LocationInfoCollection
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stationmodel.StationData
import stationmodel.StationViewModel
import weather.server.Weather
import weather.server.WeatherServer
import yo.activity.MainActivity
import yo.app.R
import yo.core.options.AppSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StationWeatherFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = StationWeatherFragment()
    /**
     * Scoped to the activity, so this instance outlives the fragment removed in the last test.
     */
    private val viewModel = ViewModelProviders.of(activity)[StationViewModel::class.java]

    @Before
    fun resetSource() {
        StationViewModel.source = { null }
    }

    private fun show() {
        // commitNow attaches the fragment synchronously, so requireView works right after show.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun <T : View> view(id: Int): T = fragment.requireView().requireViewById(id)

    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * Advances the main looper by one StationViewModel.UPDATE_MS, so a source value set beforehand
     * reaches the fragment.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StationViewModel.UPDATE_MS))

    @Test
    fun theStartedAppShowsTheSelectedLocationsOwnWeatherFromTheServer() {
        // The server knows two location ids; the third location put below has none, which produces
        // the 404.
        WeatherServer(mapOf("2643743" to Weather(11.6, "light snow"), "2988507" to Weather(20.2, "light drizzle"))).use { server ->
            AppSettings.weatherServerUrl = server.url
            LocationInfoCollection.put(LocationInfo("2988507", "Paris"))
            LocationInfoCollection.put(LocationInfo("3143244", "Oslo"))
            val app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val win = app.mainFragment!!.win
            val station = app.supportFragmentManager.findFragmentById(R.id.station_weather)!!.requireView()
            // Polls until no weather download is running, then idles once more so the fragment
            // catches up; returns loading while the loading view is visible, otherwise asserts the
            // icon resource and returns the title.
            val shown = { icon: Int ->
                do { Thread.sleep(10); idle() } while (win.weatherLoading.current.runningTask != null)
                idle()
                if (station.requireViewById<View>(R.id.loading).visibility == View.VISIBLE) "loading" else {
                    assertEquals(icon, shadowOf(station.requireViewById<ImageView>(R.id.icon).drawable).createdFromResId)
                    station.requireViewById<TextView>(R.id.title).text.toString()
                }
            }
            // 11.6 is rounded for display to 12°, followed by the sky text.
            assertEquals("12°, light snow", shown(R.drawable.weather_icon_3))
            win.setLocationIndex(1)
            assertEquals("20°, light drizzle", shown(R.drawable.weather_icon_2))
            win.setLocationIndex(2)
            // Taken before shown runs, so the failed task's error can still be read once it ends.
            val download = win.weatherLoading.current.runningTask!!
            // The icon argument is not checked while the loading view stays visible.
            assertEquals("loading", shown(0))
            assertEquals("weather server answered 404", download.error?.message)
            // Going back to index 0 shows the first location's weather again.
            win.setLocationIndex(0)
            assertEquals("12°, light snow", shown(R.drawable.weather_icon_3))
        }
    }

    @Test
    fun onlyLoadingShowsUntilTheSourceHasData() {
        show()
        assertTrue(visible(R.id.loading))
        assertFalse(visible(R.id.title))
        assertFalse(visible(R.id.icon))
    }

    @Test
    fun dataShowsItsTextAndIconOnceTheSourceHasIt() {
        show()
        StationViewModel.source = { StationData("Rain", 2) }
        idle()
        assertFalse(visible(R.id.loading))
        assertTrue(visible(R.id.title))
        assertEquals("Rain", view<TextView>(R.id.title).text.toString())
        assertTrue(visible(R.id.icon))
        assertEquals(R.drawable.weather_icon_2, shadowOf(view<ImageView>(R.id.icon).drawable).createdFromResId)
    }

    @Test
    fun emptyTextHidesTheTitle() {
        // The source is set before show, so the first data already has empty text: the title hides
        // while the icon stays.
        StationViewModel.source = { StationData("", 0) }
        show()
        assertFalse(visible(R.id.title))
        assertTrue(visible(R.id.icon))
    }

    @Test
    fun removingTheFragmentStopsTheModelAndRemovesTheObserver() {
        show()
        // After removal the model has no observer and stops, so a later source value and an idle
        // leave the state loading.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(viewModel.state().hasObservers())
        StationViewModel.source = { StationData("Rain", 2) }
        idle()
        assertTrue(viewModel.state().value!!.isLoading)
    }
}
