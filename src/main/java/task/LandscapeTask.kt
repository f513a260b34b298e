/*
 * Base of tasks run in a window's host; finish() ends the task through done().
 */
package task

import app.landscape.trial.WindowHost
import rs.core.task.RsTask

/** A task about a landscape, run in a window's host; it finishes when its dialogs are done. */
abstract class LandscapeTask(val host: WindowHost) : RsTask() {
    fun getWindow() = host.window

    fun finish() = done()
}
