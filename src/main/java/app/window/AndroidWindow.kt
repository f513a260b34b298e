/*
 * Binds the shared weather window to an Android fragment, a GL view and platform services such as
 * ads, dialogs, sound and intents. The base class's lifecycle hooks drive it. doCreate builds the
 * preload task, and doPreloadFinish wires navigation callbacks. doStart subscribes to licence
 * changes, feeds landscape context on every stage tick, starts ads and weather downloads, and
 * resumes the GL surface; dispose undoes these. Work moves between the main thread
 * (Clock.mainThread()) and glThread, and GL-side blocks re-check isDisposed. onNewIntent, doResume
 * and downloadWeatherIfNeeded share suppressUntilMs to hold back automatic weather downloads.
 */
package app.window

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import base.PhotoImport
import base.YoWindow
import base.WindowUi
import bitmap.BitmapManager
import crash.CrashReporter
import debug.DebugOverlay
import dialog.WindowDialogs
import diagnostics.PreloadReporter
import events.WindowEvent
import guidance.GuideController
import guide.AndroidGuideController
import app.landscape.trial.LandscapeTrialTask
import i18n.Translator
import location.LocationInfo
import location.LocationInfoCollection
import permission.PermissionCallback
import screenshot.ScreenshotExporter
import platform.Clock
import platform.DebugFlags
import platform.SafeRunnable
import rs.core.MpLogger
import rs.core.event.EventListener
import rs.core.event.Signal
import rs.core.p
import rs.core.severe
import settings.DevSettings
import sound.SoundManager
import sync.StorageSyncTask
import time.TimeUtil
import ui.AndroidRenderer
import ui.IntentUtils
import app.main.MainFragment
import view.AndroidGlView
import wizard.StorageWizard
import wizard.WizardGoal
import yo.activity.MainActivity
import yo.app.WindowDelegate
import yo.app.view.ads.AndroidBannerController
import yo.app.view.ads.AndroidSimpleNativePopupAdController
import yo.app.view.ads.MainWindowBannerController
import yo.app.view.ads.PopupAdController
import yo.core.options.AppSettings
import yo.host.ui.alarm.AlarmListActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ad.BannerController
import yo.lib.mp.model.ad.NativePopupAdController
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.options.AdsSettings
import yo.lib.mp.model.options.DebugOptions
import yo.lib.mp.model.ui.LandscapeOrganizerResult

/**
 * Subclasses supply location selection, permission requests and weather requests. fragment is
 * lateinit and must be assigned before any method that reads it; requireActivity and
 * requireContext throw when the fragment is not attached.
 */
