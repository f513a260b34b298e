/*
 * Runs the share flow for the main screen. share() builds a map of option keys to localized
 * labels, then either starts a screenshot share directly when there is only one option, or shows a
 * chooser that routes to a screenshot, a square screenshot, a landscape file or a landscape link.
 * A screenshot share runs ScreenshotTask, which combines a forecast text task, a screenshot export
 * task and, for some landscapes, a short link task. screenshotListener then builds the subject and
 * text and opens the system chooser. The sharing flag and progressDialog are shared state:
 * beginSharing sets both, showError clears both, and share() refuses to start while sharing is
 * true.
 */
package app.main

import weather.WeatherText
import i18n.DateNames
import i18n.LocalizedStrings
import device.DeviceProfile
import time.TimeUtil
import component.AppComponent
import clock.Clock
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import rs.core.MpLogger
import rs.core.p
import rs.core.RsError
import rs.core.event.EventListener
import rs.core.task.CompositeTask
import rs.core.task.RsTask
import rs.core.task.TaskEvent
import yo.lib.mp.model.StoreUtil
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.LandscapeServer
import yo.lib.mp.model.landscape.NativeLandscapeIds
import yo.host.worker.WorkerExecutors
import activityresult.ActivityResultController
import debug.ThreadChecks
import fileshare.LandscapeFileSharing
import forecast.ForecastSnapshot
import reporting.ErrorReporter
import screenshot.ExportScreenshotFileTask
import store.Store
import store.StoreInfo
import units.UnitFormatter
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink

class ShareController(private val fragment: MainFragment) {
    /**
     * Sharing in progress.
     */
    private var sharing = false
    /**
     * At most one progress dialog exists, because showProgressDialog returns early while this is
     * non-null; dismissProgressDialog nulls it so the next share can show a new one.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Task that the dialog's cancel action cancels. Only startScreenshotTask sets it, after the
     * task has started, and nothing here clears it.
     */
    private var activeTask: RsTask? = null
    /**
     * Export target used by both shareScreenshot and ScreenshotTask, so each screenshot share
     * writes to the same cache location.
     */
    private val screenshotUrl = "cache://yowindow_screenshot.jpg"
    /**
     * Render mode passed to the export task and, through paintScreenshotStage, to the renderer.
     * Share paths set it to 1, and the square option sets it to 2 only on a phone in portrait. It
     * must be set before a ScreenshotTask is built, because its init reads it.
     */
    private var shareMode = 1

    /**
     * Handles the end of the whole screenshot share. A cancelled task only ends the share: the
     * dialog reference is dropped and sharing cleared, so a later share runs again.
     */
    private val screenshotListener = object : RsTask.FinishCallback {
        override fun onFinish(event: TaskEvent) {
            val task = event.task as ScreenshotTask
            if (task.isCancelled) {
                showError(null)
                return
            }
            // showError also runs on success, because it dismisses the dialog and clears sharing;
            // only a non-null error adds a toast.
            val error = task.error
            showError(error)
            if (error != null) {
                return
            }
            val description = checkNotNull(task.descriptionTask.text)
            val info = checkNotNull(fragment.win.locationModel.location.info)
            val locationName = info.name
            val title = LocalizedStrings.get("YoWindow Weather") + ": " + locationName
            // The store download link stays in place unless a short link task exists and
            // succeeded. That task is not created for local landscapes or for the store excluded
            // in doInit.
            var landscapeUrl = StoreUtil.getShortDownloadFreeUrl()
            val shortLinkTask = task.shortLinkTask
            if (shortLinkTask != null && shortLinkTask.isSuccess) {
                landscapeUrl = checkNotNull(shortLinkTask.url)
            }
            // The share text is the forecast description, a newline, then the localized download
            // prompt, a space and the chosen link.
            val extra = description + "\n" + LocalizedStrings.get("Download YoWindow Weather") + " " + landscapeUrl
            // The exported file's url becomes the stream Uri of the image share intent.
            val fileUrl = checkNotNull(task.exportTask.url)
            val uri = Uri.parse(fileUrl)
            launchShareIntent(uri, title, extra)
        }
    }

