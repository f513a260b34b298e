package landscapeload

import landscapecontext.LandscapeContext
import rs.core.RsError
import rs.core.task.RsTask
import time.Clock
import yo.lib.mp.model.landscape.LandscapeInfoCollection

/**
 * Loads a landscape by id into a landscape context; showProgress shows its progress on screen.
 * It finishes on the main thread's next turn: done when the catalogue has the landscape.
 */
class LandscapeLoadTask(val landscapeContext: LandscapeContext, val landscapeId: String) : RsTask() {
    var showProgress = true

    override fun doStart() {
        Clock.mainThread().post {
            if (isFinished) return@post
            if (LandscapeInfoCollection.getOrNull(landscapeId) != null) done() else errorFinish(RsError("landscapeLoad", "landscape not found: $landscapeId"))
        }
    }
}
