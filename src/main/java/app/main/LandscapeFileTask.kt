/*
 * A task that finishes at once after trying to build a share intent for one landscape.
 */
package app.main

import android.content.Intent
import component.AppComponent
import reporting.ErrorReporter
import rs.core.task.RsTask
import yo.lib.mp.model.landscape.LandscapeInfo

/** Makes the intent that shares a landscape's file; null when the file cannot be shared. */
class LandscapeFileTask(private val landscapeInfo: LandscapeInfo) : RsTask() {
    var intent: Intent? = null
        private set

    override fun doStart() {
        // Any exception from building the intent is reported and leaves intent null, so the task
        // still completes normally instead of failing.
        intent = runCatching { ShareController.createFileIntent(AppComponent.context, landscapeInfo) }
            .onFailure { ErrorReporter.report(it) }.getOrNull()
        done()
    }
}
