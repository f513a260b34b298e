/*
 * Hosts the main window in a fragment and connects it to the landscape organizer, landscape
 * imports, activity results, permission requests and location search. onCreateView builds the root
 * view with the container the organizer controller uses, creates the window and starts a purge of
 * the cache's tmp folder; the lifecycle callbacks then create, resume, pause and dispose the
 * window. Imports run as a LandscapeImportTask whose finish listener loads the imported landscape
 * and selects it for the current location. Picked files and photos come back through launchForUri
 * on the first activity-result controller, and permission results go to the single callback stored
 * by requestPermissions.
 */
package app.main

import activityresult.ActivityResultController
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.window.AndroidWindow
import app.main.LandscapeImportTask
import files.FilePurgeManager
import java.io.File
import landscapeload.LandscapeLoadTask
import permission.PermissionCallback
import permissionutil.Permissions
import platform.Platform
import rs.core.event.EventListener
import rs.core.p
import rs.core.severe
import rs.core.task.Task
import rs.core.task.TaskBuilder
import rs.core.task.TaskEvent
import search.LocationSearch
import search.LocationSearchResult
import ui.Auth
import ui.LocationPermissionCallback
import viewmodel.PermissionDialogState
import viewmodel.WindowTransitionState
import stationmodel.StationData
import stationmodel.StationViewModel
import yo.app.R
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection

class MainFragment : Fragment() {
    /**
     * These three function classes hold the fragment and pass each location-search callback to the
     * matching private method.
     */
    private class LocationSearchFinishFunction(
        private val receiver: MainFragment
    ) : (LocationSearchResult) -> Unit {
        override fun invoke(result: LocationSearchResult) {
            receiver.onLocationSearchFinish(result)
        }
    }


    private class OpenActivityFromSearchFunction(
        private val receiver: MainFragment
    ) : (WindowTransitionState) -> Unit {
        override fun invoke(state: WindowTransitionState) {
            receiver.onOpenActivityFromLocationSearch(state)
        }
    }

    private class PermissionRequestedFunction(
        private val receiver: MainFragment
    ) : (PermissionDialogState) -> Unit {
        override fun invoke(state: PermissionDialogState) {
            receiver.onLocationSearchPermissionRequested(state)
        }
    }

    /**
     * Builds the import task for a URI and attaches the listener that acts when it finishes.
     */
    private class LandscapeImportTaskBuilder(
        private val uri: Uri,
        private val fragment: MainFragment
    ) : TaskBuilder {
        override fun build(): Task {
            val url = uri.toString()
            val task = LandscapeImportTask(url)
            task.onFinishSignal.addListener(LandscapeImportFinishListener(task, fragment))
            return task
        }
    }

    private class LandscapeImportFinishListener(
        private val task: LandscapeImportTask,
        private val fragment: MainFragment
    ) : EventListener<TaskEvent> {
        /**
         * A null landscape id is logged as an error and checked first, before cancellation. A
         * running load is cancelled, the imported landscape loads without progress, and the
         * selection for the current location is posted to the thread controller, which skips it if
         * the fragment has been destroyed by then.
         */
        override fun onEvent(value: TaskEvent) {
            val landscapeId = task.getLandscapeId()
            if (landscapeId == null) {
                severe("landscape import error")
                return
            }
            if (task.isCancelled || fragment.isDestroyed()) {
                return
            }
            val previousTask = fragment.landscapeLoadTask
            if (previousTask != null && previousTask.isRunning) {
                previousTask.cancel()
            }
            p("MainFragment", "importing landscape finished - $landscapeId")
            val landscapeContext = fragment.getMainController().getStageController().getStage().getLandscapeHost().getLandscapeContext()
            val loadTask = LandscapeLoadTask(landscapeContext, landscapeId)
            fragment.landscapeLoadTask = loadTask
            loadTask.showProgress = false
            fragment.getMainController().getStageController().getTaskQueue().add(loadTask, true)
            Platform.getInstance().getThreadController().post {
                if (fragment.isDestroyed()) {
                    return@post
                }
                val location = fragment.getMainController().getLocationController().getLocation()
                val landscapeManager = YoModel.landscapeManager
                val locationId = location.getId()
                // The current location must have an id, or checkNotNull throws.
                checkNotNull(locationId)
                landscapeManager.selectLandscape(locationId, landscapeId)
            }
        }
    }

    private class EmptyListener : EventListener<Any?> {
        override fun onEvent(value: Any?) {}
    }

