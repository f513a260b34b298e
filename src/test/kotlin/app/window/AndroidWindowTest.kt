/*
 * Runs MainActivity under Robolectric against a local WeatherServer and checks the AndroidWindow
 * it hosts. It covers landscape start-up, touches routed through the actions panel and the alarm
 * button, surface sizing and lifecycle, and the rules for weather downloads on start and on
 * entrance. It also covers clock-driven season and weather changes, upgrade steps, the splash ad
 * rule and back handling. startApp builds the activity, idles the main looper and waits until the
 * location's weather is ready. setUp points AppSettings at the server and clears the ad
 * timestamps; tearDown closes the server and unfixes the clock.
 */
package app.window

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import java.time.LocalDateTime
import java.time.ZoneId
import org.robolectric.annotation.Config
import rs.lib.mp.spine.CppSpineCompositeSkin
import java.time.Duration
import landscape.actions.ActionButtonsPanel
import landscapecontext.LandscapeContextDelta
import rs.core.event.DeltaEvent
import rs.lib.mp.pixi.Container
import base.YoWindow
import nativeland.VillageLandscape
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.DisplayObject
import location.LocationInfoCollection
import time.Clock
import time.TimeUtil
import ui.IntentUtils
import weather.server.Weather
import weather.server.WeatherServer
import yo.activity.MainActivity
import yo.core.options.AppSettings
import yo.host.ui.alarm.AlarmListActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.options.AdsSettings

@RunWith(RobolectricTestRunner::class)
class AndroidWindowTest {
    /**
     * Knows one location id; requests collects each query string the server receives.
     */
    private val server = WeatherServer(mapOf("2643743" to Weather(11.6, "light snow")))
    /**
     * One minute in milliseconds, used to age download timestamps.
     */
    private val minute = 60 * 1000L

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startApp(): AndroidWindow {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val win = checkNotNull(activity.mainFragment).win
        var ready = false
        win.model.location.weather.whenReady { ready = true }
        waitFor { ready }
        return win
    }

    private fun waitFor(condition: () -> Boolean) {
        // Tries up to 500 times with a 10 ms sleep and a looper idle in between, since downloads
        // finish off the main thread; it returns without failing when time runs out, leaving the
        // caller's asserts to decide.
        repeat(500) {
            if (condition()) return
            Thread.sleep(10)
            idle()
        }
    }

    @Before
    fun setUp() {
        AppSettings.weatherServerUrl = server.url
        // A recent lastUpgradedVersion keeps upgrade steps from running;
        // upgradeStepsDiscardDigestsOnce lowers it to make them run.
        AppSettings.lastUpgradedVersion = 600
        AdsSettings.psiDisplayTimestamp = TimeUtil.UNDEFINED
        AdsSettings.psiBuyUnlimitedTimestamp = TimeUtil.UNDEFINED
    }

    @After
    fun tearDown() {
        server.close()
        Clock.fixedTimeMs = null
    }

    @Test
    fun appStartsToVillageOfSelectedLocation() {
        val win = startApp()
        assertTrue(win.isReady && win.getGlView().glSurfaceView.isRunning)
        val landscape = win.getGlView().controller.landscapeController.landscape as VillageLandscape
        assertTrue(landscape.villageArena().isAttached)
        assertTrue(win.getGlView().controller.screen.landscapeActionsPanel.isVisible())
        assertEquals("2643743", win.model.location.getId())
    }