abstract class AndroidWindow(
    private val context: Context,
    @JvmField val androidView: View,
    clientItem: String
) : YoWindow(clientItem) {

    @JvmField
    val hostLoadedEvent: Signal = Signal()
    /**
     * Dispatched only by firePendingEvent; no listener is added to it in this class.
     */
    private val pendingEvent = Signal()
    /**
     * Becomes true in onHostLoaded just before hostLoadedEvent fires, and nothing here resets it.
     */
    private var hostLoaded: Boolean = false
    /**
     * Consumed by doStart: when it is true and the splash is allowed, showSplashAd runs and sets
     * it back to false.
     */
    private var splashAdPending = false
    lateinit var fragment: Fragment
        protected set
    lateinit var container: ViewGroup
    private var debugOverlay: DebugOverlay? = null
    private var bannerController: MainWindowBannerController? = null
    private var popupAdController: PopupAdController? = null

    /**
     * Time in ms until which automatic weather downloads are held back; -1 means no hold.
     * onNewIntent sets it, and doResume clears it once the time has passed.
     */
    private var suppressUntilMs = -1L

    /**
     * Kept so that a value set through setRenderingEnabled before the GL view exists is still
     * applied in doStart.
     */
    private var renderingEnabled: Boolean = true

    /**
     * Assigned at construction, so screenshotExporter's lazy initialiser and later hooks find
     * renderer already set.
     */
    init {
        delegate = WindowDelegate(this)
        renderer = AndroidRenderer()
    }

    private val noOpAction: () -> Unit = {}
    // What sharing reads of the window.
    val locationModel get() = model
    val weatherLoading get() = model.location.weather
    val stageHost get() = getGlView()
    val screenshotExporter by lazy { ScreenshotExporter(context, renderer) }
    /**
     * Held as a single instance so dispose can remove exactly the listener that doStart added.
     */
    private val licenseChangedListener: () -> Unit = { onLicenseChanged() }
    /** Gives the landscape its time, season, culture and weather, before it is attached and on each frame. */
    val landscapeContextFeed = LandscapeContextFeed(this)
    /**
     * One listener shared by every storage wizard started from the save dialog; each wizard
     * registers it with once.
     */
    private val wizardListener = WizardListener()
    abstract fun setLocationIndex(i: Int)

    fun getBannerController(): MainWindowBannerController? {
        return bannerController
    }

    fun getContext(): Context {
        return context
    }

    fun setSplashAdPending(splashAdPending: Boolean) {
        this.splashAdPending = splashAdPending
    }

    override fun showPopupAd() {
        this.popupAdController?.requestShow()
    }

    /**
     * A new controller is built and started on each call. The lock-screen flag is passed only when
     * hostType is not 2, the fragment is a MainFragment and its activity is a MainActivity;
     * otherwise the controller starts with its default.
     */
    fun showMainBanner() {
        val controller = MainWindowBannerController(this)
        if (hostType != 2) {
            val fragment: Fragment = this.fragment
            if (fragment is MainFragment) {
                val activity: Activity = fragment.requireActivity()
                if (activity is MainActivity) {
                    controller.setOnLockScreen(activity.isOnLockScreen)
                }
            }
        }
        controller.start()
        this.bannerController = controller
    }

    /**
     * Must run on the main thread. The stored rendering flag is applied before any resume, so the
     * surface never renders when setRenderingEnabled(false) came first.
     */
    override fun doStart() {
        Clock.mainThread().assertThread()
        getGlView().setRenderingEnabled(this.renderingEnabled)
        if (hostType == 2) {
            val volume = SoundManager.instance.volume
            soundController.setVolume(volume)
        }
        // Pushes the current licence day count to the HUD now; the listener added next repeats
        // this on every licence change.
        scheduleLicenseDaysUpdate()
        YoModel.licenseManager.onChange.add(this.licenseChangedListener)
        // On every stage tick the feed is refreshed from the current landscape, and the landscape
        // controller pulls it through the same update function.
        getGlView().stage.onTick.add { landscapeContextFeed.update(getGlView().landscape) }
        getGlView().controller.landscapeController.contextFeed = landscapeContextFeed::update

        // Stale data is refreshed first, then a location with no download at all gets a request;
        // the two checks cover disjoint cases.
        downloadWeatherIfNeeded()
        downloadWeatherIfNeverDownloaded()

        // One-shot upgrade steps. Each persisted flag ensures its discard runs at most once, even
        // over many starts.
        if (AppSettings.lastUpgradedVersion < 461 && !AppSettings.isMissingLocationWorkaround) {
            AppSettings.isMissingLocationWorkaround = true
            discardAllDigests()
        }
        if (AppSettings.lastUpgradedVersion < 535 && !AppSettings.isPersistedRegionsWorkaround) {
            p("Upgrading regions")
            AppSettings.isPersistedRegionsWorkaround = true
            discardAllDigests()
        }
        // The popup ad controller is created and started only for hostType 1, and not when splash
        // ads are disabled in debug options.
        if (hostType == 1) {
            if (!DebugOptions.isSplashAdsDisabled) {
                getPopupAdController().start()
            }
        }
        // The splash is shown only if it was flagged pending and the window is neither finishing
        // nor paused, and shouldSkipSplashAd allows it.
        if (this.splashAdPending && !isFinishing && !isPaused && !shouldSkipSplashAd()) {
            showSplashAd()
        }
        startEvent.dispatch()
        // resumeGlView requires the GL view to exist; a paused window waits for doResume instead.
        if (!isPaused) {
            resumeGlView()
        }
    }

    override fun doCreate() {
        p("AndroidWindow.doCreate(), before create preload task")
        val task = YoPreloadTask(this)
        // Each preload event is cast to WindowEvent and forwarded to PreloadReporter.
        task.onFinishCallback = rs.core.task.RsTask.FinishCallback { event -> logEvent(event as WindowEvent) }
        preloadTask = task
    }

    override fun createBannerController(): BannerController {
        return AndroidBannerController("ca-app-pub-0000000000000000/0000000000", this.context, this.androidView)
    }

    override fun createGuideController(): GuideController {
        return AndroidGuideController(this)
    }

    fun getActivity(): Activity {
        return this.fragment.requireActivity()
    }

    /**
     * Only a MainFragment can open pickers; any other fragment, and any image source other than
     * the two handled, does nothing.
     */
    override fun doPickImage(imageSource: PhotoImport.ImageSource) {
        val mainFragment: MainFragment? = this.fragment as? MainFragment
        if (mainFragment == null) return
        if (imageSource == PhotoImport.ImageSource.SharedLandscape) {
            mainFragment.openSharedLandscape()
            return
        }
        if (imageSource == PhotoImport.ImageSource.Photo) {
            mainFragment.openPhotoPicker()
            return
        }
    }

    /**
     * The cast throws ClassCastException if windowView is not an AndroidGlView.
     */
    fun getGlView(): AndroidGlView {
        return windowView as AndroidGlView
    }

    override fun createNativePopupAdController(): NativePopupAdController {
        val fragment = this.fragment as MainFragment
        return AndroidSimpleNativePopupAdController(fragment)
    }

    open fun getCustomContainer(): ViewGroup? {
        return null
    }

    override fun createWindowUi(): WindowUi {
        return AndroidWindowUi(this)
    }

    /**
     * A window that was never created skips all teardown and goes straight to the base dispose.
     */
    override fun dispose() {
        if (YoWindow.isDebug) {
            p("YoWindow.dispose(), this=" + this)
        }

        if (!this.isCreated) {
            super.dispose()
            return
        }

        if (isGlViewCreated) {
            model.dispose()
        }

        // Each ad controller and the overlay is disposed and then nulled, so a second dispose
        // finds nothing to release.
        this.bannerController?.dispose()
        this.bannerController = null
        this.popupAdController?.dispose()
        this.popupAdController = null
        nativePopupAdController?.dispose()
        nativePopupAdController = null
        this.overlayNode?.dispose()
        this.overlayNode = null
        // Pairs with the add in doStart; without it the licence manager would keep calling into a
        // disposed window.
        YoModel.licenseManager.onChange.remove(this.licenseChangedListener)

        if (isGlViewCreated) {
            getGlView().dispose()
        }
        if (hasSound) {
            soundController.dispose()
        }
        // Scheduled before super.dispose() so that the deferred check sees the state after all
        // teardown has finished.
        scheduleBitmapCheck()
        super.dispose()
    }

    // Reports bitmaps that are still held once the window is gone
    private fun scheduleBitmapCheck() {
        // postLater defers the check, and it reports only in rd logging mode when the check is not
        // disabled in dev settings. It logs the dump and attaches it to the crash report.
        Clock.mainThread().postLater {
            if (MpLogger.rd && !DevSettings.isBitmapCheckDisabled() && BitmapManager.hasItems()) {
                p(("\n        BitmapManager...\n        " + BitmapManager.dump() + "\n        ").trimIndent())
                CrashReporter.setParam("items", BitmapManager.dump())
                severe("YoWindow.dispose() Items left in BitmapManager")
            }
        }
    }

    fun onHostLoaded() {
        if (YoWindow.isDebug) {
            p("YoWindow.onHostLoaded()")
        }
        this.hostLoaded = true
        this.hostLoadedEvent.dispatch()
    }

    /**
     * A missing uiAtlas is only logged and reported, and startup continues. A landscape without
     * info throws, with its disposed and initialised states in the message.
     */
    override fun doPreloadFinish() {
        val task = checkNotNull(preloadTask)
        val uiAtlas = task.renderer.uiAtlas
        if (uiAtlas == null) {
            severe("uiAtlas is null")
            CrashReporter.logException(IllegalStateException("uiAtlas is null"))
        }
        val landscape = task.landscape
        val info = landscape.info
        if (info == null) {
            throw IllegalStateException("landscape.info is null, landscape=$landscape, landscape.isDisposed()=${landscape.isDisposed}, landscape.isInitialised()=${landscape.isInitialised}")
        }
        // Trial requests from navigation go to onLandscapeSelected, and alarm clicks open the
        // alarm list on the main thread.
        val navigation = windowView.controller.navigation
        navigation.setOnShowLandscapeTrial { landscapeId, trial ->
            onLandscapeSelected(landscapeId, trial)
        }
        navigation.onAlarmClick.addListener { scheduleAlarmList() }
        if (DebugFlags.isEnabled) {
            getDebugOverlay().show()
        }
    }

    /**
     * Counts down a locked landscape's trial at most once per elapsed day and decides whether to
     * show its guide. Nothing happens in window mode 2, outside a MainFragment, or for the random
     * landscape.
     */
    override fun doNotifyLandscapeTrialIfRequired() {
        val windowView = this.windowView
        if (windowView.mode == 2) return

        if (this.fragment !is MainFragment) return
        val yoModel = YoModel
        val locationManager = yoModel.locationManager

        val landscapeManager = yoModel.landscapeManager

        val id = locationManager.selectedId
        val landscapeId = landscapeManager.findLandscapeIdForLocationId(id)
        if (landscapeId == "#random") return

        val resolvedId = yoModel.landscapeManager.resolveLandscapeId(landscapeId)
        val info = LandscapeInfoCollection.getOrNull(resolvedId)
        // A landscape id with no info is reported with the id attached and skipped, so startup
        // does not throw.
        if (info == null) {
            CrashReporter.setParam("landscapeId", resolvedId)
            CrashReporter.logException(IllegalStateException("doNotifyLandscapeTrialIfRequired(), landscape not found, skipped"))
            return
        }
        // Only a locked landscape (premium under the free licence, locking in force) has a trial.
        if (!landscapeManager.isLocked(info)) return

        // A trial that has run out and was already started needs no notice
        if (info.trialDaysCounter == 0 && !TimeUtil.isNaN(info.trialTimestamp)) {
            return
        }
        var days = info.trialDaysCounter
        // A negative counter is clamped to 0; it is then written back and announced as expired.
        if (days < 0) {
            CrashReporter.logException(IllegalStateException("trialDaysCounter is negative, fixed"))
            days = 0
        }
        val oldTrialTimestamp = info.trialTimestamp
        val now = Clock.currentTimeMs()
        // A trial that was never stamped is always announced. Otherwise the counter drops by one
        // when more than 86,400,000 ms (24 h) have passed since the stamp. For example, counter 3
        // with a stamp 30 h old gives 2, a new stamp and a notice unless the trial is rewarded;
        // with a stamp 10 h old nothing changes and nothing is shown.
        var notify = TimeUtil.isNaN(oldTrialTimestamp)
        val DAY_MS = 24 * 60 * 60 * 1000
        if (!notify) {
            if (now - oldTrialTimestamp > DAY_MS) {
                if (days > 0) {
                    days--
                    info.trialDaysCounter = days
                    info.trialTimestamp = now
                    if (days == 0 || info.rewardedTrial) {
                        notify = false
                    } else {
                        notify = true
                    }
                }
            }
        }
        // A missing stamp or one in the future (clock moved back) is reset to now, so the next day
        // is counted from this call.
        if (TimeUtil.isNaN(oldTrialTimestamp) || oldTrialTimestamp > now) {
            info.trialTimestamp = now
        }
        info.trialDaysCounter = days
        info.apply()
        // An expired trial is always announced
        if (days == 0) {
            notify = true
        }
        // Uses "?" when the landscape has no manifest.
        val nameFinal = if (info.hasManifest) info.manifest.name else "?"
        p("" + nameFinal + ", oldTimestamp=" + TimeUtil.format(oldTrialTimestamp) + ", trialDaysCounter=" + info.trialDaysCounter + ", notify=" + notify)
        if (!notify) return

        // directLink is true only when the trial had never been stamped, and this sets the task's
        // trialDialogShown.
        openLandscapeGuide(resolvedId, TimeUtil.isNaN(oldTrialTimestamp))
    }

    /**
     * The landscape is hidden together with the GL surface, and doResume shows it again.
     */
    override fun doPause() {
        if (this.isGlViewCreated) {
            getGlView().glSurfaceView.onPause()
            getGlView().landscape.hide()
        }
    }

    /**
     * Both GL and weather steps need isReady. The hold is cleared before the download check, so a
     * resume after the five-minute hold triggers a download.
     */
    override fun doResume() {
        if (this.isReady) {
            resumeGlView()
            getGlView().landscape.show()
        }
        if (suppressUntilMs != -1L && TimeUtil.now() > suppressUntilMs) {
            suppressUntilMs = -1L
        }
        if (this.isReady) {
            downloadWeatherIfNeeded()
        }
    }

    fun firePendingEvent() {
        pendingEvent.dispatch()
    }

    override fun doActivate() {
        windowView.stage.setPaused(false)
    }

    override fun doDeactivate() {
        windowView.stage.setPaused(true)
    }

    /**
     * Created on first use and cached afterwards.
     */
    fun getDebugOverlay(): DebugOverlay {
        return this.debugOverlay ?: DebugOverlay(this).also {
            this.debugOverlay = it
        }
    }

    /**
     * While onNewIntent's hold is active, neither current weather nor forecast is fetched.
     */
    private fun downloadWeatherIfNeeded() {
        if (suppressUntilMs != -1L) return
        downloadCurrentWeather()
        downloadForecast()
    }

    /**
     * A timeout of -1 from remote config disables this. A never-downloaded entry is left to
     * downloadWeatherIfNeverDownloaded. With a timeout of 3,600,000 and a last download 2 h ago,
     * 7,200,000 exceeds the timeout and a load task starts.
     */
    private fun downloadCurrentWeather() {
        val timeoutMs =
            YoModel.remoteConfig.getWeatherDownloadOnUserEntranceTimeoutMs("current")
        if (timeoutMs != -1L) {
            val currentWeatherEntry =
                model.location.weather.current
            val currentTime = TimeUtil.now()

            val timeLastUpdate = currentWeatherEntry.downloadTimestamp
            if (TimeUtil.isNaN(timeLastUpdate)) return

            if (timeoutMs < (currentTime - timeLastUpdate)) {
                currentWeatherEntry.createLoadTask(false, 5 * 60 * 1000L, false).start()
            }
        }
    }

    /**
     * Same rule as for current weather, applied to the forecast entry with its own remote timeout.
     */
    private fun downloadForecast() {
        val timeoutMs =
            YoModel.remoteConfig.getWeatherDownloadOnUserEntranceTimeoutMs("forecast")
        if (timeoutMs != -1L) {
            val forecastEntry =
                model.location.weather.forecast
            val currentTime = TimeUtil.now()

            val timeLastUpdate = forecastEntry.downloadTimestamp
            if (TimeUtil.isNaN(timeLastUpdate)) return

            if (timeoutMs < (currentTime - timeLastUpdate)) {
                forecastEntry.createLoadTask(false, 5 * 60 * 1000L, false).start()
            }
        }
    }

    /**
     * Any new intent clears the hold first. Only a weather-update intent sets a new one, five
     * minutes (300,000 ms) from now.
     */
    fun onNewIntent(intent: Intent) {
        suppressUntilMs = -1
        if (IntentUtils.isWeatherUpdateIntent(intent)) {
            suppressUntilMs = TimeUtil.now() + (5 * 60 * 1000)
        }
    }

    open fun isPortrait(): Boolean {
        return this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
    }

    private fun logEvent(event: WindowEvent) {
        PreloadReporter.report(event)
    }

    /**
     * Remote timeout is in seconds. With 600 and a display stamp at T, the result stays false
     * until now passes T + 600,000 ms; a missing stamp counts as expired.
     */
    fun isPsiDisplayExpired(): Boolean {
        val currentTime = TimeUtil.now()

        val timeout =
            YoModel.remoteConfig.getLongParameter("psi_display_timeout_sec")
        val psiDisplayTimestamp = AdsSettings.psiDisplayTimestamp
        return TimeUtil.isNaN(psiDisplayTimestamp) || currentTime > (psiDisplayTimestamp + (timeout * 1000))
    }

    /**
     * Stored first, so doStart can apply it if the GL view does not exist yet.
     */
    fun setRenderingEnabled(enabled: Boolean) {
        this.renderingEnabled = enabled
        if (isGlViewCreated) {
            getGlView().setRenderingEnabled(enabled)
        }
    }

    /**
     * Flips HUD visibility on the GL thread; two calls restore the original state.
     */
    fun scheduleFeatureToggle() {
        glThread.post {
            getGlView().controller.isHudVisible = !getGlView().controller.isHudVisible
        }
    }

    /**
     * CLEAR_TOP means an existing alarm list activity in the task is reused instead of stacking a
     * new one.
     */
    private fun scheduleAlarmList() {
        Clock.mainThread().post {
            val intent = Intent(context, AlarmListActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Skip only closes the dialog; Save starts the storage wizard through onSaveDialogClick.
     */
    fun showSaveLandscapeDialog() {
        val title = Translator.translate("Would you like to save the landscape?")
        val message = Translator.translate("Keep the landscape even if YoWindow is uninstalled.")
        AlertDialog.Builder(this.fragment.requireContext())
            .setMessage(message)
            .setTitle(title)
            .setNegativeButton(Translator.translate("Skip"), null)
            .setPositiveButton(Translator.translate("Save") + "...") { dialog: DialogInterface, which: Int ->
                onSaveDialogClick(this, dialog, which)
            }
            .show()
    }

    /**
     * callback always runs on the main thread. It gets true when the overlay, the landscape editor
     * or an open landscape panel consumed Back. The panel lives on the GL thread, so its check and
     * close are posted there and the answer is posted back.
     */
    fun handleBack(callback: (Boolean) -> Unit) {
        Clock.mainThread().assertThread()
        if (this.isReady && overlayController.onBackPressed()) {
            callback.invoke(true)
            return
        }
        if (this.state == YoWindow.State.EDIT_LANDSCAPE) {
            callback.invoke(landscapeEditor.onBackAction())
            return
        }
        glThread.post {
            val panel = windowView.controller.landscapeController.panel
            if (panel.isOpen()) {
                panel.close()
                Clock.mainThread().post {
                    callback.invoke(true)
                }
                return@post
            }
            Clock.mainThread().post {
                callback.invoke(false)
            }
        }
    }

    /** Opens the landscape organizer; callback gets its result. */
    fun openOrganizer(callback: (LandscapeOrganizerResult) -> Unit) {
        (fragment as MainFragment).organizerController.openLandscapeOrganizer(null, callback)
    }

    /**
     * Delegates to the subclass's onWeatherRequested.
     */
    fun requestWeatherRefresh() {
        onWeatherRequested()
    }

    /** Downloads the selected location's weather if it was never downloaded (at start, on selection). */
    fun downloadWeatherIfNeverDownloaded() {
        if (TimeUtil.isNaN(model.location.weather.current.downloadTimestamp)) requestWeatherRefresh()
    }

    abstract fun requestPermissions(permissions: Array<String?>, callback: PermissionCallback)

    protected abstract fun onWeatherRequested()

    /**
     * Licence changes that arrive after dispose are ignored.
     */
    private fun onLicenseChanged() {
        if (isDisposed) return
        updateLicenseUi()
    }

    /**
     * The day count is scheduled first, then the GL UI is refreshed. Both steps run on the GL
     * thread and skip a disposed window.
     */
    private fun updateLicenseUi() {
        scheduleLicenseDaysUpdate()
        glThread.execute(object : SafeRunnable {
            override fun run() {
                if (isDisposed) {
                    return
                }
                getGlView().ui.update()
            }
        })
    }

    /**
     * check throws IllegalStateException when the GL view was not created.
     */
    private fun resumeGlView() {
        check(this.isGlViewCreated)
        getGlView().glSurfaceView.onResume()
    }

    /**
     * Trial requests are ignored unless the fragment is a MainFragment.
     */
    private fun onLandscapeSelected(landscapeId: String, directLink: Boolean) {
        val fragment = this.fragment
        if (fragment !is MainFragment) return

        openLandscapeGuide(landscapeId, directLink)
    }

    /**
     * Throws when the id has no landscape info. guideController must be an AndroidGuideController,
     * which createGuideController guarantees for this class.
     */
    private fun openLandscapeGuide(landscapeId: String, directLink: Boolean) {
        val info = LandscapeInfoCollection.getOrNull(landscapeId)
        if (info == null) throw IllegalStateException("Required value was null.")

        val guideController = guideController as AndroidGuideController
        val task = LandscapeTrialTask(guideController, info.id)
        task.trialDialogShown = directLink
        guideController.runTask(task)
    }

    /**
     * Dialogs resolve the activity lazily through getActivity at each use, not at construction.
     */
    private val dialogs = WindowDialogs { getActivity() }
    private val sessions = WindowSessions(this)

    fun dialogs() = dialogs

    fun sessions() = sessions

    /**
     * Stamps the display time, which isPsiDisplayExpired reads. A loaded native splash wins.
     * Otherwise an interstitial is shown and the buy-unlimited stamp is set, which makes
     * shouldSkipSplashAd hold later splashes until its timeout passes.
     */
    private fun showSplashAd() {
        AdsSettings.timestampPsiDisplay()
        this.splashAdPending = false

        if (YoModel.ad.getNativeSplashOwner().isLoaded) {
            nativeSplashController.openDialog(this.noOpAction)
            return
        }

        getPopupAdController().showYoInterstitial { runAction(this.noOpAction) }
        AdsSettings.timestampPsiBuyUnlimited()
    }

    private fun runAction(action: () -> Unit) {
        action.invoke()
    }

    /**
     * The wizard aims at saving the landscape; once its finish fires, the shared listener may
     * start a storage sync.
     */
    private fun onSaveDialogClick(window: AndroidWindow, dialog: DialogInterface, which: Int) {
        val mainFragment = window.fragment as MainFragment
        val resultController = mainFragment.activityResultController
        val storageWizard = StorageWizard(mainFragment, resultController)
        storageWizard.onFinish.once(window.wizardListener)
        storageWizard.start(WizardGoal.SAVE_LANDSCAPE)
    }

    private fun scheduleLicenseDaysUpdate() {
        val window = this
        // Read on the calling thread before posting, so the GL thread applies the count as it was
        // at call time.
        val limitedDaysCount = YoModel.licenseManager.limitedDaysCount
        window.glThread.post {
            if (window.isDisposed) return@post
            window.model.hud.licenseBadge.setDaysLeft(limitedDaysCount)
        }
    }

    /**
     * Created on first use and cached; dispose nulls it so a later call would build a new one.
     */
    private fun getPopupAdController(): PopupAdController {
        return this.popupAdController ?: PopupAdController(this).also {
            this.popupAdController = it
        }
    }

    /**
     * The splash is skipped when disabled in debug options, or for hostType 1 while a guide task
     * runs. It is also skipped when no native splash is loaded and the buy-unlimited stamp is less
     * than the remote timeout (in seconds) old.
     */
    private fun shouldSkipSplashAd(): Boolean {
        if (DebugOptions.isSplashAdsDisabled) return true

        val splashOwner = YoModel.ad.getNativeSplashOwner()
        if (hostType == 1 &&
            guideController.currentTask != null
        ) return true

        if (!splashOwner.isLoaded) {
            val psiBuyUnlimitedTimestamp: Long =
                AdsSettings.psiBuyUnlimitedTimestamp
            val timeoutSec: Long =
                YoModel.remoteConfig.getLongParameter("psi_buy_unlimited_timeout_sec")
            if (!TimeUtil.isNaN(psiBuyUnlimitedTimestamp)) {
                val currentTime = TimeUtil.now()
                if (currentTime < (psiBuyUnlimitedTimestamp + (timeoutSec * 1000))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Discards the server digest of every stored location, then commits the collection once after
     * the loop.
     */
    private fun discardAllDigests() {
        p("YoWindow.discardDigestsForAllLocations()...")

        val locations = LocationInfoCollection.getMap()
        for (entry in locations.entries) {
            val locationInfo = entry.value as LocationInfo
            val digest = locationInfo.serverInfo
            p("digest discarded: " + digest.id + ", " + digest.name)
            digest.discardDigest()
        }
        LocationInfoCollection.commit()
    }

    /**
     * Reacts to a finished storage wizard, whatever its status, by starting a storage sync when
     * one is required.
     */
    class WizardListener : EventListener<StorageWizard.Result> {

        override fun onEvent(value: StorageWizard.Result) {
            onWizardFinished(value)
        }

        fun onWizardFinished(event: StorageWizard.Result) {
            p("Wizard finished, result=" + event.status)
            if (StorageSyncTask.isRequired()) {
                StorageSyncTask().start()
            }
        }
    }
}
