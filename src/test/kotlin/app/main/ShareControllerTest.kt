/*
 * Drives the main activity under Robolectric and checks what the share action produces: the option
 * dialog's items, the send intent wrapped in the started chooser, the JPEG written to the cache
 * dir, the subject and text, and the short links. Each test starts the app with startApp, which
 * can register and select a landscape first. It then calls share on the MainWindow and either
 * clicks a dialog item or waits in sentIntent for the started activity. Global state that outlives
 * the activity (selected landscape, moment time, store) is reset in tearDown. The FileProvider
 * root cache is cleared before each test so content URIs resolve against that test's own cache
 * dir.
 */
package app.main

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import crash.CrashReporter
import forecast.Moment
import java.io.File
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import store.Store
import store.StoreInfo
import time.TimeUtil
import yo.activity.MainActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.LandscapeManifest

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareControllerTest {
    /**
     * Location id under which startApp selects a landscape and tearDown restores the default one.
     */
    private val london = "2643743"
    /**
     * Length of one day in the same units as moment.time, used to round times to whole days.
     */
    private val day = Moment.DAY
    /**
     * Assigned by startApp; sentIntent and the cache-dir reads use it, so a test must call
     * startApp before either.
     */
    private lateinit var activity: Activity

    /**
     * Runs every task queued on the paused main looper, so posted UI work such as dialogs and
     * started activities happens before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app showing the landscape (added to the catalogue when given) in London. */
    private fun startApp(info: LandscapeInfo? = null): MainWindow {
        // The landscape is put into the catalogue before it is selected, so that the selection can
        // find its id.
        info?.let { LandscapeInfoCollection.put(it); YoModel.landscapeManager.selectLandscape(london, it.id) }
        // setup() takes the activity through create, start and resume, so the main fragment and
        // its window exist on return.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
        // checkNotNull fails with IllegalStateException if no main fragment was created; the cast
        // assumes its window is a MainWindow.
        return checkNotNull(controller.get().mainFragment).win as MainWindow
    }

    /** The send intent of the chooser the share opened, once it opened. */
    private fun sentIntent(): Intent {
        // Polls up to 300 times with 10 ms sleeps, about three seconds plus idling, so work
        // finishing on another thread has time to post back; each pass idles the looper first so
        // posted work can start the chooser.
        repeat(300) {
            idle()
            shadowOf(activity).nextStartedActivityForResult?.let {
                // The started activity is the chooser; the send intent itself rides inside it as
                // EXTRA_INTENT.
                return checkNotNull(it.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))
            }
            Thread.sleep(10)
        }
        throw AssertionError("nothing shared")
    }

    /**
     * Expects share to send at once with no option dialog, which holds in the tablet configuration
     * its callers use.
     */
    private fun sharedText(win: MainWindow): String {
        win.share()
        return sentIntent().getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** FileProvider keeps the roots it read in a static cache; each test has its own cache dir. */
    @Before
    fun setUp() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        // Undoes the selection made by startApp and the moment and store changes, because these
        // singletons keep their values from one test to the next.
        YoModel.landscapeManager.selectLandscape(london, YoModel.landscapeManager.defaultLandscapeId)
        YoModel.momentModel.moment.time = TimeUtil.UNDEFINED
        StoreInfo.store = Store.GOOGLE
    }

    @Test
    fun chooserOffersSquareOnPhoneInPortraitAndTheFileForAPictureLandscape() {
        // Default qualifiers are a phone in portrait, which offers Square; a picture landscape
        // with a file id adds the Landscape file item.
        val picture = LandscapeInfo("file:///photo.yla", LandscapeManifest("Photo", "picture", null))
        startApp(picture).share()
        val items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }
        assertEquals(listOf("Square", "Screenshot", "Landscape file"), items)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun screenshotIsTheOnlyOptionOnATabletAndSharesAtOnce() {
        val win = startApp()
        // Current weather is set before sharing, so the text's second line shows 12.4 as 12°C.
        win.model.location.weather.current.data = """{"temperature": 12.4, "sky": "Clear"}"""
        win.share()
        val intent = sentIntent()
        assertEquals("image/jpeg", intent.type)
        assertEquals("YoWindow Weather: London", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The short-link code is matched as four word characters rather than a fixed value.
        assertTrue(text, Regex("London\n12°C, Clear\nDownload YoWindow Weather https://share\\.example/\\w{4}").matches(text))
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        assertEquals(Uri.parse("content://yo.free.fileprovider/cache/yowindow_screenshot.jpg"), uri)
        val bytes = File(activity.cacheDir, "yowindow_screenshot.jpg").readBytes()
        // 0xff 0xd8 is the JPEG start-of-image marker; masking with 0xff turns the signed bytes
        // into 0..255.
        assertEquals(listOf(0xff, 0xd8), bytes.take(2).map { it.toInt() and 0xff })
    }

    @Test
    fun squareRendersOnceInMode2() {
        val win = startApp()
        win.share()
        // Item 0 is Square on the default phone in portrait.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        sentIntent()
        val bytes = File(activity.cacheDir, "yowindow_screenshot.jpg").readBytes()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // A square image has equal sides; the renderer's mode is checked to be 0 once the render
        // is done.
        assertEquals(bitmap.width, bitmap.height)
        assertEquals(0, win.renderer.mode)
    }

    @Test
    fun cancellingTheProgressEndsTheShareAndTheNextOneRuns() {
        val win = startApp()
        win.share()
        // Item 1 is Screenshot; choosing it opens a progress dialog, which then becomes the latest
        // alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val progress = ShadowAlertDialog.getLatestAlertDialog()
        // dismiss does not run the cancel listener, so the listener is fired by hand to act like a
        // user cancel.
        progress.dismiss()
        shadowOf(progress).onCancelListener.onCancel(progress)
        idle()
        // No chooser was started, so the cancelled share produced nothing.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        win.share()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // The second share shows a new progress dialog, which shows that the cancelled share no
        // longer holds it back.
        assertEquals("Please wait...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        sentIntent()
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun descriptionNamesTheDayOfTheMoment() {
        // A different store for this test only; tearDown puts it back.
        StoreInfo.store = Store.HUAWEI
        val win = startApp()
        val moment = YoModel.momentModel.moment
        // Rounds now down to the start of its day with floorDiv, which also rounds negatives down,
        // then adds half a day; for example day = 10 and now = 27 give 20 + 5 = 25.
        val noon = Math.floorDiv(TimeUtil.now(), day) * day + day / 2
        // Shares again on each call, so every assertion reads the text for the moment time set
        // just before it.
        val firstLine = { sharedText(win).substringBefore("\n") }
        moment.time = noon
        assertEquals("Today in London (forecast)", firstLine())
        moment.time = noon + day
        assertEquals("Tomorrow in London (forecast)", firstLine())
        moment.time = 1_767_268_800_000L // Thursday, 1 January 2026, noon
        assertEquals("London, Thu 1", firstLine())
        // A forecast season spanning the moment, from a day before to a day after, switches the
        // line to the month wording.
        win.model.location.weather.forecast.data = """{"seasonStart": ${moment.time - day}, "seasonEnd": ${moment.time + day}}"""
        assertEquals("Weather forecast for January (Thu 1) in London", firstLine())
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aFailedShortLinkFallsBackToTheFreeUrl() {
        // A landscape id from which no short link can be made, so link creation fails.
        val win = startApp(LandscapeInfo("http:broken", LandscapeManifest("Broken", "plugin", null)))
        val text = sharedText(win)
        assertTrue(text, text.endsWith("Download YoWindow Weather https://share.example/download"))
    }

    @Test
    fun shortLinkOfANativeIdIsTheLinkOfItsServerUrl() {
        startApp()
        // Both links are requested before idling, so both results complete during the same idle.
        val native = ShareController.createShortLink("com.yowindow.village2")
        val server = ShareController.createShortLink("https://landscapes.example/l/village2")
        idle()
        // Equal links show that the native id is turned into its server URL before it is
        // shortened.
        assertEquals(server.result.shortLink, native.result.shortLink)
    }

    @Test
    fun theFileOptionSharesALocalFileOrElseTheLandscapeLink() {
        // Each call starts a new activity showing that landscape and picks item 2, the file
        // option.
        val chooseFile = { id: String ->
            startApp(LandscapeInfo(id, LandscapeManifest("Lake", "picture", null))).share()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
            idle()
        }
        // A file that does not exist: the progress dialog appears and closes again, and nothing is
        // shared.
        chooseFile("file:///missing.yla")
        val progress = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Please wait...", shadowOf(progress).message)
        assertFalse(progress.isShowing)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // A content URI is shared unchanged.
        chooseFile("content://files/lake.yla")
        assertEquals(Uri.parse("content://files/lake.yla"), sentIntent().getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        // An https id is shared as a plain-text link to landscape.yla under that URL, with an HTML
        // twin.
        chooseFile("https://landscapes.example/l/lake")
        val link = sentIntent()
        assertEquals("text/plain", link.type)
        assertEquals("YoWindow Weather | Landscape | Lake", link.getStringExtra(Intent.EXTRA_SUBJECT))
        val url = "https://landscapes.example/l/lake/landscape.yla"
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Landscape file $url\n"))
        assertTrue(link.getStringExtra(Intent.EXTRA_HTML_TEXT)!!.endsWith("<a href=\"$url\">Landscape file</a>"))
    }

    @Test
    fun anImportedLandscapeSharesItsFile() {
        val win = startApp()
        // Writes a landscape file into the cache dir, so the FileProvider can serve it from its
        // cache root after the ACTION_VIEW import.
        val file = File(activity.cacheDir, "pond.yla").apply { writeText("{id: \"my.pond\", name: \"Pond\", type: \"picture\"}") }
        (win.fragment as MainFragment).handleIntent(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        idle()
        win.share()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val uri = sentIntent().getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        // The import is shared through the app's FileProvider cache path rather than through its
        // file URI.
        assertEquals(Uri.parse("content://yo.free.fileprovider/cache/pond.yla"), uri)
    }

    @Test
    fun fetchShortLinkAsyncGivesTheLinkOrNullAfterReportingTheFailure() {
        startApp()
        // Polls the Deferred up to 300 times with idles and sleeps; getCompleted throws if it is
        // still not done.
        val fetch = { id: String ->
            val link = ShareController.fetchShortLinkAsync(id)
            repeat(300) { if (!link.isCompleted) { idle(); Thread.sleep(10) } }
            link.getCompleted()
        }
        val url = "https://landscapes.example/l/lake"
        assertEquals(ShareController.createShortLink(url).result.shortLink, fetch(url))
        // Cleared so that the count covers only the failing fetch.
        CrashReporter.exceptions.clear()
        assertNull(fetch("http:broken"))
        // The failure is reported exactly once, and the fetch yields null rather than throwing.
        assertEquals(1, CrashReporter.exceptions.size)
    }
}