    @Test
    fun tapsOnThePanelRunActionsThatTheSurfaceFramesAdvance() {
        val win = startApp()
        val landscape = win.getGlView().landscape as VillageLandscape
        // The panel's first child is the toggle tapped below and the second holds the action
        // buttons, read through a lambda so each call sees the current buttons.
        val panels = (win.getGlView().controller.screen.landscapeActionsPanel.children[0] as Container).children
        val buttons = { (panels[1] as ActionButtonsPanel).buttons }
        fun tap(o: DisplayObject) {
            idle()
            // The tap point is the control's centre in global coordinates, sent as a down and up
            // pair through the Android view.
            val (x, y) = o.localToGlobalX(o.width / 2) to o.localToGlobalY(o.height / 2)
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { win.androidView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
        }
        repeat(2) { tap(panels[0]) }
        assertEquals("dog", buttons()[0].name)
        landscape.context.model.seasonState.id = "winter"
        // Winter season together with a season delta puts dog_under_snow second.
        landscape.context.onChange.dispatch(DeltaEvent(LandscapeContextDelta(season = true)))
        assertEquals("dog_under_snow", buttons()[1].name)
        tap(buttons().first { it.name == "sugar" })
        assertEquals("sugar", landscape.villageArena().grandpa.state)
        // Twelve seconds of looper time let the sugar scenario finish, so the scheduler stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertFalse(landscape.villageArena().scheduler.isRunning())
    }

    @Test
    fun theAlarmButtonOpensTheAlarmListAndATapBesideItDoesNot() {
        val win = startApp()
        val button = win.getGlView().controller.screen.alarmButton
        val started = { x: Float ->
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { win.androidView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, button.height / 2, 0)) }
            idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        // One pixel left of the button starts nothing; the button's centre starts
        // AlarmListActivity with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        assertNull(started(button.x - 1))
        val intent = started(button.x + button.width / 2)
        assertEquals(AlarmListActivity::class.java.name, intent.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
    }

    @Test
    fun surfaceSizesTheLandscapeWhichFollowsPauseResumeAndDestroy() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val win = checkNotNull(app.get().mainFragment).win
        val landscape = win.getGlView().landscape as VillageLandscape
        val arena = landscape.villageArena()
        // The viewport height equals the Android view's height, so the surface sets the
        // landscape's size.
        assertTrue(landscape.viewportWidth > 0 && landscape.viewportHeight == win.androidView.height.toFloat())
        app.pause()
        // Pause records hideTime and deactivates the arena; resume reactivates it, and destroy
        // detaches and disposes it.
        assertFalse(TimeUtil.isUndefined(landscape.hideTime) || arena.isActive())
        app.resume()
        assertTrue(arena.isActive())
        app.pause().stop().destroy()
        assertTrue(!arena.isAttached && arena.isDisposed)
    }

    @Test
    fun weatherNeverDownloadedIsDownloadedOnStartOnly() {
        val win = startApp()
        // Pause and resume cycles add no requests; each query is cut to its request value, for
        // example request=current&location=... gives current.
        repeat(3) { win.pause(); win.resume() }
        assertEquals(listOf("current", "forecast"), server.requests.map { it.substringAfter("=").substringBefore("&") }.sorted())
        assertTrue(win.model.location.weather.current.data!!.contains("\"sky\":\"light snow\""))
    }

