/*
 * Runs one task at a time. On finish, only the task that is still current clears itself, so a task
 * started later stays current.
 */
package guidance

import rs.core.task.RsTask

/** Runs the guide's tasks; currentTask is the one running, if any. */
open class GuideController {
    var currentTask: RsTask? = null
        private set

    fun runTask(task: RsTask) {
        currentTask = task
        task.onFinishSignal.add { if (currentTask === task) currentTask = null }
        task.start()
    }
}
