/*
 * Logs one analytics event per preload. The result is ok, cancelled or error, checked in that
 * order, and the landscape is an empty string when there is none.
 */
package diagnostics

import analytics.Analytics
import events.WindowEvent

/** Reports how a window's preload ended to the analytics. */
object PreloadReporter {
    fun report(event: WindowEvent) {
        val task = event.task
        val result = if (task.isSuccess) "ok" else if (task.isCancelled) "cancelled" else "error"
        Analytics.logEvent("window_preload", mapOf("result" to result, "landscape" to (event.landscapeId ?: "")))
    }
}