    @Test
    fun landscapeFollowsTheClockTheSeasonAndTheWeather() {
        fun at(time: String) = LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The clock is fixed before startApp; frames then moves it and idles 100 ms so the
        // landscape updates.
        Clock.fixedTimeMs = at("2024-01-15T21:45")
        val win = startApp()
        val landscape = win.getGlView().landscape as VillageLandscape
        val house = landscape.villageArena().house.house
        // Pairs the house skin name with whether window_1 has a colour transform, which the test
        // reads as lit windows.
        fun skinAndLit() = (house.spineObject.skeleton.skin as CppSpineCompositeSkin).name to (house.spineObject().slotColorTransforms["window_1"] != null)
        fun available(id: String) = landscape.requireInfo().manifest.requireActions.categories.flatMap { it.actions }.first { it.id == id }.isAvailable
        fun frames(time: String) {
            Clock.fixedTimeMs = at(time)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        frames("2024-01-15T21:46")
        assertEquals("season_western/winter,western" to true, skinAndLit())
        assertTrue(available("sled") && landscape.view.momentModel.weather.state.precipitation.mode == "snow")
        var days = 0
        landscape.context.dayModel().onDayChange.add { days++ }
        // A later time on the same day fires no day change.
        frames("2024-01-15T23:59")
        assertEquals(0, days)
        // New current data with light rain takes effect along with a jump to summer: summer skin,
        // unlit windows, sled unavailable, rain playing and one day change.
        win.model.location.weather.current.data = "{\"sky\": \"light rain\"}"
        frames("2024-07-01T12:00")
        assertEquals("season_western/summer,western" to false, skinAndLit())
        assertTrue(days == 1 && !available("sled") && landscape.villageArena().ambientSounds.isPlaying("rain"))
    }

    @Test
    @Config(qualifiers = "ru")
    fun russianLocaleGivesTheRussianHouse() {
        val house = (startApp().getGlView().landscape as VillageLandscape).villageArena().house.house
        // The skin name is season and culture joined by a comma, so the part after the comma is
        // the culture.
        assertEquals("russian", (house.spineObject.skeleton.skin as CppSpineCompositeSkin).name.substringAfter(","))
    }

    @Test
    fun weatherIsDownloadedOnEntranceOnceItsTimeoutHasPassed() {
        val win = startApp()
        server.requests.clear()
        val weather = win.model.location.weather
        // Both timestamps are aged 20 minutes, yet only current is downloaded, with maxAge=300000
        // in the query.
        weather.current.downloadTimestamp = TimeUtil.now() - 20 * minute
        weather.forecast.downloadTimestamp = TimeUtil.now() - 20 * minute
        win.pause()
        win.resume()
        waitFor { weather.current.runningTask == null }
        assertEquals(listOf("request=current&location=2643743&maxAge=300000&manual=false&background=false"), server.requests)
        assertTrue(weather.current.data!!.contains("\"request\":\"current\""))

        // A negative timeout turns off the entrance download for current, so the next cycle sends
        // nothing even though forecast was never downloaded.
        YoModel.remoteConfig.longParameters["weather_download_on_user_entrance_timeout_ms_current"] = -1L
        weather.current.downloadTimestamp = TimeUtil.now() - 20 * minute
        weather.forecast.downloadTimestamp = TimeUtil.UNDEFINED
        win.pause()
        win.resume()
        // A fixed sleep and idle replace waitFor because the expected outcome is that no request
        // arrives.
        Thread.sleep(100)
        idle()
        assertEquals(1, server.requests.size)
        // remoteConfig is shared, so the timeout is written back as 15 minutes.
        YoModel.remoteConfig.longParameters["weather_download_on_user_entrance_timeout_ms_current"] = 15 * minute
    }

    @Test
    fun weatherUpdateIntentSuppressesDownloadsUntilAnotherIntent() {
        val win = startApp()
        server.requests.clear()
        val current = win.model.location.weather.current
        // An ACTION_WEATHER_UPDATE intent suppresses entrance downloads until any other intent
        // arrives.
        win.onNewIntent(Intent(IntentUtils.ACTION_WEATHER_UPDATE))
        current.downloadTimestamp = TimeUtil.now() - 20 * minute
        win.pause()
        win.resume()
        Thread.sleep(100)
        idle()
        assertTrue(server.requests.isEmpty())

        win.onNewIntent(Intent())
        win.pause()
        win.resume()
        waitFor { server.requests.isNotEmpty() }
        assertEquals(1, server.requests.size)
    }

    @Test
    fun upgradeStepsDiscardDigestsOnce() {
        // A lower lastUpgradedVersion runs the upgrade steps once: the digest is cleared and the
        // regions flag is set, while the missing-location flag stays false; a second start leaves
        // the digest alone.
        AppSettings.lastUpgradedVersion = 500
        AppSettings.isPersistedRegionsWorkaround = false
        AppSettings.isMissingLocationWorkaround = false
        val digest = LocationInfoCollection.getOrNull("2643743")!!.serverInfo
        digest.digest = "d"
        startApp()
        assertNull(digest.digest)
        assertTrue(AppSettings.isPersistedRegionsWorkaround)
        assertFalse(AppSettings.isMissingLocationWorkaround)
        digest.digest = "d"
        startApp()
        assertEquals("d", digest.digest)
    }

    @Test
    fun splashAdIsSkippedWithinBuyUnlimitedTimeout() {
        // A buy-unlimited time an hour ago leaves psiDisplayTimestamp NaN; with it undefined, both
        // timestamps end up not NaN.
        AdsSettings.psiBuyUnlimitedTimestamp = TimeUtil.now() - 60 * minute
        startApp()
        assertTrue(TimeUtil.isNaN(AdsSettings.psiDisplayTimestamp))

        AdsSettings.psiBuyUnlimitedTimestamp = TimeUtil.UNDEFINED
        startApp()
        assertFalse(TimeUtil.isNaN(AdsSettings.psiDisplayTimestamp))
        assertFalse(TimeUtil.isNaN(AdsSettings.psiBuyUnlimitedTimestamp))
    }

    @Test
    fun backClosesOverlayThenEditorThenPanelOnMainThread() {
        val win = startApp()
        val results = ArrayList<Boolean>()
        // handleBack answers through a callback that must run on the main looper; idle lets a
        // posted callback run.
        val back = {
            win.handleBack { results.add(it); assertEquals(Looper.getMainLooper(), Looper.myLooper()) }
            idle()
        }
        // Each back press closes one layer: the overlay, then the landscape editor, then the
        // actions panel; the fourth press finds nothing and reports false.
        win.overlayController.overlays.add(DisplayObject())
        win.state = YoWindow.State.EDIT_LANDSCAPE
        back()
        assertEquals(YoWindow.State.EDIT_LANDSCAPE, win.state)
        back()
        assertEquals(YoWindow.State.NORMAL, win.state)
        val panel = win.getGlView().controller.screen.landscapeActionsPanel
        back()
        assertFalse(panel.isOpen())
        back()
        assertEquals(listOf(true, true, true, false), results)
    }
}
