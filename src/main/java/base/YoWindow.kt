/*
 * Runs a window's lifecycle. create builds the UI and the GL view, lets the subclass make the
 * preload task, and starts that task on a later main-thread turn. Only a successful preload that
 * finishes before disposal leads through doPreloadFinish to doStart. pause and resume only act
 * when the flag changes, and call the subclass hooks in mirrored order. dispose is one-way: it
 * cancels the preload and stops any later start. Subclasses supply every do and create hook.
 */
package base

import app.window.YoPreloadTask
import guidance.GuideController
import rs.core.event.Signal
import rs.lib.mp.ThreadController
import rs.lib.mp.pixi.DisplayObject
import sound.SoundController
import time.Clock
import ui.AndroidRenderer
import view.AndroidGlView
import window.WindowModel
import yo.app.WindowDelegate
import yo.lib.mp.model.ad.BannerController
import yo.lib.mp.model.ad.NativePopupAdController
import yo.lib.mp.model.ad.NativeSplashController

/**
 * The window base. create() makes the UI and the GL view, then runs the preload task made by
 * doCreate on the main thread's next turn; once it has finished the window is ready and starts. pause()/resume() follow the host,
 * dispose() ends the window once.
 */
abstract class YoWindow(val clientItem: String) {
    companion object {
        var isDebug = false
    }

    enum class State { NORMAL, EDIT_LANDSCAPE }

    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: WindowDelegate
    lateinit var renderer: AndroidRenderer
    lateinit var ui: WindowUi
        private set
    val model = WindowModel()
    lateinit var windowView: AndroidGlView
        private set
    /** The GL thread; one thread here, so posted work runs at once. */
    val glThread = ThreadController()
    var state = State.NORMAL
    /** 1 for the app's main window, 2 for a window hosted elsewhere. */
    var hostType = 1
    var isReady = false
        private set
    var isPaused = false
        private set
    var isFinishing = false
    var isCreated = false
        private set
    var isDisposed = false
        private set
    var isGlViewCreated = false
        private set
    var hasSound = true
    var preloadTask: YoPreloadTask? = null
    val startEvent = Signal()
    val overlayController = OverlayController()
    val landscapeEditor = LandscapeEditor(this)
    /**
     * Built by the subclass hook on first access, not during construction.
     */
    val guideController: GuideController by lazy { createGuideController() }
    val nativeSplashController = NativeSplashController()
    var nativePopupAdController: NativePopupAdController? = null
    var overlayNode: DisplayObject? = null
    val soundController = SoundController()

    fun create() {
        // create runs at most once and never after dispose; a repeated call, or a call on a
        // disposed window, throws IllegalStateException.
        check(!isCreated && !isDisposed)
        isCreated = true
        ui = createWindowUi()
        windowView = AndroidGlView(this)
        isGlViewCreated = true
        // Made before doCreate, so the subclass hook can already use the popup ad controller.
        nativePopupAdController = createNativePopupAdController()
        doCreate()
        // doCreate must set preloadTask; if it is still null here, checkNotNull throws.
        val task = checkNotNull(preloadTask)
        task.onFinishSignal.add {
            // A failed or cancelled preload, or one that finishes after dispose, leaves isReady
            // false and never starts the window.
            if (task.isSuccess && !isDisposed) onPreloadFinish()
        }
        // The preload runs on the main thread's next turn, after the GL view's stage has set up.
        Clock.mainThread().post {
            // If the window is disposed between posting and this run, the task is never started.
            if (!isDisposed) task.start()
        }
    }

    /**
     * The order matters: the subclass finishes its preload work before isReady turns true, then
     * the trial notice runs, then doStart.
     */
    private fun onPreloadFinish() {
        doPreloadFinish()
        isReady = true
        doNotifyLandscapeTrialIfRequired()
        doStart()
    }

    fun pause() {
        // A repeated pause is ignored; the window deactivates before the subclass pauses, the
        // reverse of resume.
        if (isPaused) return
        isPaused = true
        doDeactivate()
        doPause()
    }

    fun resume() {
        // Only a paused window resumes; the subclass resumes before the window reactivates.
        if (!isPaused) return
        isPaused = false
        doResume()
        doActivate()
    }

    fun pickImage(imageSource: PhotoImport.ImageSource) = doPickImage(imageSource)

    open fun showPopupAd() {
    }

    open fun dispose() {
        // Only the first call acts; later calls return at once, so the preload is cancelled at
        // most once.
        if (isDisposed) return
        isDisposed = true
        isCreated = false
        isReady = false
        preloadTask?.cancel()
    }

    protected abstract fun doCreate()
    protected abstract fun doPreloadFinish()
    protected abstract fun doNotifyLandscapeTrialIfRequired()
    protected abstract fun doStart()
    protected abstract fun doPause()
    protected abstract fun doResume()
    protected abstract fun doActivate()
    protected abstract fun doDeactivate()
    protected abstract fun doPickImage(imageSource: PhotoImport.ImageSource)
    protected abstract fun createBannerController(): BannerController
    protected abstract fun createGuideController(): GuideController
    protected abstract fun createNativePopupAdController(): NativePopupAdController
    protected abstract fun createWindowUi(): WindowUi
}