    private class LocationPermissionResultCallback(
        private val state: PermissionDialogState
    ) : PermissionCallback() {
        /**
         * An empty result array counts as not granted: [GRANTED] gives true, [] gives false. The
         * raw results are passed on after the flag is set.
         */
        override fun onResult(grantResults: IntArray) {
            val callback = state.callback as LocationPermissionCallback
            callback.setGranted(grantResults.isNotEmpty() && Permissions.isAllGranted(grantResults))
            callback.onResult(grantResults)
        }
    }

    private class FilePurgeFinishListener : EventListener<TaskEvent> {
        override fun onEvent(value: TaskEvent) {
            p("FilePurgeManager.runningFileTasks.finish")
        }
    }

    private class SignInListener : EventListener<Auth.SignInEvent> {
        override fun onEvent(value: Auth.SignInEvent) {
            p("onSignIn()")
        }
    }

    /** The window, from the view's creation on. */
    var winOrNull: AndroidWindow? = null
        private set
    /**
     * Throws IllegalStateException when read before onCreateView has set the window.
     */
    val win: AndroidWindow
        get() = checkNotNull(winOrNull) { "no window before the view is created" }
    var landscapeLoadTask: LandscapeLoadTask? = null
    val activityResultController = ActivityResultController(1)
    val activityResultController2 = ActivityResultController(2)
    val shareController = ShareController(this)
    val organizerController = LandscapeOrganizerController(this)
    /**
     * Set in onDestroy; the import finish listener checks it, both when the task finishes and in
     * its posted step.
     */
    private var destroyed = false
    /**
     * Only one permission request is tracked; a new request replaces a callback that is still
     * waiting.
     */
    private var permissionCallback: PermissionCallback? = null
    /**
     * The latest import, cancelled in onDestroy.
     */
    private var landscapeImportTask: LandscapeImportTask? = null
    val auth = Auth()

    /**
     * The child container with the landscape_organizer_container id is where
     * LandscapeOrganizerController finds and adds its fragment, so it has to exist before any
     * organizer call.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FrameLayout(requireContext())
        component.AppComponent.context = requireContext().applicationContext
        view.addView(FrameLayout(requireContext()).apply { id = R.id.landscape_organizer_container })
        val win = MainWindow(this, view)
        win.container = view
        // A cold start shows the splash ad, unless its rules skip it.
        win.setSplashAdPending(savedInstanceState == null)
        winOrNull = win
        // The source reads the window's current weather data on each call, not once here.
        StationViewModel.source = { StationData.from(win.weatherLoading.current.data) }
        auth.onSignIn.add(SignInListener())
        // A purge of cacheDir/tmp starts on each view creation; its finish is only logged.
        val purge = FilePurgeManager(File(requireContext().cacheDir, "tmp")).runningFileTasks
        purge.onFinishSignal.add(FilePurgeFinishListener())
        purge.start()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        win.create()
        // The launch intent is handled only on a fresh start; after a restore, handling it again
        // would start a second import of the same file.
        if (savedInstanceState == null) handleIntent(requireActivity().intent)
        // On each window start a held-back organizer result is applied before a restored organizer
        // is shown again.
        win.startEvent.add { organizerController.applyPendingResult(); organizerController.restorePending() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only a restore rebinds the organizer and hides one that was left open.
        if (savedInstanceState != null) organizerController.onRestoreState()
    }

    override fun onResume() {
        super.onResume()
        win.resume()
    }

    override fun onPause() {
        // Recorded before the pause, so the window's pause can see whether the activity is
        // finishing.
        win.isFinishing = requireActivity().isFinishing
        win.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Organizer listeners are dropped while the window still exists, and only then is the
        // window disposed.
        organizerController.onDestroyView()
        win.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        destroyed = true
        // Cancels the latest import; its finish listener also returns early for a destroyed
        // fragment.
        landscapeImportTask?.cancel()
        super.onDestroy()
    }

    fun isDestroyed() = destroyed

    /**
     * False until the window exists and reports ready; applyResult holds results back while it is
     * false.
     */
    fun isAppReady() = winOrNull?.isReady == true

    fun getMainController() = win.getGlView().controller

    /** A native window opens over the app: the landscape stops rendering until it closes. */
    fun onBeforeNativeWindowOpen2() {
        win.setRenderingEnabled(false)
    }

    /**
     * Closing a popup and closing a native activity both turn rendering back on.
     */
    fun onAfterNativePopupClosed2() {
        win.setRenderingEnabled(true)
    }

