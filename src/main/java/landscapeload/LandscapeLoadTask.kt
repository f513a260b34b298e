package landscapeload

import landscapecontext.LandscapeContext
import rs.core.task.RsTask

/** Loads a landscape by id into a landscape context; showProgress shows its progress on screen. */
class LandscapeLoadTask(val landscapeContext: LandscapeContext, val landscapeId: String) : RsTask() {
    var showProgress = true
}