    /**
     * Cancelling the progress dialog cancels the active task; screenshotListener treats a
     * cancelled task by only resetting the share state.
     */
    private val cancelListener = DialogInterface.OnCancelListener {
        activeTask?.cancel()
    }

    private var finishRequested = false

    /**
     * A second call while a dialog is shown does nothing. The dialog can be cancelled, and
     * cancelling routes to cancelListener.
     */
    private fun showProgressDialog() {
        if (progressDialog != null) return
        val builder = AlertDialog.Builder(hostActivity)
        builder.setMessage(LocalizedStrings.get("Please wait...")).setCancelable(true).setTitle("YoWindow")
        builder.setOnCancelListener(cancelListener)
        val dialog = builder.create()
        dialog.show()
        progressDialog = dialog
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Ends the current share whatever its outcome: it hides the dialog and clears sharing so
     * share() accepts the next request; a non-null error also shows a short toast.
     */
    private fun showError(e: RsError?) {
        dismissProgressDialog()
        sharing = false
        if (e != null) {
            Toast.makeText(fragment.activity, LocalizedStrings.get("Error"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * requireActivity throws when the fragment is not attached, so dialogs built from this need an
     * attached fragment.
     */
    private val hostActivity: Activity
        get() = fragment.requireActivity()

    /**
     * showError undoes both of these steps.
     */
    private fun beginSharing() {
        sharing = true
        showProgressDialog()
    }

    /**
     * A LinkedHashMap keeps insertion order, so the chooser lists square (phone in portrait only),
     * then screenshot, then landscape file (picture landscapes only). Screenshot is always
     * present, so a size of 1 means it is the only option.
     */
    private fun buildShareOptions(): Map<String?, String?> {
        val map: MutableMap<String?, String?> = LinkedHashMap()
        val orientation = fragment.resources.configuration.orientation
        if (DeviceProfile.isPhone() && orientation == Configuration.ORIENTATION_PORTRAIT) {
            map.put(SHARE_TYPE_SQUARE, LocalizedStrings.get("Square"))
        }
        map.put(SCREENSHOT, LocalizedStrings.get("Screenshot"))
        val landscapeInfo = fragment.getMainController().landscapeController.landscape.requireInfo()
        if (landscapeInfo.manifest.type == "picture") {
            map.put(SHARE_TYPE_FILE, LocalizedStrings.get("Landscape file"))
        }
        return map
    }

    private fun showShareChooser(optionMap: Map<String?, String?>) {
        val orientation = fragment.resources.configuration.orientation
        val landscapeInfo = fragment.getMainController().landscapeController.landscape.requireInfo()
        val id = checkNotNull(landscapeInfo.id)
        // Local and content-URL landscapes are shared as a file; any other id is shared as a link
        // to its file on the landscape server.
        val isLocal = LandscapeInfo.isLocal(id) || LandscapeInfo.isContentUrl(id)
        val builder = AlertDialog.Builder(fragment.activity)
        builder.setTitle(LocalizedStrings.get("Share"))
        // Keys and labels are copied from the same map in the same order, so the clicked index
        // "which" picks the matching key.
        val keys: Array<String?> = optionMap.keys.toTypedArray()
        builder.setItems(optionMap.values.toTypedArray<CharSequence?>()) { dialog, which ->
            val key = keys[which]
            if (SHARE_TYPE_FILE == key) {
                if (isLocal) {
                    showProgressDialog()
                    val task = createFileTask(landscapeInfo)
                    // The dialog is dismissed on finish whatever the outcome, and the file intent
                    // launches only if the task produced one. This path never sets sharing.
                    task.onFinishSignal.once { event ->
                        dismissProgressDialog()
                        val intent = task.intent
                        if (intent != null) {
                            shareLandscapeFile(intent)
                        }
                    }
                    task.start()
                } else {
                    shareLandscapeLink(landscapeInfo)
                }
            } else if (SHARE_TYPE_SQUARE == key) {
                shareMode = 1
                // square makes sense for portrait screen orientation only
                if (DeviceProfile.isPhone() && orientation == Configuration.ORIENTATION_PORTRAIT) shareMode = 2
                startScreenshotTask()
            } else if (SCREENSHOT == key) {
                shareMode = 1
                startScreenshotTask()
            }
        }
        builder.show()
    }

    /**
     * Wraps an image/jpeg ACTION_SEND carrying subject, stream and text in a system chooser.
     * onBeforeNativeWindowOpen2 runs before launch, and a one-shot result listener calls
     * onAfterNativePopupClosed2 only when the result's first argument is true.
     */
    private fun launchShareIntent(uri: Uri?, title: String?, extra: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("image/jpeg")
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TEXT, extra)
        val extraIntents = ArrayList<Intent>()
        val selectorIntent = Intent.createChooser(intent, LocalizedStrings.get("Share"))
        selectorIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toTypedArray())

        p("openSharingScreenshotIntent(), before native-window open")
        fragment.onBeforeNativeWindowOpen2()

        val controller = fragment.activityResultController2
        controller.onActivityResult.addOnce(object : EventListener<ActivityResultController.ResultEvent> {
            override fun onEvent(value: ActivityResultController.ResultEvent) {
                if (value.args[0] as Boolean) {
                    fragment.onAfterNativePopupClosed2()
                }
            }
        })
        controller.launch(fragment, selectorIntent)
    }

    /**
     * Painter callback given to every export task created here: it applies shareMode, invalidates,
     * renders the stage once, then sets the render mode back to 0.
     */
    private fun paintScreenshotStage() {
        val host = fragment.win.stageHost
        val renderEngine = host.renderer
        renderEngine.setRenderMode(shareMode)
        renderEngine.invalidate()
        val stageRenderer = host.stageRenderer
        stageRenderer.render()
        renderEngine.setRenderMode(0)
    }

    /**
     * Launches a prepared file-share intent after checking that the current landscape is a picture
     * and that its id does not start with http; either failed check throws.
     */
    private fun shareLandscapeFile(intent: Intent) {
        ThreadChecks.checkMainThread()
        val landscapeInfo = fragment.getMainController().landscapeController.landscape.requireInfo()
        check(landscapeInfo.manifest.type == "picture") { "Not a picture" }
        val landscapeId = checkNotNull(landscapeInfo.id)
        if (landscapeId.startsWith("http")) {
            throw IllegalStateException("Do not share remote landscapes as a file anymore")
        }

        val controller = fragment.activityResultController2
        controller.onActivityResult.addOnce(object : EventListener<ActivityResultController.ResultEvent> {
            override fun onEvent(value: ActivityResultController.ResultEvent) {
                if (value.args[0] as Boolean) {
                    fragment.onAfterNativePopupClosed2()
                }
            }
        })
        controller.launch(fragment, intent)
    }

    /**
     * The subject joins the localized app name, the landscape label and, when present, the
     * manifest name with " | ". For a manifest name Beach, it ends with " | Beach". The plain and
     * HTML bodies both point to the download page and to landscape.yla under the server base URL
     * and the landscape's short id.
     */
    private fun shareLandscapeLink(landscapeInfo: LandscapeInfo) {
        ThreadChecks.checkMainThread()
        val localizedLandscapePart: String = LocalizedStrings.get("Landscape")
        var subject = LocalizedStrings.get("YoWindow Weather") + " | " + localizedLandscapePart

        val manifest = landscapeInfo.manifest
        val originalName = manifest.name
        if (originalName != null) subject = subject + " | " + originalName

        val landscapeId = checkNotNull(landscapeInfo.id)
        val shortId = LandscapeServer.getShortId(landscapeId)
        val landscapeFileUrl = LandscapeServer.getLandscapeBaseUrl() + "/" + shortId + "/landscape.yla"

        val text = LocalizedStrings.get("YoWindow Weather app required to open the landscape.") + "\n" +
                LocalizedStrings.get("Download YoWindow Weather") + " https://share.example/download\n" +
                LocalizedStrings.get("Landscape file") + " " + landscapeFileUrl + "\n        \n"

        val html = """
            ${LocalizedStrings.get("YoWindow Weather app required to open the landscape.")}
            <br/><a href="https://share.example/download">${LocalizedStrings.get("Download YoWindow Weather")}</a>
            <br/>
            <br/><a href="$landscapeFileUrl">${LocalizedStrings.get("Landscape file")}</a>
            """.trimIndent()

        val title = LocalizedStrings.get("Share")

        val intent = Intent()
        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.putExtra(Intent.EXTRA_HTML_TEXT, html)
        intent.setType("text/plain")
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK

        val controller = fragment.activityResultController2
        controller.onActivityResult.addOnce(object : EventListener<ActivityResultController.ResultEvent> {
            override fun onEvent(value: ActivityResultController.ResultEvent) {
                if (value.args[0] as Boolean) {
                    fragment.onAfterNativePopupClosed2()
                }
            }
        })
        val selectorIntent = Intent.createChooser(intent, title)
        controller.launch(fragment, selectorIntent)
    }

    /**
     * Exports a screenshot without the description or short link tasks and shares it with the
     * caller's subject and message. Unlike share(), it does not check the sharing flag, and it
     * does not set activeTask.
     */
    fun shareScreenshot(subject: String, message: String) {
        val task = fragment.win.screenshotExporter.createExportTask(url = screenshotUrl, mode = shareMode, painterCallback = this::paintScreenshotStage)
        task.setForSharing(true)
        task.onFinishCallback = object : RsTask.FinishCallback {
            override fun onFinish(event: TaskEvent) {
                val exportTask = event.task as ExportScreenshotFileTask
                if (exportTask.isCancelled) {
                    return
                }
                val error = exportTask.error
                showError(error)
                if (error != null) {
                    return
                }
                val url = checkNotNull(exportTask.url)
                val uri = Uri.parse(url)
                launchShareIntent(uri, subject, message)
            }
        }
        beginSharing()
        task.start()
    }

    fun setFinishRequested() {
        finishRequested = true
    }

    /**
     * Must run on the clock thread. A request made while sharing only logs and returns. With a
     * single option the screenshot is shared directly in mode 1; otherwise the user picks from the
     * chooser.
     */
    fun share() {
        Clock.getInstance().assertThread()
        if (sharing) {
            rs.core.severe("Share requested while sharing, skipped")
            return
        }
        val map = buildShareOptions()
        if (map.size == 1) {
            shareMode = 1
            startScreenshotTask()
        } else {
            showShareChooser(map)
        }
    }

    /**
     * The landscape comes from the one assigned to the current moment's location, not from the
     * landscape controller that the chooser reads. checkNotNull throws if the collection has no
     * entry for that id.
     */
    fun startScreenshotTask() {
        beginSharing()
        val momentModel = AppComponent.model.momentModel
        val landscapeId = YoModel.landscapeManager.resolveLandscapeIdForLocationId(momentModel.locationId)
        val landscapeInfo = checkNotNull(LandscapeInfoCollection.getOrNull(landscapeId))
        val task = ScreenshotTask(landscapeInfo)
        task.onFinishCallback = screenshotListener
        task.start()
        activeTask = task
    }

    /**
     * Composite of the description and export tasks plus an optional short link task. The export
     * task is created at construction, so shareMode at that moment fixes the export mode.
     */
    private inner class ScreenshotTask(private val landscapeInfo: LandscapeInfo) : CompositeTask() {
        var shortLinkTask: ShortLinkTask? = null
        val descriptionTask = DescriptionTask()
        val exportTask: ExportScreenshotFileTask

        init {
            exportTask = fragment.win.screenshotExporter.createExportTask(url = screenshotUrl, mode = shareMode, painterCallback = this@ShareController::paintScreenshotStage)
            exportTask.setForSharing(true)
        }

        override fun doInit() {
            add(descriptionTask)
            add(exportTask)
            // The short link task is added only for stores other than the excluded one, and only
            // for remote or native landscape ids; unlike the other two children, it is added with
            // the extra true argument.
            if (StoreInfo.store != Store.HUAWEI) {
                val landscapeId = checkNotNull(landscapeInfo.id)
                if (LandscapeInfo.isRemote(landscapeId) || LandscapeInfo.isNative(landscapeId)) {
                    val shortLinkTask = ShortLinkTask(landscapeInfo)
                    add(shortLinkTask, true)
                    this.shortLinkTask = shortLinkTask
                }
            }
        }

        /**
         * Waits until weather loading is ready, builds the text in that callback, then finishes
         * through a post to the clock thread. A cancel before the callback skips the text, and a
         * cancel before the post skips done().
         */
        inner class DescriptionTask : RsTask() {
            var text: String? = null

            override fun doStart() {
                val win = fragment.win
                win.weatherLoading.whenReady {
                    if (isCancelled) return@whenReady
                    text = buildForecastText(win.locationModel.snapshot)

                    Clock.getInstance().post {
                        if (isCancelled) return@post
                        done()
                    }
                }
            }

            /**
             * Starts from the location title. For a non-live moment it uses the today or tomorrow
             * phrasing, or, for a later day, adds the weekday and day of month; that later-day
             * form uses the month sentence when season info contains the day, else "Title,
             * Wednesday 14". With weather data, trimIndent drops the raw string's blank first and
             * last lines, so a newline followed by the temperature and ", description" is
             * appended.
             */
            private fun buildForecastText(snapshot: ForecastSnapshot): String {
                val moment = snapshot.moment
                val location = snapshot.location
                var text: String = location.info.title
                if (!moment.isLive()) {
                    if (moment.isToday()) {
                        // todays weather
                        text = LocalizedStrings.format("Today in {0} (forecast)", text)
                    } else if (moment.isTomorrow()) {
                        // tomorrows weather
                        text = LocalizedStrings.format("Tomorrow in {0} (forecast)", text)
                    } else {
                        // weekdays weather
                        val time = moment.localTime
                        val day = moment.time
                        val weekday = DateNames.getWeekdayNames()[TimeUtil.getWeekday(time)]
                        val dayOfMonth = TimeUtil.getDayOfMonth(time)
                        val date = "$weekday $dayOfMonth"
                        val seasonInfo = location.weather.forecast.seasonInfo
                        text = if (seasonInfo != null && seasonInfo.contains(day)) {
                            LocalizedStrings.format(
                                    "Weather forecast for {0} in {1}",
                                    DateNames.getMonthNames()[TimeUtil.getMonth(time) - 1] + " (" + date + ")",
                                    text)
                        } else {
                            "$text, $date"
                        }
                    }
                }
                val today = snapshot.weather
                if (today.hasData) {
                    val temperature = today.temperature
                    var todays = ""
                    val hasTemperature = temperature.hasValue()
                    // temperature
                    if (hasTemperature) todays += UnitFormatter.format("temperature", temperature.value, true)
                    // description of weather instance
                    val description = if (today.sky.description.hasValue()) ", " + WeatherText.formatDescription(today) else ""
                    text += """

                ${todays + description}
                """.trimIndent()
                }
                return text
            }
        }

    }

    /**
     * The link request is built when this task is constructed, so it is already running before
     * doStart, which only attaches a completion listener. A failure finishes with a localized
     * error; on success, url holds the short link as text.
     */
    inner class ShortLinkTask(private val landscapeInfo: LandscapeInfo) : RsTask() {
        private val landscapeId: String
        private val task: Task<ShortDynamicLink>
        var url: String? = null

        init {
            landscapeId = checkNotNull(landscapeInfo.id)
            task = createShortLink(landscapeId)
        }

        override fun doStart() {
            // The listener is not bound to the host activity, so the task finishes even when that
            // activity stops meanwhile.
            task.addOnCompleteListener { task ->
                if (isCancelled) return@addOnCompleteListener

                if (!task.isSuccessful) {
                    val error = RsError("error", LocalizedStrings.get("Error"))
                    errorFinish(error)
                    return@addOnCompleteListener
                }

                val shortLink = task.result?.shortLink
                val flowchartLink = if (MpLogger.rd) task.result?.previewLink else null
                url = shortLink.toString()

                done()
            }
        }

    }

    companion object {
        private const val SCREENSHOT = "screenshot"

        /**
         * Square image for sharing.
         */
        private const val SHARE_TYPE_SQUARE = "square"

        /**
         * Landscape file sharing.
         */
        private const val SHARE_TYPE_FILE = "file"

        /**
         * Builds a share intent for the landscape's content Uri, obtained under the export task's
         * file provider authority.
         */
        fun createFileIntent(context: Context, landscapeInfo: LandscapeInfo): Intent {
            return LandscapeFileSharing.createShareIntent(LandscapeFileSharing.getShareUri(context, landscapeInfo, ExportScreenshotFileTask.AUTHORITY))
        }

        /**
         * The coroutine runs on the main scope, while the completion listener runs on a background
         * executor and signals a one-slot channel. Capacity 1 lets trySend succeed even before
         * receive suspends. Once the task completes, reading task.result throws if the task
         * failed; that error is reported and null is returned.
         */
        fun fetchShortLinkAsync(landscapeId: String): Deferred<Uri?> {
            return MainScope().async {
                // promise is used to await for returned from callback task
                val promise = Channel<Unit>(1)

                val task: Task<ShortDynamicLink> = createShortLink(landscapeId)
                val completeListener = OnCompleteListener<ShortDynamicLink> {
                    promise.trySend(Unit)
                }
                task.addOnCompleteListener(WorkerExecutors.background(), completeListener)
                // wait for short link result initialization
                promise.receive()
                try {
                    return@async task.result.shortLink
                } catch (t: Exception) {
                    ErrorReporter.report(t)
                }
                return@async null
            }
        }

        /**
         * Native landscape ids become an HTTP link on the landscape server built from their short
         * id; any other id is parsed as the link unchanged. The dynamic link carries Android and
         * iOS parameters and is requested as a short link.
         */
        fun createShortLink(landscapeIdParam: String): Task<ShortDynamicLink> {
            var landscapeId = landscapeIdParam
            if (LandscapeInfo.isNative(landscapeId)) {
                // for HTTP link
                val shortId: String = NativeLandscapeIds.findShortId(landscapeId)
                landscapeId = LandscapeServer.getLandscapeBaseUrl() + "/" + shortId
            }

            val link = Uri.parse(landscapeId)
            val shortLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(link)
                    .setDomainUriPrefix("https://share.example")
                    .setAndroidParameters(
                            DynamicLink.AndroidParameters.Builder()
                                    .setMinimumVersion(844)
                                    .build())
                    .setIosParameters(
                            DynamicLink.IosParameters.Builder("com.example.weather.ios.free")
                                    .build())
            return shortLinkBuilder.buildShortDynamicLink(2)
        }

        fun createFileTask(landscapeInfo: LandscapeInfo): LandscapeFileTask {
            return LandscapeFileTask(landscapeInfo)
        }
    }
}