    fun onAfterNativeActivityClosed2() {
        win.setRenderingEnabled(true)
    }

    /** Picks a shared landscape file and imports it. */
    fun openSharedLandscape() {
        // Any MIME type can be picked; only a successful pick that returns a URI starts an import.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        launchForUri(intent) { uri -> importLandscape(uri) }
    }

    /** A VIEW intent with a landscape file imports it. */
    fun handleIntent(intent: Intent) {
        if (intent.action == Intent.ACTION_VIEW) intent.data?.let { importLandscape(it) }
    }

    /** Imports a landscape file, or a photo as a picture landscape; a destroyed fragment cancels the import. */
    private fun importLandscape(uri: Uri, photo: Boolean = false) {
        // Each call starts a new task and replaces the stored reference; an earlier import isn't
        // cancelled here.
        val task = LandscapeImportTaskBuilder(uri, this).build() as LandscapeImportTask
        task.isPhoto = photo
        landscapeImportTask = task
        task.start()
    }

    /** Selects the landscape for the window's location; the window shows it, and the trial of a locked one. */
    fun selectLandscape(landscapeId: String) {
        // The window's location must have an id, or checkNotNull throws. An id with no landscape
        // info stops after the load; a locked landscape also opens its trial.
        YoModel.landscapeManager.selectLandscape(checkNotNull(win.model.location.getId()), landscapeId)
        loadSelectedLandscape()
        val info = LandscapeInfoCollection.getOrNull(landscapeId) ?: return
        if (YoModel.landscapeManager.isLocked(info)) getMainController().navigation.showLandscapeTrial(landscapeId, false)
    }

    /** Loads the landscape selected for the window's location into the window's landscape context. */
    fun loadSelectedLandscape() {
        val id = YoModel.landscapeManager.resolveLandscapeIdForLocationId(checkNotNull(win.model.location.getId()))
        getMainController().getStageController().getTaskQueue().add(LandscapeLoadTask(getMainController().landscapeController.getLandscapeContext(), id), true)
    }

    /** Starts a location search whose result, activities and permission requests come here. */
    fun startLocationSearch() = LocationSearch(LocationSearchFinishFunction(this), OpenActivityFromSearchFunction(this), PermissionRequestedFunction(this))

    /** Picks a photo for a new landscape: it is imported as a picture landscape. */
    fun openPhotoPicker() {
        launchForUri(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")) { uri -> importLandscape(uri, photo = true) }
    }

    /**
     * The listener is registered before the launch and fires once. args[0] is the success flag and
     * args[1] the returned Intent, and the callback runs only when the flag is true and the intent
     * carries a URI.
     */
    private fun launchForUri(intent: Intent, callback: (Uri) -> Unit) {
        activityResultController.onActivityResult.once { event ->
            val uri = (event.args[1] as Intent?)?.data
            if (event.args[0] as Boolean && uri != null) callback(uri)
        }
        activityResultController.launch(this, intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The first controller gets the result, and the second only when the first doesn't take
        // it.
        if (!activityResultController.onResult(requestCode, resultCode, data)) {
            activityResultController2.onResult(requestCode, resultCode, data)
        }
    }

    /**
     * Null entries are dropped from the array before the request.
     */
    fun requestPermissions(permissions: Array<String?>, callback: PermissionCallback) {
        permissionCallback = callback
        @Suppress("DEPRECATION")
        requestPermissions(permissions.filterNotNull().toTypedArray(), 3)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The request code isn't checked. The callback is cleared before it runs, so it can start
        // a new request, and a result that arrives with no request waiting is ignored.
        val callback = permissionCallback ?: return
        permissionCallback = null
        callback.onResult(grantResults)
    }

    private fun onLocationSearchFinish(result: LocationSearchResult) {
        // A null location id leaves the selection as it is; otherwise the location is selected and
        // the window is asked to download its weather.
        result.locationId?.let { YoModel.locationManager.selectedId = it; win.downloadWeatherIfNeverDownloaded() }
    }

    private fun onOpenActivityFromLocationSearch(state: WindowTransitionState) {
        startActivity(state.intent)
    }

    private fun onLocationSearchPermissionRequested(state: PermissionDialogState) {
        // The result goes through LocationPermissionResultCallback, which sets the granted flag
        // before passing the results on.
        win.requestPermissions(state.permissions, LocationPermissionResultCallback(state))
    }
}
