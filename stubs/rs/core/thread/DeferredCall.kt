// Stand-in for the maker's core library (rs.core), which no registry serves: a deferred call.
package rs.core.thread

import android.os.Handler
import android.os.Looper

/**
 * Runs [function] once on the main thread after the current work, however often it was scheduled
 * before that; a disposed call never runs.
 */
class DeferredCall(private val function: () -> Unit, val name: String) {
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = Runnable {
        scheduled = false
        function()
    }
    private var scheduled = false

    fun schedule() {
        if (scheduled) {
            return
        }
        scheduled = true
        handler.post(runnable)
    }

    fun dispose() {
        handler.removeCallbacks(runnable)
        scheduled = false
    }
}
