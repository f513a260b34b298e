/*
 * Checks, through the real activity under Robolectric, how a landscape's trial terms play out when
 * the app starts or the user picks the landscape. The stamp starts on first showing, and a day is
 * counted once more than a day has passed. Future stamps and negative counters are corrected. The
 * trial and trial-over dialogs lead to dismissal, a rewarded video, a purchase or another pick.
 * The clock is pinned, and landscape, billing and ad state live in objects, so setUp and tearDown
 * put each back.
 */
package app.landscape.trial

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.window.AndroidWindow
import billing.BillingService
import crash.CrashReporter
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
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.App
import time.Clock
import time.TimeUtil
import weather.server.WeatherServer
import yo.activity.MainActivity
import yo.core.options.AppSettings
import yo.lib.mp.model.LocationManager
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ad.RewardedVideo
import yo.lib.mp.model.ad.RewardedVideoResult
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.NativeLandscapeInfos
import yo.lib.mp.model.options.AdsSettings
import androidx.lifecycle.ViewModelProvider
import organizer.LandscapeOrganizerViewModel
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class LandscapeTrialTaskTest {
    private val server = WeatherServer()
    /**
     * Every stamp is set relative to this pinned time, e.g. now - 25 * hour is one day and one
     * hour ago.
     */
    private val now = 1_700_000_000_000L
    private val hour = 3_600_000L
    /**
     * The landscape under trial in every test; its info comes from the catalogue that
     * NativeLandscapeInfos fills.
     */
    private val station = "com.yowindow.station"
    private val home = LocationManager.HOME_ID
    private val manager = YoModel.landscapeManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fetched from the catalogue on each call rather than cached, so it reads whatever info the
     * catalogue holds after a load.
     */
    private fun info() = checkNotNull(LandscapeInfoCollection.getOrNull(station))

    /** Starts the app on the station landscape with these trial terms. */
    private fun startWith(days: Int, stamp: Long, rewarded: Boolean = false): AndroidWindow {
        // The terms are written after the reload and before the activity is built, because the
        // assertions read what the app's start did with them.
        NativeLandscapeInfos.load()
        info().trialDaysCounter = days
        info().trialTimestamp = stamp
        info().rewardedTrial = rewarded
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work the start posted to the main looper, so the trial outcome is in place when
        // the window is returned.
        idle()
        return checkNotNull(activity.mainFragment).win
    }

    /**
     * Null only when no task runs; a current task of another type makes the cast throw
     * ClassCastException.
     */
    private fun AndroidWindow.task() = guideController.currentTask as LandscapeTrialTask?

    private fun AndroidWindow.dialog() = checkNotNull(dialogs().current)

    @Before
    fun setUp() {
        AppSettings.weatherServerUrl = server.url
        AppSettings.lastUpgradedVersion = 600
        AdsSettings.psiBuyUnlimitedTimestamp = TimeUtil.UNDEFINED
        // Pins the clock so trial stamps compare against now exactly.
        Clock.fixedTimeMs = now
        // Home starts on station so its trial is checked as soon as the app opens.
        manager.selectLandscape(home, station)
    }

    @After
    fun tearDown() {
        server.close()
        Clock.fixedTimeMs = null
        // Selection and default go back to village2 because the landscape manager in YoModel is
        // shared by all tests.
        manager.selectLandscape(home, "com.yowindow.village2")
        manager.defaultLandscapeId = "com.yowindow.village2"
        RewardedVideo.result = RewardedVideoResult(5, false)
        BillingService.paid = false
        BillingService.purchases.clear()
        NativeLandscapeInfos.load()
    }

    @Test
    fun firstShowingStartsTheClockAndShowsThePurchaseDialogUntilDismissed() {
        // An undefined stamp with 7 days: the first showing stamps now and spends no day.
        val win = startWith(7, TimeUtil.UNDEFINED)
        assertEquals(now, info().trialTimestamp)
        assertEquals(7, info().trialDaysCounter)
        val task = checkNotNull(win.task())
        assertTrue(task.trialDialogShown)
        val dialog = win.dialog()
        assertEquals("Station", dialog.title)
        assertTrue(dialog.messageView.text.contains("\"Station\" landscape is a part of Full Version."))
        assertEquals("Trial days left: 7", dialog.trialDaysView.text)
        assertEquals(View.GONE, dialog.selectButton.visibility)
        assertTrue(dialog.dialog!!.isShowing)
        // Dismissing the dialog finishes the task, after which the guide has no current task.
        dialog.dismiss()
        idle()
        assertTrue(task.isFinished)
        assertNull(win.task())
    }

    @Test
    fun aDayIsConsumedAfter25Hours() {
        // 25 h is more than 24 h, so exactly one of 3 days is spent: the counter becomes 2 and the
        // stamp moves to now.
        val win = startWith(3, now - 25 * hour)
        assertEquals(2, info().trialDaysCounter)
        assertEquals(now, info().trialTimestamp)
        assertFalse(win.task()!!.trialDialogShown)
    }

    @Test
    fun aRewardedTrialConsumesItsDayWithoutNotice() {
        // The same 25 h gap with a rewarded trial: the day is spent, but no trial task starts at
        // all.
        val win = startWith(3, now - 25 * hour, rewarded = true)
        assertEquals(2, info().trialDaysCounter)
        assertEquals(now, info().trialTimestamp)
        assertNull(win.task())
    }

    @Test
    fun aTrialOverAndStartedIsSkippedAndTheFallbackShownInItsPlace() {
        // No days left and a stamp set: the trial is over, no task runs and the stamp stays, while
        // the window falls back to village instead of station.
        val win = startWith(0, now - 25 * hour)
        assertEquals(now - 25 * hour, info().trialTimestamp)
        assertNull(win.task())
        assertEquals("com.yowindow.village", win.getGlView().landscape.info?.id)
    }

    /** The user opens the organizer from the window and picks landscapeId. */
    private fun pickFromWindow(win: AndroidWindow, landscapeId: String) {
        win.openOrganizer {}
        pick(win, landscapeId)
        idle()
    }

    @Test
    fun aPickFromTheWindowShowsTheTrialOfALockedLandscape() {
        // Home starts elsewhere, so station is reached only by a pick from the organizer.
        manager.selectLandscape(home, "com.yowindow.village2")
        val win = startWith(0, now - 25 * hour)
        pickFromWindow(win, station)
        assertEquals("Landscape trial period is over", win.dialog().title)
        assertEquals("com.yowindow.village", win.getGlView().landscape.info?.id)
        // Giving the same info days again makes the second pick show the running trial and load
        // station.
        info().trialDaysCounter = 5
        pickFromWindow(win, station)
        assertEquals("Trial days left: 5", win.dialog().trialDaysView.text)
        assertEquals(station, win.getGlView().landscape.info?.id)
    }

    @Test
    fun theFullLicenceShowsAnExpiredLandscapeOnStartAndOnAPick() {
        // A paid purchase before start gives the full licence; the expired terms then neither
        // block station nor start a task.
        BillingService.paid = true
        YoModel.licenseManager.purchaseFullVersion {}
        val win = startWith(0, now - 25 * hour)
        assertEquals(station, win.getGlView().landscape.info?.id)
        pickFromWindow(win, station)
        assertNull(win.task() ?: win.dialogs().current)
        assertEquals(station, win.getGlView().landscape.info?.id)
    }

    @Test
    fun aFutureStampIsResetToNow() {
        // A stamp 5 h in the future becomes now, and no day is spent.
        val win = startWith(3, now + 5 * hour)
        assertEquals(now, info().trialTimestamp)
        assertEquals(3, info().trialDaysCounter)
        assertNull(win.task())
    }

    @Test
    fun expiryShowsTheTrialOverDialog() {
        // 1 day with 25 h gone: the last day is spent and the counter reaches 0, so the trial-over
        // dialog opens.
        val win = startWith(1, now - 25 * hour)
        assertEquals(0, info().trialDaysCounter)
        val dialog = win.dialog()
        assertEquals("Landscape trial period is over", dialog.title)
        assertEquals(View.GONE, dialog.watchAdButton.visibility)
        assertEquals(View.GONE, dialog.closeButton.visibility)
        assertEquals(View.VISIBLE, dialog.selectButton.visibility)
        assertEquals("Select a landscape", dialog.selectButton.text)
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun aNegativeCounterIsClampedAndReported() {
        // -2 days with a stamp one hour old: no day is spent, and the counter is raised to 0 and
        // reported to CrashReporter, so the trial counts as over.
        val win = startWith(-2, now - hour)
        assertEquals(0, info().trialDaysCounter)
        assertEquals("trialDaysCounter is negative, fixed", CrashReporter.exceptions.last().message)
        assertEquals("Landscape trial period is over", win.dialog().title)
    }

    @Test
    fun aRewardedTrialShowsTheUnlockedMessageAndClosingItFinishesTheTaskOnce() {
        val win = startWith(7, TimeUtil.UNDEFINED, rewarded = true)
        val task = checkNotNull(win.task())
        var finishes = 0
        // Counts finish signals, to show that closing the message twice ends the task only once.
        task.onFinishSignal.add { finishes++ }
        val message = checkNotNull(App.instance().dialogs().shown)
        assertEquals("Landscape \"Station\" unlocked.", message.titleText)
        message.close()
        message.close()
        assertEquals(1, finishes)
        assertNull(win.task())
    }

    @Test
    fun rewardIds2And5And6ResetTheTrialAndOthersRestartIt() {
        val win = startWith(1, now - 25 * hour)
        val dialog = win.dialog()
        // Each of 2, 5 and 6 resets the stamp to 0 and clears rewardedTrial even though adWatched
        // is true. The terms are set again before each id so every id starts from the same state.
        for (id in listOf(2, 5, 6)) {
            info().trialTimestamp = now
            info().rewardedTrial = true
            RewardedVideo.result = RewardedVideoResult(id, true)
            dialog.watchAd()
            assertEquals(0L, info().trialTimestamp)
            assertFalse(info().rewardedTrial)
        }
        // An hour later, a watched id 1 gives a one-day rewarded trial stamped at the new time.
        Clock.fixedTimeMs = now + hour
        RewardedVideo.result = RewardedVideoResult(1, true)
        dialog.watchAd()
        assertTrue(info().rewardedTrial)
        assertEquals(1, info().trialDaysCounter)
        assertEquals(now + hour, info().trialTimestamp)
        // The unlocked message then shows, and closing it ends the trial task.
        checkNotNull(App.instance().dialogs().shown).close()
        assertNull(win.task())
    }

    @Test
    fun cancelResetsTheTrialAndTheSelection() {
        val win = startWith(1, now - 25 * hour)
        // The default is station too, so the cancel has to move both home's selection and the
        // default to village.
        manager.defaultLandscapeId = station
        // Cancelling, unlike dismissing, resets the stamp to 0 and moves the landscapes.
        win.dialog().dialog!!.cancel()
        idle()
        assertEquals(0L, info().trialTimestamp)
        assertEquals("com.yowindow.village", manager.findLandscapeIdForLocationId(home))
        assertEquals("com.yowindow.village", manager.defaultLandscapeId)
        assertEquals("com.yowindow.village", win.getGlView().landscape.info?.id)
    }

    /** The user picks landscapeId (null: none) in the organizer that the trial dialog opened. */
    private fun pick(win: AndroidWindow, landscapeId: String?) {
        // Idled first so the organizer fragment added by the open is already in its container.
        idle()
        val organizer = win.fragment.childFragmentManager.findFragmentById(R.id.landscape_organizer_container)!!
        // The pick reaches the window through the organizer's view model; null means the user
        // picked nothing.
        ViewModelProvider(organizer).get(LandscapeOrganizerViewModel::class.java).select(landscapeId)
    }

    @Test
    fun anOrganizerPickClearsTheExpiredTrialAndNoPickShowsTheDialogAgain() {
        val win = startWith(1, now - 25 * hour)
        val dialog = win.dialog()
        // The select button hides the trial-over dialog while the organizer is open.
        dialog.selectButton.performClick()
        assertFalse(dialog.dialog!!.isShowing)
        // Picking nothing brings the dialog back and leaves the stamp set.
        pick(win, null)
        assertTrue(dialog.dialog!!.isShowing)
        assertFalse(TimeUtil.isNaN(info().trialTimestamp))

        dialog.selectButton.performClick()
        // Picking another landscape clears the expired trial's stamp to 0 and moves home to the
        // pick.
        pick(win, "com.yowindow.ocean")
        idle()
        assertFalse(dialog.dialog!!.isShowing)
        assertEquals(0L, info().trialTimestamp)
        assertEquals("com.yowindow.ocean", manager.findLandscapeIdForLocationId(home))
        assertEquals("com.yowindow.ocean", win.getGlView().landscape.info?.id)
    }

    @Test
    fun unlockBuysTheFullVersionAndOnlyAPaidPurchaseClosesTheTrialOverDialog() {
        val win = startWith(1, now - 25 * hour)
        val dialog = win.dialog().dialog!!
        val unlock = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // While BillingService is unpaid the purchase fails: the dialog stays and the licence
        // stays free.
        unlock.performClick()
        assertTrue(dialog.isShowing && YoModel.licenseManager.isFree())
        BillingService.paid = true
        // Once paid, the same click unlocks the full version and closes the dialog.
        unlock.performClick()
        assertFalse(dialog.isShowing || YoModel.licenseManager.isFree())
    }
}
