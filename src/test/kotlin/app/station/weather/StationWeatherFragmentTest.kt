package app.station.weather

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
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
import yo.activity.MainActivity
import yo.app.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StationWeatherFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = StationWeatherFragment()
    private val viewModel = ViewModelProviders.of(activity)[StationViewModel::class.java]

    @Before
    fun resetSource() {
        StationViewModel.source = { null }
    }

    private fun show() {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun <T : View> view(id: Int): T = fragment.requireView().requireViewById(id)

    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StationViewModel.UPDATE_MS))

    @Test
    fun theStartedAppShowsTheSelectedLocationsCurrentWeather() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val station = app.supportFragmentManager.findFragmentById(R.id.station_weather)!!.requireView()
        assertEquals(View.VISIBLE, station.requireViewById<View>(R.id.loading).visibility)
        app.mainFragment!!.win.weatherLoading.current.data = """{"temperature": 11.6, "sky": "light snow"}"""
        idle()
        assertEquals("12°, light snow", station.requireViewById<TextView>(R.id.title).text.toString())
        val icon = station.requireViewById<ImageView>(R.id.icon)
        assertEquals(R.drawable.weather_icon_3, shadowOf(icon.drawable).createdFromResId)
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
        StationViewModel.source = { StationData("", 0) }
        show()
        assertFalse(visible(R.id.title))
        assertTrue(visible(R.id.icon))
    }

    @Test
    fun removingTheFragmentStopsTheModelAndRemovesTheObserver() {
        show()
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(viewModel.state().hasObservers())
        StationViewModel.source = { StationData("Rain", 2) }
        idle()
        assertTrue(viewModel.state().value!!.isLoading)
    }
}
