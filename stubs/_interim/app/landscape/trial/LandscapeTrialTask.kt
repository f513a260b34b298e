// Interim stand-in for src/main/java/app/landscape/trial/LandscapeTrialTask.kt, which is still in
// staging-excludes.txt: only the members AndroidWindow calls. Delete it when that file joins the
// build.
package app.landscape.trial

import guidance.GuideController
import rs.core.task.RsTask

class LandscapeTrialTask(val host: GuideController, val landscapeId: String) : RsTask() {
    @JvmField
    var trialDialogShown: Boolean = false
}
