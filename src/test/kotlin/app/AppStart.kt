package app

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yo.activity.MainActivity

/** Starts the app in Robolectric and prints its first screen: mvn -B test -Dtest=AppStart */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val win = checkNotNull(activity.mainFragment).win
        val controller = win.getGlView().controller
        val info = controller.landscapeController.landscape.requireInfo()
        val location = win.model.location
        val panel = controller.screen.landscapeActionsPanel
        println("First screen")
        println("  landscape: ${info.id} \"${info.manifest.name}\"")
        println("  location: ${location.getId()} \"${location.info?.name}\"")
        println("  actions panel: visible=${panel.isVisible()}, category=${panel.categoryId}")
        val station = activity.requireViewById<android.view.View>(yo.app.R.id.station_weather)
        val loading = station.requireViewById<android.view.View>(yo.app.R.id.loading).visibility == android.view.View.VISIBLE
        val title = station.requireViewById<android.widget.TextView>(yo.app.R.id.title)
        println("  station weather: ${if (loading) "loading" else title.text}")
        println("  ready=${win.isReady}, paused=${win.isPaused}, licence days on HUD=${win.model.hud.licenseBadge.getDaysLeft()}")
    }
}
